package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormView;

/** Platform stand-in: a form's data model; setValue fires propertyChanged on the form's plug-ins. */
public class DataModel {
    private final DynamicObject dataEntity;
    private final FormView view;

    public DataModel(String formId, FormView view) {
        this.dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(formId));
        this.view = view;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    /** Fires propertyChanged only when the value changes (references and rows compared by pk). */
    public void setValue(String key, Object value) {
        if (Objects.equals(comparable(dataEntity.get(key)), comparable(value))) {
            return;
        }
        dataEntity.set(key, value);
        view.firePropertyChanged(dataEntity.getDataEntityType().getProperty(key));
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject || value instanceof Number) {
            return DynamicObject.toLong(value);
        }
        if (value instanceof Collection || value instanceof Object[]) {
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            List<Long> pks = items.stream().map(item -> DynamicObject.toLong(item instanceof DynamicObject && ((DynamicObject) item).getPkValue() == null
                    ? ((DynamicObject) item).get("fbasedataid") : item)).collect(Collectors.toList());
            return pks.isEmpty() ? null : pks;
        }
        return value;
    }
}

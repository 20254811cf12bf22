package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Platform stand-in: queries that return flat rows keyed by the selected names; a reference gives its pk. */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject obj : MemoryStore.all(entityName)) {
            if (QFilter.matchAll(filters, obj)) {
                DynamicObject row = new DynamicObject(null);
                // Each name is used as written, so an "x as y" alias is not split here as the
                // platform query splits it.
                for (String field : selectFields.split(",")) {
                    Object value = obj.get(field.trim());
                    row.getValues().put(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}

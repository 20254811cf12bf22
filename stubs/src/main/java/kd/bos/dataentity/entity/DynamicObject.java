package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;

/**
 * Platform stand-in: a data entity. Reads dotted paths ({@code org.name}); a reference is set by
 * object or by pk and read back as the referenced object; a row without type (a query row) is a
 * plain map keyed by the selected names.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        if (values.containsKey(name) || property(name) != null) {
            return getLocal(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        return null;
    }

    private DynamicProperty property(String name) {
        return type == null ? null : type.getProperty(name);
    }

    private Object getLocal(String name) {
        Object value = values.get(name);
        DynamicProperty prop = property(name);
        if (prop == null) {
            return value;
        }
        if (prop.getKind() == Kind.REF && value != null && !(value instanceof DynamicObject)) {
            DynamicObject ref = MemoryStore.find(prop.getTarget(), value);
            if (ref != null) {
                values.put(name, ref);
            }
            return ref;
        }
        if (prop.getKind() == Kind.MULREF && !(value instanceof DynamicObjectCollection)) {
            value = new MulBasedataDynamicObjectCollection(EntityMetadataCache.getMulBasedataRowType(prop));
            values.put(name, value);
        } else if (prop.getKind() == Kind.ENTRY && !(value instanceof DynamicObjectCollection)) {
            value = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(prop.getTarget()));
            values.put(name, value);
        }
        return value;
    }

    /** A multi-reference also takes an array or collection of objects or pks. */
    public void set(String name, Object value) {
        DynamicProperty prop = property(name);
        if (prop != null && prop.getKind() == Kind.MULREF && !(value instanceof DynamicObjectCollection)) {
            DynamicObjectCollection rows = (DynamicObjectCollection) getLocal(name);
            rows.clear();
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            if (items != null) {
                items.forEach(item -> rows.addNew().set("fbasedataid", item));
            }
            return;
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public static long toLong(Object value) {
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || "".equals(value) ? 0L : Long.parseLong(String.valueOf(value));
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        String text = String.valueOf(value);
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    @Override
    public String toString() {
        return (type == null ? "row" : type.getName()) + values;
    }
}

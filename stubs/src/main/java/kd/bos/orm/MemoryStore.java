package kd.bos.orm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;

/**
 * Platform stand-in: the database, an in-memory store of rows by table. Rows are stored as copies,
 * references as pks and entries as row lists; every read builds new objects. The host fills it
 * through the save helpers or {@link #importJson}.
 */
public class MemoryStore {
    /**
     * Rows live only in this static map, shared by every caller in the process and lost when it
     * ends, unlike a database.
     */
    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new LinkedHashMap<>();

    public static synchronized void clear() {
        TABLES.clear();
    }

    private static Map<Long, Map<String, Object>> table(DynamicObjectType type) {
        return TABLES.computeIfAbsent(type.getTable(), t -> new LinkedHashMap<>());
    }

    public static synchronized DynamicObject find(String entity, Object pk) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        Map<String, Object> row = table(type).get(DynamicObject.toLong(pk));
        return row == null ? null : fromRow(type, row);
    }

    public static synchronized List<DynamicObject> all(String entity) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> list = new ArrayList<>();
        table(type).values().forEach(row -> list.add(fromRow(type, row)));
        return list;
    }

    /** Gives a new object (id unset or 0) an id, then stores a copy of it. */
    public static synchronized void store(DynamicObject obj) {
        if (DynamicObject.toLong(obj.getPkValue()) == 0L) {
            obj.set("id", ID.genLongId());
        }
        table(obj.getDataEntityType()).put(DynamicObject.toLong(obj.getPkValue()), toRow(obj));
    }

    public static synchronized void remove(String entity, Object pk) {
        table(EntityMetadataCache.getDataEntityType(entity)).remove(DynamicObject.toLong(pk));
    }

    private static Map<String, Object> toRow(DynamicObject obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        obj.getValues().forEach((key, value) -> {
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject item : (DynamicObjectCollection) value) {
                    if (DynamicObject.toLong(item.getPkValue()) == 0L) {
                        item.set("id", ID.genLongId());
                    }
                    rows.add(toRow(item));
                }
                value = rows;
            }
            row.put(key, value);
        });
        return row;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fromRow(DynamicObjectType type, Map<String, Object> row) {
        DynamicObject obj = new DynamicObject(type);
        row.forEach((key, value) -> {
            if (value instanceof List) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(key);
                ((List<Map<String, Object>>) value).forEach(item -> rows.add(fromRow(rows.getDynamicObjectType(), item)));
            } else {
                obj.getValues().put(key, value);
            }
        });
        return obj;
    }

    /**
     * Imports {@code {"entity": [{"field": value}, ...]}}: references and multi-references by pk,
     * entries as row lists, texts shaped yyyy-MM-dd (with an optional time) as dates.
     */
    public static void importJson(String json) {
        importData(JSON.parseObject(json));
    }

    /** The same from a UTF-8 stream, which is closed. */
    public static void importJson(InputStream in) {
        try (InputStream json = in) {
            importData(JSON.parseObject(json, StandardCharsets.UTF_8, JSONObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void importData(JSONObject data) {
        for (String entity : data.keySet()) {
            for (Object item : data.getJSONArray(entity)) {
                DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
                fill(obj, (JSONObject) item);
                store(obj);
            }
        }
    }

    private static void fill(DynamicObject obj, JSONObject fields) {
        fields.forEach((key, value) -> {
            DynamicProperty prop = obj.getDataEntityType().getProperty(key);
            if (prop != null && prop.getKind() == DynamicProperty.Kind.ENTRY) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(item -> fill(rows.addNew(), (JSONObject) item));
            } else if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
                obj.set(key, DynamicObject.toDate(value));
            } else {
                obj.set(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
            }
        });
    }
}

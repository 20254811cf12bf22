package kd.bos.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Platform stand-in: the values a list is filtered by, per field; the host sets them. */
public class ControlFilters {
    private final Map<String, List<Object>> filters = new HashMap<>();

    public List<Object> getFilter(String fieldName) {
        return filters.get(fieldName);
    }

    public void setFilter(String fieldName, List<Object> values) {
        filters.put(fieldName, values);
    }
}

package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Platform stand-in: an entity type, its fields and the table its rows are stored in. */
public class DynamicObjectType {
    private final String name;
    private final String table;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name, String table) {
        this.name = name;
        this.table = table;
        properties.put("id", new DynamicProperty("id", DynamicProperty.Kind.PLAIN, null));
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public void addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public Collection<DynamicProperty> getProperties() {
        return properties.values();
    }
}

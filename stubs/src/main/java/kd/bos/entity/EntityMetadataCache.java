package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;

/**
 * Platform stand-in: entity metadata read from every {@code kd-entities.txt} resource on the class
 * path. One line an entity, {@code name: field, ref>entity, mulref*entity, entry[]entity}; a line
 * {@code name = other} makes name read the same table and fields as other; '#' starts a comment.
 */
public class EntityMetadataCache {
    public static final String RESOURCE = "kd-entities.txt";
    private static Map<String, DynamicObjectType> types;

    public static synchronized DynamicObjectType getDataEntityType(String name) {
        if (types == null) {
            types = new HashMap<>();
            Map<String, String> aliases = new HashMap<>();
            try {
                Enumeration<URL> urls = EntityMetadataCache.class.getClassLoader().getResources(RESOURCE);
                while (urls.hasMoreElements()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                        reader.lines().map(l -> l.replaceAll("#.*", "").trim()).filter(l -> !l.isEmpty()).forEach(l -> parse(l, aliases));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            aliases.forEach((alias, target) -> {
                DynamicObjectType real = types.get(target);
                DynamicObjectType type = new DynamicObjectType(alias, real.getTable());
                real.getProperties().forEach(type::addProperty);
                types.put(alias, type);
            });
        }
        DynamicObjectType type = types.get(name);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + name + " in " + RESOURCE);
        }
        return type;
    }

    private static void parse(String line, Map<String, String> aliases) {
        int eq = line.indexOf('=');
        if (eq > 0 && line.indexOf(':') < 0) {
            aliases.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            return;
        }
        String name = line.substring(0, line.indexOf(':')).trim();
        DynamicObjectType type = new DynamicObjectType(name, name);
        for (String field : line.substring(line.indexOf(':') + 1).split(",")) {
            field = field.trim();
            if (field.contains("[]")) {
                type.addProperty(new DynamicProperty(field.substring(0, field.indexOf("[]")), Kind.ENTRY, field.substring(field.indexOf("[]") + 2)));
            } else if (field.contains("*")) {
                String[] p = field.split("\\*");
                type.addProperty(new DynamicProperty(p[0], Kind.MULREF, p[1]));
            } else if (field.contains(">")) {
                String[] p = field.split(">");
                type.addProperty(new DynamicProperty(p[0], Kind.REF, p[1]));
            } else if (!field.isEmpty()) {
                type.addProperty(new DynamicProperty(field, Kind.PLAIN, null));
            }
        }
        types.put(name, type);
    }

    /** The row type of a multi-reference field: one reference, fbasedataid. */
    public static DynamicObjectType getMulBasedataRowType(DynamicProperty property) {
        DynamicObjectType type = new DynamicObjectType(property.getName(), property.getName());
        type.addProperty(new DynamicProperty("fbasedataid", Kind.REF, property.getTarget()));
        return type;
    }
}

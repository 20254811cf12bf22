package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Platform stand-in: one field of an entity read from a schema resource. Kind is a plain value, a
 * reference to another entity, a multi-reference (rows carrying fbasedataid) or an entry collection.
 */
public class DynamicProperty implements IDataEntityProperty {
    public enum Kind { PLAIN, REF, MULREF, ENTRY }

    private final String name;
    private final Kind kind;
    private final String target;

    public DynamicProperty(String name, Kind kind, String target) {
        this.name = name;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    public Kind getKind() {
        return kind;
    }

    /** The referenced entity, or the row entity of a collection. */
    public String getTarget() {
        return target;
    }
}

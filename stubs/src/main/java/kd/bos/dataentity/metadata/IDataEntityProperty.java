package kd.bos.dataentity.metadata;

/** Platform stand-in: a property of an entity type. */
public interface IDataEntityProperty {
    String getName();
}

package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/** Platform stand-in: stores copies of data entities; new ones get ids. */
public class SaveServiceHelper {

    /** Returns the saved objects, now carrying their ids. */
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            MemoryStore.store(obj);
        }
        return dataEntities;
    }

    public static void update(DynamicObject dataEntity) {
        MemoryStore.store(dataEntity);
    }

    public static void update(DynamicObject[] dataEntities) {
        save(dataEntities);
    }
}

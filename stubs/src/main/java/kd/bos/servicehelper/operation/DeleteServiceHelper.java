package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Platform stand-in: deletes the data entities that pass the filters. */
public class DeleteServiceHelper {

    /** Returns how many were deleted. */
    public static int delete(String entityName, QFilter[] filters) {
        DynamicObject[] objs = BusinessDataServiceHelper.load(entityName, "id", filters);
        for (DynamicObject obj : objs) {
            MemoryStore.remove(entityName, obj.getPkValue());
        }
        return objs.length;
    }
}

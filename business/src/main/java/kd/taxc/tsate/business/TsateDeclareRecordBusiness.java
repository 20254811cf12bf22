/*
 * Looks up a tsate_declare_record operation record by ID, returning it only when its execute
 * status matches.
 */
package kd.taxc.tsate.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.metadata.MetadataUtil;

/**
 * 操作记录（tsate_declare_record）
 */
public class TsateDeclareRecordBusiness {
    private static final String ENTITY = "tsate_declare_record";

    /**
     * 执行状态为 status 的操作记录，否则为 null
     */
    public static DynamicObject getRecordByIdAndStatus(Long id, ExecuteStatusEnum status) {
        // Both filters must hold. A record that exists but has any other executestatus code yields
        // null.
        return BusinessDataServiceHelper.loadSingle(ENTITY, MetadataUtil.getAllFieldString(ENTITY),
                new QFilter[] {new QFilter("id", "=", id), new QFilter("executestatus", "=", status.getCode())});
    }
}

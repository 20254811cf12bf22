/*
 * Stores and tracks channel request records. saveRequestId writes a row in PROCESSING status,
 * queryOne later finds it by business ID, optional type and status, and updateStatus rewrites only
 * the status of a row by primary key.
 */
package kd.taxc.tsate.business;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;

/**
 * 渠道请求记录（tsate_request_info）：渠道返回的请求/任务ID，按业务ID（操作记录ID）查找
 */
public class TsateRequestInfoBusiness {
    private static final String ENTITY = "tsate_request_info";

    /**
     * 保存渠道请求ID，状态为处理中
     */
    public static void saveRequestId(String orgId, String requestId, String businessId, String type, String data, SupplierEnum supplier) {
        DynamicObject info = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        info.set("org", orgId);
        info.set("requestid", requestId);
        info.set("businessid", businessId);
        info.set("type", type);
        info.set("data", data);
        // Only the supplier code is stored, and calling getCode requires a non-null supplier.
        info.set("supplier", supplier.getCode());
        // New rows always start as PROCESSING. Queries by another status will not see them until
        // updateStatus changes them.
        info.set("status", ExecuteStatusEnum.PROCESSING.getCode());
        // createtime is the server clock at save time, not a value supplied by the caller.
        info.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[] {info});
    }

    /**
     * 业务ID、状态对应的请求记录；type 为 null 时不作为条件
     */
    public static DynamicObject queryOne(String businessId, String type, String status) {
        // Only id, requestid, status and type are loaded. The returned object lacks data, org and
        // supplier, so its id is used with updateStatus for further work.
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id,requestid,status,type", new QFilter[] {new QFilter("businessid", "=", businessId),
            type == null ? null : new QFilter("type", "=", type), new QFilter("status", "=", status)});
    }

    public static void updateStatus(Long id, String status) {
        // Loads the full record by primary key before changing status, so update writes back a
        // complete object.
        DynamicObject info = BusinessDataServiceHelper.loadSingle(id, ENTITY);
        info.set("status", status);
        SaveServiceHelper.update(info);
    }
}

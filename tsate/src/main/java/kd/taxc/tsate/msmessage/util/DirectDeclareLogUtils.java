/*
 * Writes the outcome of a direct declaration back to the platform: one method optionally stamps a
 * field on the declaration bill and then always updates the operation record. The record update is
 * shared by both methods, so a bill that cannot be loaded never stops the record from getting its
 * status.
 */
package kd.taxc.tsate.msmessage.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 直连申报状态：申报表字段与操作记录（tsate_declare_record）的执行状态、执行信息
 */
public class DirectDeclareLogUtils {

    /**
     * 申报表的 field 置为 value（businessId 非数字时跳过），操作记录置为 executeStatus 并记下 log
     */
    public static void updateDeclareStatusAndBackupData(String businessId, Long id, String field, String value, String executeStatus, StringBuilder log) {
        // isDigits is false for null, empty or mixed text such as "x24", so only an all-digit id
        // loads a bill.
        if (NumberUtils.isDigits(businessId)) {
            DynamicObject declare = BusinessDataServiceHelper.loadSingle(Long.valueOf(businessId), "tsate_declare_query_list");
            if (declare != null) {
                declare.set(field, value);
                SaveServiceHelper.update(declare);
            }
        }
        // Runs whether or not the bill was found, so the record always gets the status.
        updateStatus(id, executeStatus, log);
    }

    /**
     * 操作记录置为 executeStatus 并记下 log；id 为 null 或无此记录时不处理
     */
    public static void updateStatus(Long id, String executeStatus, StringBuilder log) {
        // The null check comes first, so no load is tried when no record id was passed.
        DynamicObject record = id == null ? null : BusinessDataServiceHelper.loadSingle(id, "tsate_declare_record");
        if (record != null) {
            record.set("executestatus", executeStatus);
            // The whole message is replaced by log, which must not be null once a record is found.
            record.set("message", log.toString());
            SaveServiceHelper.update(record);
        }
    }
}

/*
 * Builds and saves a declaration checklist: a head made by newGroupInstance, its entry collection
 * from newBodyByChecklisHead, and rows made by newInstanceBody that the caller adds to that
 * collection. savaGroupByCurrentMonth then deletes the same org and task type's checklists in the
 * month and saves the head, rows included.
 */
package kd.taxc.tsate.business;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.common.util.DateUtils;

/**
 * 申报清册（tsate_declare_checklist）：主表按组织、任务类型、下载月份（rqfz）保存，明细为申报事项
 */
public class TsateDeclareChecklistBusiness {
    private static final String ENTITY = "tsate_declare_checklist";
    private static final String ENTRY = "entryentity";

    /**
     * 新建清册主表（未保存）
     * @param downLoadTime 下载月份
     * @param status 比对状态
     */
    public static DynamicObject newGroupInstance(Long orgId, String source, Long creator, Date createTime, Date downLoadTime, Long taskType, String status) {
        DynamicObject head = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        head.set("org", orgId);
        head.set("datasource", source);
        head.set("creator", creator);
        head.set("createtime", createTime);
        head.set("rqfz", downLoadTime);
        head.set("tasktype", taskType);
        head.set("comparestatus", status);
        return head;
    }

    /**
     * Returns the head's own entry collection. Rows added to it are the ones saved with the head.
     */
    public static DynamicObjectCollection newBodyByChecklisHead(DynamicObject head) {
        return head.getDynamicObjectCollection(ENTRY);
    }

    /**
     * 按 dataMap 新建一行明细，尚未加入明细
     */
    public static DynamicObject newInstanceBody(DynamicObjectCollection checklist, Map<String, Object> dataMap) {
        // The row takes the entry type of the collection, so every key in dataMap must be a
        // property name of that entry.
        DynamicObject body = new DynamicObject(checklist.getDynamicObjectType());
        dataMap.forEach(body::set);
        return body;
    }

    /**
     * 保存清册，替换该组织同任务类型、rqfz 所在月份的清册
     */
    public static void savaGroupByCurrentMonth(DynamicObject head, Date rqfz, Long taskType) {
        // Any date in a month maps to the first day of that month. For example, the 17th gives the
        // 1st, and the range below runs from that day up to, but not including, the 1st of the
        // next month.
        Date firstDay = DateUtils.getFirstDateOfMonth(rqfz);
        // Deletion uses the rqfz argument, not the head's own rqfz. Callers must pass the same
        // month they set on the head, or the old checklist survives next to the new one.
        DeleteServiceHelper.delete(ENTITY, new QFilter[] {new QFilter("org", "=", head.getLong("org.id")), new QFilter("tasktype", "=", taskType),
            new QFilter("rqfz", ">=", firstDay).and("rqfz", "<", DateUtils.addMonth(firstDay, 1))});
        // The save comes after the delete, so the newly saved head is never matched by the delete
        // filter.
        SaveServiceHelper.save(new DynamicObject[] {head});
    }
}

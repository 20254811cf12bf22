/*
 * Reads and updates tsate_declare_popup rows keyed by declaration ID. One method finds
 * declarations that still have unset popup rows, and the other sets the status of all their rows
 * at once.
 */
package kd.taxc.tsate.business.taxdialog;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.common.constant.taxdialog.vo.qxy.PoppupStatusEnum;

/**
 * 申报弹窗（税局反馈信息）数据
 */
public class TasteDeclarePopupBusiness {
    private static final String ENTITY = "tsate_declare_popup";

    /**
     * 弹窗数据尚未设置的申报表ID
     */
    public static List<Long> querySbbIdsWithPopup(List<Long> sbbIds) {
        // A declaration ID is returned once even if it has several UNSET rows. IDs with no popup
        // rows, or only non-UNSET rows, are absent.
        return QueryServiceHelper.query(ENTITY, "sbbid", new QFilter[] {new QFilter("sbbid", "in", sbbIds),
            new QFilter("status", "=", PoppupStatusEnum.UNSET.getCode())}).stream().map(row -> row.getLong("sbbid")).distinct().collect(Collectors.toList());
    }

    public static void updatePopupDataStatusBySbbids(List<Long> sbbIds, PoppupStatusEnum status) {
        // Loads every popup row for the IDs whatever its current status, and only the status field
        // is needed for the update.
        DynamicObject[] popups = BusinessDataServiceHelper.load(ENTITY, "status", new QFilter[] {new QFilter("sbbid", "in", sbbIds)});
        for (DynamicObject popup : popups) {
            popup.set("status", status.getCode());
        }
        // All rows are written in a single update call after the loop has set each one.
        SaveServiceHelper.update(popups);
    }
}

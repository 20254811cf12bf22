/*
 * Loads one tsate_declare_query_list record by id, copies its declarer reference into payer and
 * saves the record.
 */
package kd.taxc.tsate.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 外部申报数据库 申报表相关
 */
public class TsateDeclareQueryListBusiness {
    
    private static final String ENTITITY_NUMBER="tsate_declare_query_list";

    /**
     * 更新缴款方为申报人
     * @param sbbId
     */
    public static void updateDeclarePayerByDeclarer(String sbbId) {
        // sbbId must be a numeric string; Long.parseLong throws otherwise.
        DynamicObject declare = BusinessDataServiceHelper.loadSingle(Long.parseLong(sbbId), ENTITITY_NUMBER);
        declare.set("payer",declare.getDynamicObject("declarer"));
        SaveServiceHelper.update(declare);
    }
}

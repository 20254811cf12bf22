/*
 * Narrows an organisation's opened declaration channels to those configured for initial or
 * historical declaration of a given declaration type. selectSupportSupplier picks which support
 * table to consult from the data type, and selectSupportSupplierFirst reduces that result to one
 * channel or null.
 */
package kd.taxc.tsate.business;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.SupportHistoryDataEnum;
import kd.taxc.tsate.common.enums.SupportQcDataEnum;

/**
 * 历史申报数据相关配置
 */
public class TsateDeclareHistoryBusiness {

    /** 数据类型-初始化数据 */
    public static final String DECLAREDATATYPE_INIT = "0";
    /** 数据类型-历史申报数据 */
    public static final String DECLAREDATATYPE_HISTORY = "1";

    /**
     * 在组织已开通申报渠道范围内，筛选支持历史申报/初始化申报的申报渠道
     * @param orgSuppliers 组织已开通申报渠道
     * @param dataType 数据类型（0-初始化申报、1-历史申报）
     * @param declareType 申报类型
     * @return
     */
    public static Set<SupplierEnum> selectSupportSupplier(Set<SupplierEnum> orgSuppliers, String dataType, DeclareTypeEnum declareType) {
        Set<SupplierEnum> sets = new HashSet<>(8);
        // Only "0" selects the initial-data table; any other value, null included, is treated as
        // historical.
        if (DECLAREDATATYPE_INIT.equals(dataType)) {//初始化申报
            //查支持初始化申报的申报渠道
            for (SupplierEnum supplier:orgSuppliers) {
                SupportQcDataEnum support = SupportQcDataEnum.valueOfSupplier(supplier);
                // A channel with no configuration entry (null) or not configured for this
                // declaration type is left out.
                if (support != null && support.containsType(declareType)) {//进行了申报渠道配置
                    sets.add(supplier);
                }
            }
        } else {//历史申报
          //查支持历史申报的申报渠道
            for (SupplierEnum supplier:orgSuppliers) {
                SupportHistoryDataEnum support = SupportHistoryDataEnum.valueOfSupplier(supplier);
                if (support != null && support.containsType(declareType)) {//进行了申报渠道配置
                    sets.add(supplier);
                }
            }
        }
        return sets;
    }
    public static SupplierEnum selectSupportSupplierFirst(Set<SupplierEnum> orgSuppliers, String dataType, DeclareTypeEnum declareType) {
        Set<SupplierEnum> sets = selectSupportSupplier(orgSuppliers, dataType, declareType);
        // The set is a HashSet, so when several channels qualify its iteration order, not the
        // order of orgSuppliers, decides which one is returned; an empty result gives null.
        if (sets.size() > 0) {
            List<SupplierEnum> list = new ArrayList<>();
            list.addAll(sets);
            return list.get(0);
        }
        return null;
    }


    
}

/*
 * Lookups over platform data: a declaration's channel configuration, reached through its
 * organisation's tax office; a tax authority's parent; the tsate_config key-value table; and a
 * taxpayer's declaration area. Each method queries on every call and nothing here caches results.
 * A missing link at any step yields null rather than an exception.
 */
package kd.taxc.tsate.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 公共信息查询：申报渠道、税务机关、公共配置
 */
public class CommonInfoUtil {

    /**
     * 申报表所属组织的申报渠道配置（tsate_declare_channel），按组织主管税务机关的上级税务机关匹配；
     * 申报表、税务信息、税务机关或启用的渠道配置缺失时为 null
     */
    public static DynamicObject getChannel(Long declareId) {
        DynamicObject declare = BusinessDataServiceHelper.loadSingle(declareId, "tsate_declare_query_list");
        if (declare == null || declare.getDynamicObject("org") == null) {
            return null;
        }
        // The org.id read from the declaration selects the tax-main row, whose taxoffice link
        // leads to the authority used for channel matching.
        DynamicObject taxMain = BusinessDataServiceHelper.loadSingle("tctb_tax_main", "taxoffice",
                new QFilter[] {new QFilter("taxorg", "=", declare.getLong("org.id"))});
        if (taxMain == null || taxMain.getDynamicObject("taxoffice") == null) {
            return null;
        }
        // Matching uses the parent authority, one level up only; an office with no parent matches
        // on itself.
        Long taxAuthority = getParentTaxauthorityById(taxMain.getLong("taxoffice.id"));
        // Both the configuration row and the channel it references must be enabled; the in-filter
        // is given a single id.
        return BusinessDataServiceHelper.loadSingle("tsate_declare_channel", "declarechannel",
                new QFilter[] {new QFilter("taxorgancopy.fbasedataid", "in", taxAuthority), new QFilter("enable", "=", "1"),
                    new QFilter("declarechannel.enable", "=", "1")});
    }

    /**
     * 税务机关的上级税务机关，无上级时为其本身
     */
    public static Long getParentTaxauthorityById(Long taxOfficeId) {
        DynamicObject taxOffice = BusinessDataServiceHelper.loadSingle(taxOfficeId, "bd_taxauthority");
        if (taxOffice == null || taxOffice.getDynamicObject("parent") == null) {
            return taxOfficeId;
        }
        return taxOffice.getLong("parent.id");
    }

    /**
     * 公共配置（tsate_config）的键值
     */
    public static Map<String, String> getCommonConfigInfo() {
        Map<String, String> config = new HashMap<>(16);
        // A null filter reads every row; when two rows share a key, the later one put into the map
        // wins.
        QueryServiceHelper.query("tsate_config", "key,value", null).forEach(row -> config.put(row.getString("key"), row.getString("value")));
        return config;
    }

    /**
     * 申报表纳税人的申报地区（tsate_area），未登记时为 null
     */
    public static DynamicObject getAreaInfo(Long declareId) {
        DynamicObject declare = BusinessDataServiceHelper.loadSingle(declareId, "tsate_declare_query_list");
        // A missing declaration yields null without any area lookup.
        return declare == null ? null : getAreaInfoByNsrsbh(declare.getString("nsrsbh"));
    }

    /**
     * 纳税人识别号登记的申报地区（tsate_company_info 的 area），未登记时为 null
     */
    public static DynamicObject getAreaInfoByNsrsbh(String nsrsbh) {
        DynamicObject company = BusinessDataServiceHelper.loadSingle("tsate_company_info", "area",
                new QFilter[] {new QFilter("nsrsbh", "=", nsrsbh)});
        return company == null ? null : company.getDynamicObject("area");
    }
}

/*
 * Reads channel-side lookup data: the enterprise ID a taxpayer has with a given channel, and the
 * area code mapped from an administrative division. Each is a single-row query that yields null
 * when no row matches.
 */
package kd.taxc.tsate.business.company;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 企业渠道信息（tsate_company_info）与申报地区（tsate_area）
 */
public class TsateCompanyInfoBusiness {

    /**
     * 纳税人在申报渠道的企业ID，未登记时为 null
     */
    public static String getQyId(String nsrsbh, SupplierEnum supplier) {
        // Both the taxpayer number and the channel code must match. The same taxpayer can have a
        // different qyid per channel.
        DynamicObject company = QueryServiceHelper.queryOne("tsate_company_info", "qyid",
                new QFilter[] {new QFilter("nsrsbh", "=", nsrsbh), new QFilter("supplier", "=", supplier.getCode())});
        return company == null ? null : company.getString("qyid");
    }

    /**
     * 登录地区（行政区划）对应的企享云地区编码，未维护时为 null
     */
    public static String getQxyAreaCode(String dldq) {
        // The lookup key is the xzqh field, compared with the login area passed in.
        DynamicObject area = QueryServiceHelper.queryOne("tsate_area", "qxyareacode", new QFilter[] {new QFilter("xzqh", "=", dldq)});
        return area == null ? null : area.getString("qxyareacode");
    }
}

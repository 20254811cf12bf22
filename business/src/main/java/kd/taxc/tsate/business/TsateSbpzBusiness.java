/*
 * Queries tsate_sbpz vouchers for one organization whose tax period lies inside a given range. The
 * voucher-name filter is always applied, while channel, declaration-type and tax-type filters are
 * added only when given.
 */
package kd.taxc.tsate.business;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * 申报凭证（tsate_sbpz）
 */
public class TsateSbpzBusiness {
    private static final String ENTITY = "tsate_sbpz";

    /**
     * 组织在所属期内（含）的申报凭证；渠道、申报表类型、税种为空时不作为条件
     * @param pzTypeNames 凭证类型名称
     * @param declareTypes 申报表类型ID
     */
    public static DynamicObjectCollection getRecord(Long orgId, Date skssqq, Date skssqz, String channel, List<String> pzTypeNames,
            List<String> declareTypes, List<Long> taxtypeIds) {
        // Containment, not overlap: a query from January 1 to March 31 includes a voucher for
        // February 1–28 but not one for January 1–June 30.
        QFilter filter = new QFilter("org", "=", orgId).and("skssqq", ">=", skssqq).and("skssqz", "<=", skssqz).and("name", "in", pzTypeNames);
        QFilter channelFilter = channel == null ? null : new QFilter("channel", "=", channel);
        QFilter typeFilter = CollectionUtils.isEmpty(declareTypes) ? null : new QFilter("declaretype", "in", declareTypes);
        QFilter taxtypeFilter = CollectionUtils.isEmpty(taxtypeIds) ? null : new QFilter("taxtype", "in", taxtypeIds);
        // Returns plain query rows with the listed fields, not loaded entities, so the rows are
        // read-only views for the caller.
        return QueryServiceHelper.query(ENTITY, "id,name,isarchive,skssqq,skssqz,record", new QFilter[] {filter, channelFilter, typeFilter, taxtypeFilter});
    }
}

/*
 * Maps each organization to whether all the requested tax types are enabled in its bastax_taxorg
 * tax-type entries. It loads the tax organizations for the given org IDs and keeps only the
 * entries whose tax-type code is in the comma-separated list.
 */
package kd.taxc.tsate.business;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税务组织（bastax_taxorg）相关查询
 */
public class BastaxTaxorgBusiness {

    /**
     * 组织的税种开关：组织登记了其中任一税种时有值，全部税种均已启用时为 true
     * @param orgIds 组织ID
     * @param taxTypes 税种编码，逗号分隔
     */
    public static Map<Long, Boolean> queryTaxTypesEnableStatus(List<Long> orgIds, String taxTypes) {
        List<String> types = Arrays.asList(taxTypes.split(","));
        Map<Long, Boolean> map = new HashMap<>(16);
        DynamicObject[] taxorgs = BusinessDataServiceHelper.load("bastax_taxorg", "org,taxtypeentry", new QFilter[] {new QFilter("org", "in", orgIds)});
        for (DynamicObject taxorg : taxorgs) {
            // Only entries whose taxtype code appears in the requested list take part in the count
            // below.
            List<DynamicObject> rows = taxorg.getDynamicObjectCollection("taxtypeentry").stream()
                    .filter(row -> types.contains(row.getString("taxtype"))).collect(Collectors.toList());
            // An organization with none of the requested types gets no key, so callers see null
            // for it, not false.
            if (!rows.isEmpty()) {
                // With types "fcs,cztdsys", enabled fcs and disabled cztdsys give a count of 1
                // against a size of 2, so false. An org with only an enabled fcs entry also gets
                // false (1 ≠ 2).
                map.put(taxorg.getLong("org.id"), rows.stream().filter(row -> row.getBoolean("enable")).count() == types.size());
            }
        }
        return map;
    }
}

/*
 * Links each tax service supplier to a page-cache key and to the check-list task types it
 * supports. The task types are joined with "-" instead of commas, e.g. GXSJ supports only
 * "SBSXXZ", while SZYH supports four types. Lookup is by the supplier's code.
 */
package kd.taxc.tsate.formplugin.enums;

import kd.taxc.tsate.common.constant.SupplierEnum;

public enum CheckListMappingEnums {
    SZYH(SupplierEnum.SZYH, "szyh_orgs","SBSXXZ-YQXX-SBJGXX-JKJGXX"),
    GXSJ(SupplierEnum.GXSJ,"gxsj_orgs","SBSXXZ"),
    KD_ZWY(SupplierEnum.ZWY, "zwy_orgs", "SBSXXZ-WDTX-WDDB-DJKXX");
    /**
     * Supplier whose code is matched in getCheckListMappingInfo.
     */
    private SupplierEnum supplier;
    private String cacheKey;
    /**
     * Hyphen-separated task type codes, such as "SBSXXZ-WDTX-WDDB-DJKXX" for KD_ZWY.
     */
    private String supportTypes;

    CheckListMappingEnums(SupplierEnum supplier,  String cacheKey, String supportTypes) {
        this.supplier = supplier;
        this.cacheKey = cacheKey;
        this.supportTypes = supportTypes;
    }

    public SupplierEnum getSupplier() {
        return supplier;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getSupportTypes() {
        return supportTypes;
    }

    /**
     * Returns the first constant whose supplier code equals supplierKey, or null when none match,
     * so callers must check for null.
     */
    public static CheckListMappingEnums getCheckListMappingInfo(String supplierKey) {
        for (CheckListMappingEnums value : values()) {
            if (value.getSupplier().getCode().equals(supplierKey)) {
                return value;
            }
        }
        return null;
    }
}

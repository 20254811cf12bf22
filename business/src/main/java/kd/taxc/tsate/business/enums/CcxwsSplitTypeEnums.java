/*
 * Lists tax-type groups for splitting property and behavior tax declarations. The one constant
 * holds the house property tax and urban land use tax codes.
 */
package kd.taxc.tsate.business.enums;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 财产行为税拆分类型：房产税和城镇土地使用税
 */
public enum CcxwsSplitTypeEnums {
    CZFZTDS("fcs", "cztdsys");

    private final Set<String> taxTypes;

    CcxwsSplitTypeEnums(String... taxTypes) {
        // Stored as a set, so callers test membership and order does not matter.
        this.taxTypes = new HashSet<>(Arrays.asList(taxTypes));
    }

    public Set<String> getTaxTypes() {
        return taxTypes;
    }
}

package kd.taxc.tsate.business.enums;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 财产行为税直连申报支持的税种：size 为申报表税种个数，-1 为全部支持直连申报的税种
 */
public enum CcxwsSupportTypeEnums {
    ALL(-1, "yhs", "fcs", "cztdsys"),
    SINGLE(1, "yhs", "fcs", "cztdsys"),
    FCS_CZTDSYS(2, "fcs", "cztdsys");

    private final int size;
    private final Set<String> taxTypes;

    CcxwsSupportTypeEnums(int size, String... taxTypes) {
        this.size = size;
        this.taxTypes = new HashSet<>(Arrays.asList(taxTypes));
    }

    /** A new set; empty when no combination of that size can be declared together. */
    public static Set<String> getSupportTaxTypeBySize(int size) {
        Set<String> types = new HashSet<>(8);
        for (CcxwsSupportTypeEnums value : values()) {
            if (value.size == size) {
                types.addAll(value.taxTypes);
            }
        }
        return types;
    }
}

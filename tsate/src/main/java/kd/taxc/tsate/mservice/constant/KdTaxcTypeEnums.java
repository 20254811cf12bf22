/*
 * Turns a flag of the form business type_tax period into a tax type code: the monthly, quarterly
 * and yearly stamp duty flags all give "yhs", and the per-occasion flag gives "yhs_ac".
 */
package kd.taxc.tsate.mservice.constant;

import java.util.Arrays;

/**
 * 申报业务类型与纳税期限（flag：业务类型_纳税期限）对应的账无忧申报业务类型：印花税按期申报或按次申报
 */
public enum KdTaxcTypeEnums {
    YHS_MONTH("yhs_month", "yhs"),
    YHS_QUARTER("yhs_quarter", "yhs"),
    YHS_YEAR("yhs_year", "yhs"),
    YHS_TIMES("yhs_times", "yhs_ac");

    private final String flag;
    private final String taxType;

    KdTaxcTypeEnums(String flag, String taxType) {
        this.flag = flag;
        this.taxType = taxType;
    }

    /** Null for an unknown flag. */
    public static String getTaxTypeByFlag(String flag) {
        // The match is exact and case-sensitive, so "yhs_quarter" gives "yhs", while "YHS_QUARTER"
        // or a null flag gives null.
        return Arrays.stream(values()).filter(value -> value.flag.equals(flag)).map(value -> value.taxType).findFirst().orElse(null);
    }
}

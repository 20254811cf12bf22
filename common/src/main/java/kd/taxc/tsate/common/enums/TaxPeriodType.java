/*
 * The period shapes that TaxUtil.getTaxPeriodType can recognise from a start date and an end date.
 */
package kd.taxc.tsate.common.enums;

/**
 * 税款所属期类型
 */
public enum TaxPeriodType {
    SINGLE, MONTH, SEASON, HALF_YEAR, YEAR
}

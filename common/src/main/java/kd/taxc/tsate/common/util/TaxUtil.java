/*
 * Classifies a tax period from its start date and end date into a TaxPeriodType.
 */
package kd.taxc.tsate.common.util;

import java.util.Calendar;
import java.util.Date;

import kd.taxc.tsate.common.enums.TaxPeriodType;

/**
 * 税期工具
 */
public class TaxUtil {

    /**
     * 所属期类型：同一天为 SINGLE；从月初到月末的整月、整季度、半年度、整年度；其他为 null
     */
    public static TaxPeriodType getTaxPeriodType(Date skssqq, Date skssqz) {
        if (skssqq == null || skssqz == null) {
            return null;
        }
        if (DateUtils.compareDay(skssqq, skssqz)) {
            return TaxPeriodType.SINGLE;
        }
        // Both ends must sit on month boundaries; they are compared by day only, so the time of
        // day is ignored.
        if (!DateUtils.compareDay(skssqq, DateUtils.getFirstDateOfMonth(skssqq)) || !DateUtils.compareDay(skssqz, DateUtils.getLastDateOfMonth(skssqz))) {
            return null;
        }
        int months = DateUtils.getMonthDiff(skssqq, skssqz) + 1;
        Calendar c = Calendar.getInstance();
        c.setTime(skssqq);
        // Calendar months are zero-based, so January is 0 and the modulo checks line quarters and
        // halves up with the calendar year. April through June gives 3 months starting at 3, which
        // is SEASON; February through April starts at 1 and gives null.
        int startMonth = c.get(Calendar.MONTH);
        if (months == 1) {
            return TaxPeriodType.MONTH;
        } else if (months == 3 && startMonth % 3 == 0) {
            return TaxPeriodType.SEASON;
        } else if (months == 6 && startMonth % 6 == 0) {
            return TaxPeriodType.HALF_YEAR;
        } else if (months == 12 && startMonth == 0) {
            return TaxPeriodType.YEAR;
        }
        return null;
    }
}

/*
 * Derives the qxy voucher type code from a declaration type or tax code together with the number
 * of months in the tax period. Constants with 0 months accept a period of any length. Constants
 * that share a type are told apart by period length.
 */
package kd.taxc.tsate.msmessage.service.qxy.constant;

import java.util.Arrays;
import java.util.Date;

import kd.taxc.tsate.common.util.DateUtils;

/**
 * 企享云凭证种类代码（yzpzzlDm）：按申报表类型或税种编码与所属期月数（0 为不限）取得
 */
public enum QxyPzlDmEnum {
    ZZSYBNSR("zzsybnsr", 0, "ZZS_YBNSR"),
    ZZSXGMNSR("zzsxgmnsr", 0, "ZZS_XGMNSR"),
    QYSDS_JB("qysdsjb", 3, "QYSDS_JB"),
    QYSDS_NB("qysdsjb", 12, "QYSDS_NB"),
    YHS("yhs", 0, "YHS"),
    FCS("fcs", 0, "FCS"),
    CZTDSYS("cztdsys", 0, "CZTDSYS"),
    CWBB_YB("cwbb", 1, "CWBB_YB"),
    CWBB_JB("cwbb", 3, "CWBB_JB"),
    CWBB_NB("cwbb", 12, "CWBB_NB");

    private final String taxTypeCode;
    private final int months;
    private final String qxyCode;

    QxyPzlDmEnum(String taxTypeCode, int months, String qxyCode) {
        this.taxTypeCode = taxTypeCode;
        this.months = months;
        this.qxyCode = qxyCode;
    }

    public String getQxyCode() {
        return qxyCode;
    }

    /** Null when no code fits the type and the period's length. */
    public static String getQxyCodeBySsqAndTaxTypeCode(String taxTypeCode, Date skssqq, Date skssqz) {
        // Adding 1 counts both end months, so a month difference of 2 gives a three-month period.
        int months = DateUtils.getMonthDiff(skssqq, skssqz) + 1;
        // The first constant in declaration order wins: qysdsjb over 3 months gives QYSDS_JB and
        // over 12 months gives QYSDS_NB, while cwbb over 6 months matches nothing and gives null.
        return Arrays.stream(values()).filter(value -> value.taxTypeCode.equals(taxTypeCode) && (value.months == 0 || value.months == months))
                .map(QxyPzlDmEnum::getQxyCode).findFirst().orElse(null);
    }
}

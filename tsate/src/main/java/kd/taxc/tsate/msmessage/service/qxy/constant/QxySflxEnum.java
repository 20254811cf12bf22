/*
 * Translates identity codes into qxy identity types, for example 3 becomes BSY.
 */
package kd.taxc.tsate.msmessage.service.qxy.constant;

import java.util.Arrays;

/**
 * 登录身份（IdentityData.dlsf）对应的企享云身份类型（sflx）
 */
public enum QxySflxEnum {
    FDDBR("1", "FDDBR"),
    CWFZR("2", "CWFZR"),
    BSY("3", "BSY");

    private final String code;
    private final String qxyCode;

    QxySflxEnum(String code, String qxyCode) {
        this.code = code;
        this.qxyCode = qxyCode;
    }

    /** Null for an unknown identity. */
    public static String getQxySflxCode(String code) {
        // equals is called on the constant's code, so a null argument matches nothing and gives
        // null.
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).map(value -> value.qxyCode).findFirst().orElse(null);
    }
}

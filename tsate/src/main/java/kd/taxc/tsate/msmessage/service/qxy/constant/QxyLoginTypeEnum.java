/*
 * Translates identity login type codes into qxy login mode codes, for example 1 becomes mm and 3
 * becomes ca.
 */
package kd.taxc.tsate.msmessage.service.qxy.constant;

import java.util.Arrays;

/**
 * 登录方式（IdentityData.loginType）对应的企享云登录方式（gdsdlfs）
 */
public enum QxyLoginTypeEnum {
    PASSWORD("1", "mm"),
    TAXMAN("2", "smrz"),
    CA("3", "ca");

    private final String code;
    private final String qxyCode;

    QxyLoginTypeEnum(String code, String qxyCode) {
        this.code = code;
        this.qxyCode = qxyCode;
    }

    /** Null for an unknown login type. */
    public static String getQxyDlfsCode(String code) {
        // equals is called on the constant's code, so a null argument matches nothing and gives
        // null; for example 2 gives smrz.
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).map(value -> value.qxyCode).findFirst().orElse(null);
    }
}

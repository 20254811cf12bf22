/*
 * Translates the login type code from identity data into the login mode code the channel expects,
 * for example password 1 becomes 0.
 */
package kd.taxc.tsate.msmessage.enums;

import java.util.Arrays;

/**
 * 登录方式（IdentityData.loginType）对应的账无忧登录方式（dlfs）
 */
public enum KddlfsMappingEnums {
    PASSWORD("1", "0"),
    TAXMAN("2", "1"),
    CA("3", "2");

    private final String code;
    private final String dlfs;

    KddlfsMappingEnums(String code, String dlfs) {
        this.code = code;
        this.dlfs = dlfs;
    }

    /** Null for an unknown login type. */
    public static String getDlfsByCode(String code) {
        // equals is called on the constant's code, so a null argument matches nothing and gives
        // null; for example 3 gives 2.
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).map(value -> value.dlfs).findFirst().orElse(null);
    }
}

/*
 * Maps a request key to the name of the MessageSendService method that serves it; sbjt and kkjt
 * both map to the screenshot method.
 */
package kd.taxc.tsate.msmessage.enums;

import java.util.Arrays;

import kd.taxc.tsate.common.enums.ExecuteTypeEnums;

/**
 * 请求 key 对应的渠道服务（MessageSendService）方法
 */
public enum DeclareMethodEnums {
    /**
     * The direct declaration key is taken from ExecuteTypeEnums, so it follows whatever key that
     * enum defines.
     */
    DIRECTDECLARE(ExecuteTypeEnums.ZLSB.getKey(), "directDeclare"),
    WSPZ("wspz", "wspz"),
    SBBFILE("sbbfile", "sbbfile"),
    FASTPAY("fastpay", "fastPay"),
    SBJT("sbjt", "screenshot"),
    KKJT("kkjt", "screenshot");

    private final String key;
    private final String methodName;

    DeclareMethodEnums(String key, String methodName) {
        this.key = key;
        this.methodName = methodName;
    }

    public String getKey() {
        return key;
    }

    /** Null for a key no method serves. */
    public static String getMethodNameByKey(String key) {
        // The first constant with an equal key wins; sbjt and kkjt both give screenshot, and a
        // null key gives null.
        return Arrays.stream(values()).filter(value -> value.key.equals(key)).map(value -> value.methodName).findFirst().orElse(null);
    }
}

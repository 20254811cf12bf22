/*
 * Return codes of the direct declaration interface; each constant holds the text code that getCode
 * returns.
 */
package kd.taxc.tsate.msmessage.constant;

/**
 * 直连申报接口返回码
 */
public enum ErrorCode {
    /** 成功 */
    SUCCESS("0000"),
    /** 必填参数为空 */
    E0006("E0006");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

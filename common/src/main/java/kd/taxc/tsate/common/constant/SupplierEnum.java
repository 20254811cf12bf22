/*
 * Lists the 8 declaration channels, each with a code "1" to "8" and a display name. valueOfCode
 * maps a stored channel number back to a constant.
 */
package kd.taxc.tsate.common.constant;

/**
 * 申报渠道：编码即渠道基础资料编码，也是渠道服务的扩展名
 */
public enum SupplierEnum {
    ZWY("1", "账无忧"),
    YZF("2", "云帐房"),
    SZYH("3", "数字银行"),
    CLOUDCC("4", "云财税"),
    GZDZSJ("5", "广州电子税局"),
    GXSJ("6", "广西税局"),
    HBDZSJ("7", "湖北电子税局"),
    QXY("8", "企享云");

    private final String code;
    private final String name;

    SupplierEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** Null for an unknown or null code. */
    public static SupplierEnum valueOfCode(String code) {
        // Scans the constants in order. The codes are distinct, so at most one can match.
        for (SupplierEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}

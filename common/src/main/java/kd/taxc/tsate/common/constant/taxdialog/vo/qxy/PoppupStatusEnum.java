/*
 * Holds the two popup setting states whose codes are stored in tsate_declare_popup.status.
 */
package kd.taxc.tsate.common.constant.taxdialog.vo.qxy;

/**
 * 申报弹窗（税局反馈信息）设置状态
 */
public enum PoppupStatusEnum {
    /**
     * Code "0" is the value querySbbIdsWithPopup filters on.
     */
    UNSET("0", "未设置"),
    SET("1", "已设置");

    private final String code;
    private final String name;

    PoppupStatusEnum(String code, String name) {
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
    public static PoppupStatusEnum valueOfCode(String code) {
        // Scans both constants. The codes differ, so at most one matches.
        for (PoppupStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}

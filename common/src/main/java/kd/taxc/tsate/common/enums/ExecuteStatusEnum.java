/*
 * Status codes stored in an operation record's executestatus field; HostExample re-queries only
 * the records still at code "1", the PROCESSING code.
 */
package kd.taxc.tsate.common.enums;

/**
 * 操作记录执行状态（executestatus）
 */
public enum ExecuteStatusEnum {
    PROCESSING("1", "处理中"),
    SUCCESS("2", "成功"),
    FAILED("3", "失败");

    private final String code;
    private final String name;

    ExecuteStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

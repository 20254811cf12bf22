/*
 * Pairs the code stored in a record's executetype with the key sent in a task request; HostExample
 * loads records of type "ZLSB" and calls the declaration plugin with the key "directdeclare".
 */
package kd.taxc.tsate.common.enums;

/**
 * 执行类型：操作记录的 executetype 与任务请求的 key
 */
public enum ExecuteTypeEnums {
    ZLSB("ZLSB", "directdeclare", "直连申报");

    private final String code;
    private final String key;
    private final String name;

    ExecuteTypeEnums(String code, String key, String name) {
        this.code = code;
        this.key = key;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}

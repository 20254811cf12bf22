/*
 * Gives the detailInfo field that holds the file URL for each download task key: wspz maps to
 * wspzFileUrl and sbbfile maps to sbbFileUrl.
 */
package kd.taxc.tsate.msmessage.service.qxy.constant;

import java.util.Arrays;

import kd.taxc.tsate.msmessage.enums.DeclareMethodEnums;

/**
 * 下载任务 key 对应的任务结果（detailInfo）中的文件地址字段
 */
public enum QxyDeclareFileUrlEnum {
    WSPZ(DeclareMethodEnums.WSPZ.getKey(), "wspzFileUrl"),
    SBBFILE(DeclareMethodEnums.SBBFILE.getKey(), "sbbFileUrl");

    private final String taskKey;
    private final String fileUrlKey;

    QxyDeclareFileUrlEnum(String taskKey, String fileUrlKey) {
        this.taskKey = taskKey;
        this.fileUrlKey = fileUrlKey;
    }

    /** Null for an unknown task key. */
    public static String getFileUrlKeyByTaskKey(String taskKey) {
        // The keys come from DeclareMethodEnums so they stay in step with the request keys; a null
        // or unknown key gives null.
        return Arrays.stream(values()).filter(value -> value.taskKey.equals(taskKey)).map(value -> value.fileUrlKey).findFirst().orElse(null);
    }
}

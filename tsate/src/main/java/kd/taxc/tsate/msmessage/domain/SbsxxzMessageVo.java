/*
 * Declaration item download message that adds no state; its Key constants name params entries to
 * look up with the inherited getString, getLong and getDate.
 */
package kd.taxc.tsate.msmessage.domain;

/**
 * 申报事项下载消息
 */
public class SbsxxzMessageVo extends SBMessageBaseVo {

    /**
     * 申报事项下载任务的参数键
     */
    public interface Key {
        String ORG = "org";
        String DATASOURCE = "supplier";
        String OPERATOR = "operator";
        /** 操作时间，毫秒 */
        String OPERATTIME = "operatetime";
        /** 任务类型ID */
        String TASK_ID = "tasktype";
    }
}

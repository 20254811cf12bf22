package kd.taxc.tsate.msmessage.service.qxy.constant;

/**
 * 企享云任务状态
 */
public enum QxyBusinessStatusEnum {
    /** 执行中 */
    RUNNING,
    /** 成功 */
    SUCCESS
}

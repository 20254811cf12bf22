/*
 * Turns a parameter map into a JobInfo that runs MessageSendTask, then hands it to JobClient for
 * dispatch. The job name is built from the key and recordid entries: key wspz and recordid 7 give
 * tsate-wspz-7.
 */
package kd.taxc.tsate.formplugin.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.api.JobClient;
import kd.bos.schedule.api.JobInfo;

/**
 * 凭证下载等消息任务调度，由消息发送任务执行
 */
public class JobUtils {
    public static final String MESSAGE_SEND_TASK = "kd.taxc.tsate.mservice.task.MessageSendTask";

    /**
     * 提交一个任务；参数被复制，调用方之后的修改不影响已提交的任务
     */
    public static void submitJob(Map<String, Object> params) {
        JobInfo job = new JobInfo();
        // A missing key or recordid appears in the name as the text null, because string
        // concatenation prints null that way.
        job.setName("tsate-" + params.get("key") + "-" + params.get("recordid"));
        job.setTaskClassname(MESSAGE_SEND_TASK);
        job.setParams(new HashMap<>(params));
        JobClient.dispatch(job);
    }
}

package kd.taxc.tsate.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.schedule.api.JobClient;
import kd.bos.schedule.api.JobInfo;

/**
 * 直连申报任务调度：每组参数一个任务，由直连申报任务执行
 */
public class JobUtils {
    public static final String DIRECT_DECLARE_TASK = "kd.taxc.tsate.mservice.task.DirectDeclareTask";

    public static void submitJobs(List<Map<String, Object>> params) {
        for (Map<String, Object> param : params) {
            JobInfo job = new JobInfo();
            // The name comes from the map's recordid, so record 7 gives tsate-directdeclare-7; a
            // missing recordid yields a name ending in null.
            job.setName("tsate-directdeclare-" + param.get("recordid"));
            job.setTaskClassname(DIRECT_DECLARE_TASK);
            // A shallow copy, so later puts into the caller's map do not reach the job's
            // parameters.
            job.setParams(new HashMap<>(param));
            JobClient.dispatch(job);
        }
    }
}

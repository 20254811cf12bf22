/*
 * Runs a scheduled direct-declaration job by handing its parameter map unchanged to the
 * doCustomService method of a new DirectDeclarePlugin; the request context argument goes unused.
 */
package kd.taxc.tsate.mservice.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.tsate.mservice.DirectDeclarePlugin;

/**
 * 直连申报任务（common.util.JobUtils 调度）：参数交由直连申报接口处理
 */
public class DirectDeclareTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        new DirectDeclarePlugin().doCustomService(params);
    }
}

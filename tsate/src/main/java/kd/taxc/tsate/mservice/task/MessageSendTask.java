/*
 * Runs a scheduled message job by handing its parameter map unchanged to the doCustomService
 * method of a new MessageSendPlugin; the request context argument goes unused.
 */
package kd.taxc.tsate.mservice.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.tsate.mservice.MessageSendPlugin;

/**
 * 消息任务（凭证下载等，formplugin.utils.JobUtils 调度）：参数交由直连申报公共接口处理
 */
public class MessageSendTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        new MessageSendPlugin().doCustomService(params);
    }
}

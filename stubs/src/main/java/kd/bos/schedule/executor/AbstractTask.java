package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;

/** Platform stand-in: the base of a job's task class. */
public abstract class AbstractTask {
    public abstract void execute(RequestContext requestContext, Map<String, Object> params);
}

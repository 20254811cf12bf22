package kd.bos.schedule.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;

/**
 * Platform stand-in: the job dispatcher. Dispatched jobs wait in a queue until the host asks to run
 * them; each run makes a new instance of the job's task class.
 */
public class JobClient {
    private static final List<JobInfo> QUEUE = new ArrayList<>();

    public static synchronized void dispatch(JobInfo job) {
        QUEUE.add(job);
    }

    /** The jobs waiting to run. */
    public static synchronized List<JobInfo> pending() {
        return new ArrayList<>(QUEUE);
    }

    /** Runs the waiting jobs, also those they dispatch, and returns how many ran. */
    public static int runPending() {
        int count = 0;
        while (true) {
            JobInfo job;
            synchronized (JobClient.class) {
                if (QUEUE.isEmpty()) {
                    return count;
                }
                job = QUEUE.remove(0);
            }
            try {
                AbstractTask task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
                task.execute(RequestContext.get(), job.getParams());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot run job " + job.getName(), e);
            }
            count++;
        }
    }

    public static synchronized void clear() {
        QUEUE.clear();
    }
}

package kd.taxc.tsate.business;

import kd.bos.context.RequestContext;
import kd.bos.orm.MemoryStore;
import kd.bos.schedule.api.JobClient;

/** Test seed: an empty store and job queue filled from a JSON resource, user 10 in org 1. */
public class Seed {
    public static void load(String resource) {
        MemoryStore.clear();
        JobClient.clear();
        RequestContext.get().setUserId(10L);
        RequestContext.get().setOrgId(1L);
        MemoryStore.importJson(Seed.class.getResourceAsStream(resource));
    }
}

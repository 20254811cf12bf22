package kd.bos.context;

/** Platform stand-in: the current user and org, set by the host. */
public class RequestContext {
    /**
     * Shared by every thread here; the platform keeps one per thread.
     */
    private static RequestContext current = new RequestContext();
    private long orgId;
    private long userId;

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

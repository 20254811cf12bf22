package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.permission.api.HasPermOrgResult;

/**
 * Platform stand-in: permissions answer from the orgs the host gave a user (the same for every app,
 * entity and permission item); a user the host gave nothing holds all orgs.
 */
public class PermissionServiceHelper {
    private static final Map<Long, List<Long>> PERM_ORGS = new HashMap<>();

    public static void setPermOrgs(long userId, List<Long> orgIds) {
        PERM_ORGS.put(userId, orgIds);
    }

    public static void clear() {
        PERM_ORGS.clear();
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgs = PERM_ORGS.get(userId);
        return orgs == null ? new HasPermOrgResult(true, new ArrayList<>()) : new HasPermOrgResult(false, new ArrayList<>(orgs));
    }
}

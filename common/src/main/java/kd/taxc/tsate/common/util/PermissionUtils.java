/*
 * Resolves the organisations a user may act on for a given app, entity and permission item,
 * through PermissionServiceHelper.
 */
package kd.taxc.tsate.common.util;

import kd.bos.context.RequestContext;
import kd.bos.form.FormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 组织权限
 */
public class PermissionUtils {
    public static final String APP_ID = "tsate";
    public static final String VIEW_PERM_ITEM = "view";

    /**
     * 当前用户在表单上有查看权限的组织
     */
    public static HasPermOrgResult getAllPermOrgs(FormView view) {
        // Fixes the app to tsate and the item to view, takes the entity from the form id, and
        // takes the user from the request context.
        return getAllPermOrgsByUserId(APP_ID, view.getFormId(), VIEW_PERM_ITEM, RequestContext.get().getCurrUserId());
    }

    public static HasPermOrgResult getAllPermOrgsByUserId(String appId, String entityNum, String permItem, long userId) {
        return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItem);
    }
}

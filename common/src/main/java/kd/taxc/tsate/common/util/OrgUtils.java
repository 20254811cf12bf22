/*
 * Builds organisation choices for a form's org selector. queryOrgListForInitOrgComboItems resolves
 * the user's permitted tax organisations into orgid/orgname maps. getComboItems turns those maps
 * into combo items, with the name as caption and the id as value.
 */
package kd.taxc.tsate.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 组织下拉选项
 */
public class OrgUtils {
    public static final String ORG_ID = "orgid";
    public static final String ORG_NAME = "orgname";

    /**
     * 当前用户可用的税务组织（orgid、orgname），按第一个实体的权限；未指定应用和权限项时用表单的查看权限
     * @param includeNonTaxpayer 为 FALSE 时只取纳税主体
     */
    public static List<Map<String, String>> queryOrgListForInitOrgComboItems(FormView view, String[] entityNums, String appId, String permItem, Boolean includeNonTaxpayer) {
        // The explicit app and permission item are used only when both are given, and then
        // entityNums must hold at least one entry; otherwise the view's own form id is the entity
        // checked.
        HasPermOrgResult perm = appId == null || permItem == null ? PermissionUtils.getAllPermOrgs(view)
                : PermissionUtils.getAllPermOrgsByUserId(appId, entityNums[0], permItem, RequestContext.get().getCurrUserId());
        QFilter taxpayer = Boolean.FALSE.equals(includeNonTaxpayer) ? new QFilter("istaxpayer", "=", "1") : null;
        // A user with permission on all orgs gets no org filter, so every row that passes the
        // taxpayer filter is returned.
        QFilter permitted = perm.hasAllOrgPerm() ? null : new QFilter("org", "in", perm.getHasPermOrgs());
        List<Map<String, String>> orgs = new ArrayList<>();
        for (DynamicObject taxorg : BusinessDataServiceHelper.load("bastax_taxorg", "org", new QFilter[] {taxpayer, permitted})) {
            Map<String, String> org = new HashMap<>(2);
            org.put(ORG_ID, taxorg.getString("org.id"));
            org.put(ORG_NAME, taxorg.getString("org.name"));
            orgs.add(org);
        }
        return orgs;
    }

    public static List<ComboItem> getComboItems(List<Map<String, String>> orgList) {
        List<ComboItem> items = new ArrayList<>();
        orgList.forEach(org -> items.add(new ComboItem(org.get(ORG_NAME), org.get(ORG_ID))));
        return items;
    }
}

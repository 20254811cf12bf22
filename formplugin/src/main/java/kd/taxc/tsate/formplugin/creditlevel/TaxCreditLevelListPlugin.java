/*
 * A list plugin for the credit-level list that fills the org filter, changes two display columns
 * and opens a download form. When the filter container is set up, it finds the org filter, fills
 * its options from an org list cached in the page, sets a default org once, and stores every
 * option's org id as a JSON list under "orgIds". packageData replaces the "nsrsbh" and
 * "org.enable" cells with values read from the matching bastax_taxorg record. After a successful
 * "download" operation it opens FORM_ID with the filtered orgs and that cached "orgIds" list, so
 * the list relies on filterContainerInit having already run.
 */
package kd.taxc.tsate.formplugin.creditlevel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.util.OrgUtils;

import org.apache.commons.lang3.StringUtils;

public class TaxCreditLevelListPlugin extends AbstractListPlugin {
    /**
     * Entity key passed to OrgUtils, so the filter options hold only the orgs returned for this
     * list entity.
     */
    private static final String ENTITY_NAME= "tsate_credit_level_list";
    /**
     * Form opened without a modal lock after a successful download operation.
     */
    private static final String FORM_ID = "tsate_download_level";

    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        // 组织信息
        CommonFilterColumn orgColumn = getOrgFilterColumn(filterColumnList);
        // With no org filter column, no default org is set and "orgIds" is not cached, so a later
        // download passes null as hasPermOrgs.
        if (orgColumn == null){
            return;
        }
        List<ComboItem> combos = getOrgComboItem();
        // Once "defaultOrg" is in the page cache, later runs keep the filter's existing default
        // and do not set it again.
        if (StringUtils.isEmpty(getPageCache().get("defaultOrg"))) {
            String defaultOrg = getPageCache().get("CACHE_DEFAULT_ORG");
            // A default from "CACHE_DEFAULT_ORG" wins; otherwise the first option is used; with no
            // options and no cached default, the default becomes null.
            if (defaultOrg == null && !combos.isEmpty()) {
                defaultOrg = combos.get(0).getValue();
            }
            orgColumn.setDefaultValue(defaultOrg);
            getPageCache().put("defaultOrg",defaultOrg);
        }
        // 设置组织过滤器选项
        orgColumn.setType("enum");
        orgColumn.setComboItems(combos);
        String orgs = getPageCache().get("orgIds");
        // The id list is rebuilt when it is absent or is the empty list "[]". For example, option
        // values "100" and "200" are stored as "[100,200]". A value that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if (StringUtils.isEmpty(orgs)|| StringUtils.equals("[]",orgs)){
            List<Long> orgList =combos.stream().map(comboItem -> Long.parseLong(comboItem.getValue())).collect(Collectors.toList());
            getPageCache().put("orgIds",SerializationUtils.toJsonString(orgList));
        }
    }

    /**
     * Runs for each cell being formatted; only the two column keys below are rewritten, and every
     * other column keeps its value.
     */
    public void packageData(PackageDataEvent e) {
        AbstractColumnDesc columnDesc =  (AbstractColumnDesc )e.getSource();
        String key = columnDesc.getKey();
        if ("nsrsbh".equals(key) || "org.enable".equals(key)){
            dealNsrxx(e,columnDesc);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // Reacts only when a result exists, it succeeded, and the operation key is exactly
        // "download".
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess() && "download".equals(args.getOperateKey())) {
            List<Object> orgs = getControlFilters().getFilter("org.id");
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("defaultOrgs", orgs);
            customParams.put("hasPermOrgs", getPageCache().get("orgIds"));
            FormShowParameter param = new FormShowParameter();
            param.setCustomParams(customParams);
            param.setFormId(FORM_ID);
            param.getOpenStyle().setShowType(ShowType.NonModal);
            // The "download" action key marks the close callback when the opened form returns to
            // this plugin.
            CloseCallBack closeCallBack = new CloseCallBack(this,"download");
            param.setCloseCallBack(closeCallBack);
            this.getView().showForm(param);
        }
    }

    private void dealNsrxx(PackageDataEvent e, AbstractColumnDesc columnDesc) {
        DynamicObject data = e.getRowData();
        // Looks up the tax org by the row's org id and loads only the social-credit code and
        // status fields.
        QFilter qFilter = new QFilter("org","=",data.getDynamicObject("org").getLong("id"));
        DynamicObject taxorg = BusinessDataServiceHelper.loadSingle("bastax_taxorg","unifiedsocialcode,status",new QFilter[]{qFilter});
        // When no tax org record matches, the cell keeps its normal value.
        if (taxorg != null){
            if ("nsrsbh".equals(columnDesc.getKey())){
                e.setFormatValue(taxorg.getString("unifiedsocialcode"));
            }
            if ("org.enable".equals(columnDesc.getKey())) {
                e.setFormatValue(taxorg.getString("status"));
            }
        }
    }

    private CommonFilterColumn getOrgFilterColumn(List<FilterColumn> filterColumnList) {
        for (FilterColumn filterColumn : filterColumnList) {
            // Returns the first matching column in list order: its field name must start with
            // "org." and it must be a common filter column.
            if (filterColumn.getFieldName().startsWith("org.") && filterColumn instanceof CommonFilterColumn) {
                return (CommonFilterColumn) filterColumn;
            }
        }
        return null;
    }

    /**
     * 查询组织列表
     */
    private List<ComboItem> getOrgComboItem(){
        String orgListCache = "orgListCache";
        String orgListCacheString= getPageCache().get(orgListCache);
        List<Map<String, String>> orgList = new ArrayList<>();
        // An empty cached list "[]" counts as missing, so an org set with no entries is queried
        // again on every call.
        if(orgListCacheString == null || StringUtils.equals(orgListCacheString, "[]")){
            orgList = OrgUtils.queryOrgListForInitOrgComboItems(this.getView(), new String[]{ENTITY_NAME},null,null,Boolean.FALSE);
            getPageCache().put(orgListCache, SerializationUtils.toJsonString(orgList));
        }else{
            // A cached JSON string is turned back into a list of string maps, which saves a second
            // query.
            orgList = (List) SerializationUtils.fromJsonString(orgListCacheString,orgList.getClass());
        }
        return OrgUtils.getComboItems(orgList);
    }
}

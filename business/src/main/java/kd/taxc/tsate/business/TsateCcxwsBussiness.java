/*
 * Decides whether one declaration may be submitted for direct declaration, and loads the data that
 * decision needs. Each query method runs one query for a batch of declaration ids and returns a
 * map keyed by the id string. declareValidate then reads those maps for one declaration. It first
 * rejects manually imported data, then checks the declaration's tax types, the combination allowed
 * for that count, the detail flag for one channel and the org's property and land switch. A failed
 * rule appends a localized line naming the org to the shared message builder and returns false.
 */
package kd.taxc.tsate.business;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.business.enums.CcxwsSplitTypeEnums;
import kd.taxc.tsate.business.enums.CcxwsSupportTypeEnums;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.TaxEnum;
import kd.taxc.tsate.common.util.EmptyCheckUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description： 财产行为数据提交接口组织校验类
 */
public class TsateCcxwsBussiness {
    /**
     * Key of the declaration's data-type field; validateIsImport treats the value "2" as manually
     * imported data.
     */
    private static final String DATE_TYPE = "datatype";
    private static final String ID = "id";

    /**
     * Declaration-id field used as the filter key by every query in this class;
     * queryCcxwsIsDetailDeclare filters it with Long values, the other methods with the values as
     * given.
     */
    private static final String SBB_ID="sbbid";

    /**
     *
     * @param entityNumber 实体ID
     * @param fields 查询字段
     * @param sbbId 申报表ID
     * @return
     */
    public static DynamicObjectCollection queryCcxwsJmfbInfoBySbbId(String entityNumber, String fields, String sbbId) {
        // Returns every row of the given entity whose sbbid equals sbbId, holding only the listed
        // fields.
        return QueryServiceHelper.query(entityNumber, fields, new QFilter(SBB_ID, "=", sbbId).toArray());
    }
    
    /**
     * The import check runs first and && short-circuits, so a manually imported declaration gets
     * only the import message. map is keyed by org id, taxTypesMap and isDetailMap by declaration
     * id as a string, and declareChannels by declaration id as a long.
     */
    public static boolean declareValidate(StringBuilder message, DynamicObject declare, Map<Long, Boolean> map, Map<String, Set<String>> taxTypesMap, Map<String, Boolean> isDetailMap, Map<Long, SupplierEnum> declareChannels) {
        String orgName = declare.getString("org.name");

        return validateIsImport(declare, message, orgName)
                && validateSupportTaxcType(declare, message, orgName, taxTypesMap, map,isDetailMap,declareChannels);
    }

    /**
     * Returns false at the first failed rule, so each call appends at most one line to message.
     */
    private static boolean validateSupportTaxcType(DynamicObject declare, StringBuilder message, String orgName, Map<String,
            Set<String>> taxTypesMap, Map<Long, Boolean> map, Map<String, Boolean> isDetailMap, Map<Long, SupplierEnum> declareChannels) {
        boolean isSuccess = false;
        Set<String> taxTypes = taxTypesMap.get(declare.getString(ID));
        // The set for -1 serves as the types supported at all, while the set fetched for the
        // declaration's own type count gives the types allowed together in a declaration of that
        // size.
        Set<String> commonTypes = CcxwsSupportTypeEnums.getSupportTaxTypeBySize(-1);
        int size = taxTypes.size();
        StringBuilder hbMessage = new StringBuilder();
        StringBuilder commonMessage = new StringBuilder();
        //房产和土地
        boolean isFcsFlag = false;
        boolean hbMessageFlag = false;
        Set<String> typeBySizeTypes = CcxwsSupportTypeEnums.getSupportTaxTypeBySize(size);
        for (String type : taxTypes){
            //申报表税种类型集合
            hbMessage.append(type).append(",");

            //公共税种校验
            if(!commonTypes.contains(type)) {
                commonMessage.append(type).append(",");
            }
            // Checked inside the loop, so the first unsupported type ends the method at once and
            // the message names only that type, even if later types would also fail.
            if(! StringUtils.isBlank(commonMessage.toString())){
                message.append(commonMessage).append(String.format(ResManager.loadKDString("税种暂不支持直连申报，请调整申报表后再申报。%s不符合。","TsateCcxwsBussiness_0","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
                return isSuccess;
            }

            // Types in the CZFZTDS group mark the declaration for the later channel, detail and
            // switch checks.
            if(CcxwsSplitTypeEnums.CZFZTDS.getTaxTypes().contains(type)) {
                isFcsFlag = true;
            }
            // Only flagged here, so the loop still finishes and hbMessage holds every type before
            // the combination error is written.
            if(!typeBySizeTypes.contains(type)) {
                hbMessageFlag = true;
            }
        }
        if(hbMessageFlag) {
            message.append(hbMessage).append(String.format(ResManager.loadKDString("这些税种暂不支持同时申报，请调整申报表后再申报。%s不符合。","TsateCcxwsBussiness_1","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
            return isSuccess;
        }
        if(isFcsFlag) {
            // declareChannels is keyed by Long, so the id string is parsed; an id with no channel
            // gives null and skips the detail check.
            SupplierEnum supplierEnum = declareChannels.get(Long.parseLong(declare.getString(ID)));
            if (SupplierEnum.SZYH == supplierEnum) {
                // Only for the SZYH channel must the declaration be a detail declaration.
                Boolean isDetail = isDetailMap.get(declare.getString(ID));
                if (!isDetail) {
                    message.append(String.format(ResManager.loadKDString("非明细申报表暂不支持直连申报，请调整申报表后再申报。%s不符合。","TsateCcxwsBussiness_2","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
                    return isSuccess;
                }
            }
            // With a single CZFZTDS type the org's switch decides: no entry fails, true fails
            // because property tax and land-use tax must then be declared together, and false
            // passes. With two or more types this step is skipped.
            if(size == 1) {
                Boolean enable = map.get(declare.getLong("org.id"));
                if(EmptyCheckUtils.isEmpty(enable)) {
                    message.append(String.format(ResManager.loadKDString("未查询到组织的房产税和土地税开关状态，请维护相关信息。%s不符合。","TsateCcxwsBussiness_3","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
                    return isSuccess;
                }
                if(enable) {
                    message.append(String.format(ResManager.loadKDString("房产税和土地使用税需要一同申报，请调整申报表后再申报。%s不符合。","TsateCcxwsBussiness_4","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
                    return isSuccess;
                }
            }
        }
        return true;
    }

    /**
     * 手工引入不支持直连
     * @param declare
     */
    public static boolean validateIsImport(DynamicObject declare, StringBuilder message, String orgName) {
        // Any datatype other than "2", null included, passes.
        boolean isSuccess = true;
        String dataType = declare.getString(DATE_TYPE);
        if("2".equals(dataType)) {
            message.append(String.format(ResManager.loadKDString("手工引入的申报表数据缺少税源信息，暂不支持直连申报，请调整申报表后再申报。%s不符合","TsateCcxwsBussiness_5","taxc-tsate-business",new Object[0]),orgName)).append(System.lineSeparator());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 查询申报表税种
     * @param ids
     * @return
     */
    public static Map<String, Set<String>> queryCcxwsSbbTaxType(List<String> ids) {
        // One query covers all ids; the rows are then grouped by a nested scan of ids times rows.
        QFilter sbbidFilter = new QFilter(SBB_ID, "in", ids);
        Map<String, Set<String>> map=new HashMap<>(16);
        DynamicObjectCollection tcretCcxwsZbs = QueryServiceHelper.query("tcret_ccxws_zb_hb","sbbid,taxtype", new QFilter[]{sbbidFilter});
        // With no rows the map is empty, so no id gets an entry, not even an empty set.
        if(CollectionUtils.isEmpty(tcretCcxwsZbs)){
            return map;
        }
        for (String id : ids) {
            Set<String> typeSet=new HashSet<>(16);
            for (DynamicObject ccxwsZb : tcretCcxwsZbs) {
                String sbbid=ccxwsZb.getString("sbbid");
                String taxtype=ccxwsZb.getString("taxtype");
                if(id.equals(sbbid)&&!typeSet.contains(taxtype)){
                    typeSet.add(taxtype);
                }
            }
            // Otherwise every requested id gets an entry, an empty set when no row matches; ids
            // are compared as strings with sbbid.
            map.put(id,typeSet);
        }
        return map;
    }


    /**
     * 查询申报表税种（税种枚举）
     * @param ids
     * @return
     */
    public static Map<String, Set<TaxEnum>> queryCcxwsSbbTaxType2(List<String> ids) {
        QFilter sbbidFilter = new QFilter(SBB_ID, "in", ids);
        Map<String, Set<TaxEnum>> map=new HashMap<>(16);
        DynamicObjectCollection tcretCcxwsZbs = QueryServiceHelper.query("tcret_ccxws_zb_hb","sbbid,taxtype", new QFilter[]{sbbidFilter});
        if(CollectionUtils.isEmpty(tcretCcxwsZbs)){
            return map;
        }
        for (String id : ids) {
            Set<TaxEnum> typeSet=new HashSet<>(16);
            for (DynamicObject ccxwsZb : tcretCcxwsZbs) {
                String sbbid=ccxwsZb.getString("sbbid");
                String taxtype=ccxwsZb.getString("taxtype");
                // Tax types that TaxEnum.valueOfName does not map are dropped, so a set can be
                // empty even when rows exist.
                TaxEnum tax=TaxEnum.valueOfName(taxtype);
                if(id.equals(sbbid)&&!typeSet.contains(tax)&&tax!=null){
                    typeSet.add(tax);
                }
            }
            map.put(id,typeSet);
        }
        return map;
    }

    public static Map<String, Boolean> queryCcxwsIsDetailDeclare(List<String> ids) {
        // sbbid is filtered with Long values here, so every id must parse; a non-numeric id throws
        // NumberFormatException.
        QFilter sbbidFilter = new QFilter(SBB_ID, "in", ids.stream().map(id-> Long.valueOf(id)).collect(Collectors.toList()));
        Map<String, Boolean> map=new HashMap<>(16);
        DynamicObjectCollection tcretCcxwsZbs = QueryServiceHelper.query("tcret_declare_main","sbbid,detaildeclare", new QFilter[]{sbbidFilter});
        // No rows returns an empty map, so no id gets a false entry either.
        if(CollectionUtils.isEmpty(tcretCcxwsZbs)){
            return map;
        }
        for (String id : ids) {
            // Defaults to false; only a row whose detaildeclare reads exactly "true" sets it, and
            // the first such row ends the scan.
            Boolean isDetail = false;
            for (DynamicObject ccxwsZb : tcretCcxwsZbs) {
                String sbbid=ccxwsZb.getString("sbbid");
                String detailInfo=ccxwsZb.getString("detaildeclare");
                if(id.equals(sbbid) && Boolean.TRUE.toString().equals(detailInfo)){
                    isDetail = true;
                    break;
                }
            }
            map.put(id,isDetail);
        }
        return map;
    }
    
}

/*
 * Sends a declaration request on to a per-supplier message service and returns that service's
 * result. When a businessId is given, doCustomService loads the stored taxpayer declaration and
 * fills the SBMessageBaseVo from it. The supplier label comes from the request unless the
 * declaration has a configured channel. For property-and-behaviour tax declarations,
 * buildCcxwsTaxType narrows the business type according to that supplier. The label then picks a
 * MessageSendService extension through Dubbo's ExtensionLoader, and reflection calls either
 * refresh or the method that DeclareMethodEnums maps the request key to.
 */
package kd.taxc.tsate.mservice;

import com.alibaba.dubbo.common.extension.ExtensionLoader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.business.TsateCcxwsBussiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.TaxEnum;
import kd.taxc.tsate.common.metadata.MetadataUtil;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.EmptyCheckUtils;
import kd.taxc.tsate.common.util.ExceptionUtil;
import kd.taxc.tsate.mservice.constant.KdTaxcTypeEnums;
import kd.taxc.tsate.msmessage.constant.ErrorCode;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.enums.CcxwsTypeEnums;
import kd.taxc.tsate.msmessage.enums.DeclareMethodEnums;
import kd.taxc.tsate.msmessage.service.MessageSendService;

import org.apache.commons.collections.CollectionUtils;

/**
 * 功能：直连申报公共接口
 */
public class DirectDeclarePlugin implements IBillWebApiPlugin {

    private static Log LOGGER = LogFactory.getLog(DirectDeclarePlugin.class);

    /**
     * The value object is built mainly from the stored declaration, not from request fields. Only
     * supplier, messageId, key, forceCodes, businessId, recordid, relationid and isQuery are read
     * from params.
     */
    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        // If any step below throws, the exception is logged and a failed result is returned.
        LOGGER.info(ResManager.loadKDString("直连申报请求参数：","DirectDeclarePlugin_0", "taxc-tsate-mservice", new Object[0])+params);
        ApiResult result = new ApiResult();
        try {
            // This preset success result is returned only if nothing below replaces it, since the
            // reflective call's own result overwrites it.
            result.setSuccess(true);
            result.setErrorCode(ErrorCode.SUCCESS.getCode());
            SBMessageBaseVo vo = new SBMessageBaseVo();
            vo.setParams(params);
            // String.valueOf turns an absent entry into the text "null", so a missing supplier,
            // messageId or key is carried on as that string rather than as null.
            String supplierLabel = String.valueOf(params.get("supplier"));
            vo.setMessageId(String.valueOf(params.get("messageId")));
            vo.setOperationType(String.valueOf(params.get("key")));
            vo.setName(String.valueOf(params.get("key")));

            if (EmptyCheckUtils.isNotEmpty(params.get("forceCodes"))) {
                // This is an unchecked cast, so forceCodes must already be a List in the request
                // map; any other type throws ClassCastException into the catch.
                vo.setForceCodes((List) params.get("forceCodes"));
            }

            if (EmptyCheckUtils.isNotEmpty(params.get("businessId"))) {
                // businessId must be numeric text, because Long.valueOf on anything else throws
                // NumberFormatException into the catch. When no row matches, declare is null and
                // the whole fill-in block is skipped.
                DynamicObject declare = BusinessDataServiceHelper.loadSingle("tcvat_nsrxx", MetadataUtil.getAllFieldString("tcvat_nsrxx"),
                        new QFilter[]{new QFilter("id", "=", Long.valueOf(String.valueOf(params.get("businessId"))))});
                if (declare != null) {
                    DynamicObject channelObj = CommonInfoUtil.getChannel(declare.getLong("id"));
                    if (channelObj != null) {
                        // A configured channel wins over the supplier sent in the request, and
                        // this label is used both for the ccxws branch and for choosing the
                        // extension.
                        supplierLabel = channelObj.getDynamicObject("declarechannel").getString("number");
                    }

                    if (EmptyCheckUtils.isNotEmpty(params.get("recordid"))) {
                        vo.setId(Long.valueOf(String.valueOf(params.get("recordid"))));
                    }

                    String type = declare.getString("type");
                    // The raw declaration type is stored first so that buildCcxwsTaxType can
                    // overwrite it. If that method returns early, the business type stays as this
                    // raw value.
                    vo.setBusinessType(type);

                    if ("ccxws".equals(type)) {
                        Long businessId = Long.valueOf(String.valueOf(params.get("businessId")));
                        buildCcxwsTaxType(businessId, vo, supplierLabel);
                    }

                    vo.setNsrsbh(declare.getString("nsrsbh"));
                    vo.setType(declare.getString("type"));
                    vo.setSkssqq(declare.getDate("skssqq"));
                    vo.setSkssqz(declare.getDate("skssqz"));
                    vo.setYbtse(declare.getBigDecimal("bqybtse"));
                    vo.setBusinessId(declare.getString("id"));
                    vo.setOrgName(declare.getString("nsrmc"));
                    vo.setPayDate(declare.getDate("paydate"));
                    if (EmptyCheckUtils.isNotEmpty(params.get("relationid"))) {
                        // Only one relation id is supported here, wrapped as a single-element
                        // list.
                        vo.setRelationIds(Collections.singletonList(Long.valueOf(String.valueOf(params.get("relationid")))));
                    }

                    //获取申报地区
                    DynamicObject dqdmObj = CommonInfoUtil.getAreaInfo(declare.getLong("id"));
                    if (dqdmObj != null) {
                        vo.setSbdq(dqdmObj.getString("xzqh"));
                    }
                    // The org reference is read without a null check, so a declaration without an
                    // org throws into the catch.
                    vo.setOrg(declare.getDynamicObject("org").getString("id"));
                }
            }

            if(params.get("isQuery") != null ){
                // isQuery must be a real Boolean in the map; a string such as "true" fails the
                // cast.
                vo.setQuery((Boolean)params.get("isQuery"));
            } else {
                vo.setQuery(false);
            }

            vo.setDatasource(supplierLabel);
            LOGGER.info(ResManager.loadKDString("当前通道","DirectDeclarePlugin_2", "taxc-tsate-mservice", new Object[0])+supplierLabel);

            ExtensionLoader<MessageSendService> extensionLoader = ExtensionLoader.getExtensionLoader(MessageSendService.class);
            // The supplier label is the extension name, so it must match a registered
            // MessageSendService extension, or getExtension throws.
            MessageSendService messageSendService = extensionLoader.getExtension(supplierLabel);

            Method method;
            if(vo.getQuery()){//查询时调用refresh方法
                method = MessageSendService.class.getMethod("refresh", SBMessageBaseVo.class);
            } else {
                // getMethod needs a public single-argument method with the mapped name on
                // MessageSendService. Otherwise NoSuchMethodException ends in the failed result.
                method = MessageSendService.class.getMethod(DeclareMethodEnums.getMethodNameByKey(String.valueOf(params.get("key"))), SBMessageBaseVo.class);
            }
            LOGGER.info(ResManager.loadKDString("当前方法","DirectDeclarePlugin_3", "taxc-tsate-mservice", new Object[0])+method.getName());
            LOGGER.info(ResManager.loadKDString("当前类名","DirectDeclarePlugin_4", "taxc-tsate-mservice", new Object[0])+messageSendService.getClass().getName());

            // Here the preset success result is replaced by the service's own result.
            result = (ApiResult) method.invoke(messageSendService, vo);
        } catch (Exception e) {
            // Exceptions thrown inside the service arrive wrapped by method.invoke, so the first
            // two lines may show only the wrapper; the full trace from ExceptionUtil keeps the
            // cause.
            LOGGER.error(ResManager.loadKDString("处理失败：","DirectDeclarePlugin_1", "taxc-tsate-mservice", new Object[0])+e);
            LOGGER.error(ResManager.loadKDString("处理失败：","DirectDeclarePlugin_1", "taxc-tsate-mservice", new Object[0])+e.getMessage());
            LOGGER.error(ExceptionUtil.toString(e));
            result = ApiResult.fail(ResManager.loadKDString("处理失败：","DirectDeclarePlugin_1", "taxc-tsate-mservice", new Object[0])+e);
        }
        return result;
    }

    /**
     * Refines vo's business type for a ccxws declaration by looking at its sub-tax types, in a way
     * that depends on the supplier. For suppliers other than ZWY and QXY, only mainDataId is set.
     */
    private void buildCcxwsTaxType(Long businessId, SBMessageBaseVo vo, String supplierLabel) {
        DynamicObject ccxwsObj = BusinessDataServiceHelper.loadSingle("tcret_declare_main", MetadataUtil.getAllFieldString("tcret_declare_main"),
                new QFilter[]{new QFilter("sbbid", "=", businessId)});
        // When there is no main record linked by sbbid, neither mainDataId nor the refined type is
        // set.
        if (EmptyCheckUtils.isEmpty(ccxwsObj)) {
            return;
        }
        vo.setMainDataId(ccxwsObj.getString("id"));

        SupplierEnum supplier = SupplierEnum.valueOfCode(supplierLabel);
        if (SupplierEnum.ZWY == supplier) {
            QFilter sbbidFilter = new QFilter("sbbid", "=", String.valueOf(businessId));
            // The sub-table is filtered with businessId as a string, while the main record above
            // is filtered with the Long.
            DynamicObjectCollection tcretCcxwsZbs = QueryServiceHelper.query("tcret_ccxws_zb_hb", "taxtype", new QFilter[]{sbbidFilter});
            if (CollectionUtils.isEmpty(tcretCcxwsZbs)) {
                return;
            }

            // Only the first row's taxtype is used, even when several rows match.
            String type = CcxwsTypeEnums.getTypeByZwType(tcretCcxwsZbs.get(0).getString("taxtype"));
            if (StringUtils.isBlank(type)) {
                return;
            }

            if (CcxwsTypeEnums.YHS.getType().equals(type)) {
                DynamicObject yhsObj = QueryServiceHelper.queryOne("tctb_declare_main", "taxlimit", new QFilter("id", "=", businessId).toArray());
                String taxlimit = yhsObj.getString("taxlimit");

                // The key for stamp-tax variants joins the mapped type and the record's tax limit
                // with an underscore, for example type T and taxlimit L give "T_L".
                String flag = type + "_" + taxlimit;
                type = KdTaxcTypeEnums.getTaxTypeByFlag(flag);
            }

            // The value set here may be whatever KdTaxcTypeEnums returns for the flag.
            vo.setBusinessType(type);
        } else if (SupplierEnum.QXY == supplier) {
            Map<String, Set<TaxEnum>> subTaxTypes = TsateCcxwsBussiness.queryCcxwsSbbTaxType2(Collections.singletonList(businessId + ""));
            // The result map is keyed by the same string form of businessId that was passed in.
            Set<TaxEnum> taxEnums = subTaxTypes.get(businessId + "");
            if (taxEnums == null) {
                LOGGER.error("财产行为税不包含子税种");
                return;
            }

            // Stamp tax takes precedence, so a set that holds YHS together with FCS still yields
            // the YHS code.
            if (taxEnums.contains(TaxEnum.YHS)) {
                vo.setBusinessType(DeclareTypeEnum.YHS.getCode());
            } else {
                // Both FCS and CZTDSYS map to the combined code. A set with neither leaves the
                // type from the stored declaration unchanged.
                if (taxEnums.contains(TaxEnum.FCS) && taxEnums.contains(TaxEnum.CZTDSYS)) {
                    vo.setBusinessType(DeclareTypeEnum.CCXWS_FCJTDSYS.getCode());
                } else if (taxEnums.contains(TaxEnum.FCS)) {
                    vo.setBusinessType(DeclareTypeEnum.CCXWS_FCS.getCode());
                } else if (taxEnums.contains(TaxEnum.CZTDSYS)) {
                    vo.setBusinessType(DeclareTypeEnum.CCXWS_CZTDSYS.getCode());
                }
            }
        }
    }

}

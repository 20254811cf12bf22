/*
 * Sends a declaration, payment, screenshot or query request on to a per-supplier message service,
 * building the SBMessageBaseVo straight from request parameters. doCustomService first fills a
 * missing tax number from the org, then checks the required fields for direct-declare and fast-pay
 * keys. It next requires a tax number for every key, and records any failure through
 * DirectDeclareLogUtils before returning. The supplier comes from the request, or else from the
 * channel configured for businessId. It names a MessageSendService extension, and reflection then
 * calls refresh or the method mapped from the key.
 */
package kd.taxc.tsate.mservice;

import com.alibaba.dubbo.common.extension.ExtensionLoader;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.EmptyCheckUtils;
import kd.taxc.tsate.common.util.ExceptionUtil;
import kd.taxc.tsate.msmessage.constant.ErrorCode;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.enums.DeclareMethodEnums;
import kd.taxc.tsate.msmessage.service.MessageSendService;
import kd.taxc.tsate.msmessage.util.DirectDeclareLogUtils;

/**
 * 功能：直连申报公共接口
 */
public class MessageSendPlugin implements IBillWebApiPlugin {

    private static Log LOGGER = LogFactory.getLog(MessageSendPlugin.class);

    /**
     * These are the eight parameters that must be non-empty, as judged by EmptyCheckUtils, when
     * the key is directdeclare or fastpay.
     */
    private String[] fields = new String[]{"messageId","transrc","type","nsrsbh","skssqq","skssqz","sbdq","businessId"};

    private static final String DIRECT_DECLARE = "directdeclare";
    private static final String DIRECT_PAY = "fastpay";

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        LOGGER.info(ResManager.loadKDString("直连申报请求参数：","MessageSendPlugin_0", "taxc-tsate-mservice", new Object[0])+params);
        ApiResult result = new ApiResult();
        // If any step below throws, the exception is logged and a failed result is returned.
        try {
            result.setSuccess(true);
            result.setErrorCode(ErrorCode.SUCCESS.getCode());
            StringBuilder failedLog = new StringBuilder();
            SBMessageBaseVo vo = new SBMessageBaseVo();
            vo.setParams(params);
            // String.valueOf gives "null" text when businessId is absent; later Long.valueOf on it
            // then throws into the catch.
            String businessId = String.valueOf(params.get("businessId"));
            Long id = null;
            if(EmptyCheckUtils.isNotEmpty(params.get("recordid"))){
                id = Long.valueOf(String.valueOf(params.get("recordid")));
            }
            if(EmptyCheckUtils.isNotEmpty(params.get("downLoadYears"))){
                vo.setDownLoadYears((List)params.get("downLoadYears"));
            }
            if(params.get("org") != null){
                // The org lookup runs before the validations, so a tax number taken from the org
                // satisfies both the nsrsbh field check and the nsrsbh check below.
                vo.setOrg(params.get("org").toString());

                if(EmptyCheckUtils.isEmpty(params.get("nsrsbh"))){
                    //获取税号
                    DynamicObject taxorg = BusinessDataServiceHelper.loadSingle("bastax_taxorg", "unifiedsocialcode", new QFilter[]{new QFilter("id","=",params.get("org"))});
                    // This writes into the caller's params map, and later steps read nsrsbh from
                    // that map. A missing taxorg row makes taxorg null and throws into the catch.
                    params.put("nsrsbh",taxorg.get("unifiedsocialcode"));
                }
            }

            // This stops at the first missing field with a failed result, and both the declaration
            // and the record are marked failed.
            if(StringUtils.equals(DIRECT_PAY, String.valueOf(params.get("key"))) || StringUtils.equals(DIRECT_DECLARE, String.valueOf(params.get("key")))){
                for(String field : fields){
                    if(EmptyCheckUtils.isEmpty(params.get(field))){
                        result.setSuccess(false);
                        result.setErrorCode(ErrorCode.E0006.getCode());
                        result.setMessage(ResManager.loadKDString("参数","MessageSendPlugin_9", "taxc-tsate-mservice", new Object[0])+field+ResManager.loadKDString("不能为空，请联系技术人员","MessageSendPlugin_13", "taxc-tsate-mservice", new Object[0]));
                        failedLog.append(result.getMessage());
                        DirectDeclareLogUtils.updateDeclareStatusAndBackupData(businessId, id, "declarestatus", "declarefailed", ExecuteStatusEnum.FAILED.getCode(), failedLog);
                        return result;
                    }
                }
            }

            if(EmptyCheckUtils.isEmpty(params.get("nsrsbh"))) {
                result.setSuccess(false);
                result.setErrorCode(ErrorCode.E0006.getCode());
                result.setMessage(ResManager.loadKDString("纳税人识别号为空，请联系技术人员","MessageSendPlugin_14", "taxc-tsate-mservice", new Object[0]));
                failedLog.append(result.getMessage());
                // Unlike the field check, only the record status is updated here. id is null when
                // no recordid was sent.
                DirectDeclareLogUtils.updateStatus(id, ExecuteStatusEnum.FAILED.getCode(), failedLog);
                return result;
            }
            if(params.get("isQuery") != null ){
                vo.setQuery((Boolean)params.get("isQuery"));
            } else {
                vo.setQuery(false);
            }
            vo.setMessageId(String.valueOf(params.get("messageId")));
            vo.setNsrsbh(String.valueOf(params.get("nsrsbh")));
            // This is the request value, or "null" text when it is absent. It may be replaced
            // below by the area looked up from the tax number.
            vo.setSbdq(String.valueOf(params.get("sbdq")));
            if(EmptyCheckUtils.isNotEmpty(params.get("type"))){
                vo.setType(String.valueOf(params.get("type")));
            }
            if(EmptyCheckUtils.isNotEmpty(params.get("recordid"))){
                vo.setId(Long.valueOf(String.valueOf(params.get("recordid"))));
            }
            vo.setOperationType(String.valueOf(params.get("key")));
            // Only the sbjt and kkjt keys get a screenshot type, "1" and "2" respectively; other
            // keys leave it unset.
            if (StringUtils.equals("sbjt", String.valueOf(params.get("key")))) {
                vo.setScreenshotType("1");
            } else if (StringUtils.equals("kkjt", String.valueOf(params.get("key")))) {
                vo.setScreenshotType("2");
            }
            vo.setFormPkId(String.valueOf(params.get("formPkId")));
            if(params.get("skssqq") != null){
                // Dates must use the yyyy-MM-dd pattern.
                vo.setSkssqq(DateUtils.stringToDate(params.get("skssqq").toString(), "yyyy-MM-dd"));
            }
            if(params.get("skssqz") != null){
                vo.setSkssqz(DateUtils.stringToDate(params.get("skssqz").toString(), "yyyy-MM-dd"));
            }
            if(EmptyCheckUtils.isNotEmpty(params.get("ybtse"))){
                // ybtse must be numeric text, or the BigDecimal constructor throws
                // NumberFormatException into the catch.
                vo.setYbtse(new BigDecimal(String.valueOf(params.get("ybtse"))));
            }
            vo.setBusinessId(businessId);

            String supplierLabel = null;
            if (EmptyCheckUtils.isEmpty(params.get("supplier"))) {
                // The channel lookup runs only when no supplier is sent. If no channel is found,
                // supplierLabel stays null and getExtension later fails.
                DynamicObject channelObj = CommonInfoUtil.getChannel(Long.valueOf(businessId));
                if (channelObj != null) {
                    supplierLabel = channelObj.getDynamicObject("declarechannel").getString("number");
                }
            } else {
                supplierLabel = String.valueOf(params.get("supplier"));
            }

            if(params.get("key") != null){
                vo.setName(params.get("key").toString());
                //表单中文名称
                if(params.get(params.get("key")) != null){
                    // The key's value is itself used as a parameter name, so for key "sbjt" the
                    // form name is read from params.get("sbjt").
                    vo.setPzTypeName(params.get(params.get("key")).toString());
                }
            }
            if(params.get("supplier") != null){
                // datasource is set only from the request, so when the supplier comes from the
                // channel lookup, datasource stays unset.
                vo.setDatasource(params.get("supplier").toString());
            }

            if(params.get("sbdq") != null){
                // The sbdq parameter only triggers this lookup by tax number. If no area row is
                // found, the value from the request is kept.
                DynamicObject dqdmObj = CommonInfoUtil.getAreaInfoByNsrsbh(vo.getNsrsbh());
                if(dqdmObj != null) {
                    vo.setSbdq(dqdmObj.getString("xzqh"));
                }
            }
            if(params.get("orgname") != null){
                vo.setOrgName(params.get("orgname").toString());
            }

            ExtensionLoader<MessageSendService> extensionLoader = ExtensionLoader.getExtensionLoader(MessageSendService.class);
            // A null or unregistered supplier label makes getExtension throw, which ends in the
            // failed result.
            MessageSendService messageSendService = extensionLoader.getExtension(supplierLabel);
            Method method;
            if(vo.getQuery()){//查询时调用refresh方法
                method = MessageSendService.class.getMethod("refresh", SBMessageBaseVo.class);
            }else{
                // The method name comes from DeclareMethodEnums and must match a public
                // MessageSendService method that takes an SBMessageBaseVo.
                method = MessageSendService.class.getMethod(DeclareMethodEnums.getMethodNameByKey(String.valueOf(params.get("key"))), SBMessageBaseVo.class);
            }

            result = (ApiResult)method.invoke(messageSendService,vo);

        }catch (Exception e){
            // Errors from the service arrive wrapped by method.invoke, so the full trace logged by
            // ExceptionUtil is where the original cause appears.
            LOGGER.error(ResManager.loadKDString("处理失败，请联系技术人员：","MessageSendPlugin_15", "taxc-tsate-mservice", new Object[0])+e);
            LOGGER.error(ResManager.loadKDString("处理失败，请联系技术人员：","MessageSendPlugin_15", "taxc-tsate-mservice", new Object[0])+e.getMessage());
            LOGGER.error(ExceptionUtil.toString(e));
            result = ApiResult.fail(ResManager.loadKDString("处理失败，请联系技术人员：","MessageSendPlugin_15", "taxc-tsate-mservice", new Object[0])+e);
        }
        return result;
    }

}

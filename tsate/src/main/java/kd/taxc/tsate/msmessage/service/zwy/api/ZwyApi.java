/*
 * Static client for the remote tax service. Each public call gets a token, builds
 * BaseRequestParams with app id, random nonce, millisecond timestamp and token, adds business
 * parameters (taxProve also adds login extra info), calls genSign last, and posts the JSON to the
 * configured base URL plus a path. ZwyRequest maps that path to an API code. The reply's "code"
 * field decides the outcome: "0" gives a success ApiResult wrapping the raw reply text, and
 * anything else gives a failure carrying the "message" field.
 */
package kd.taxc.tsate.msmessage.service.zwy.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.tsate.common.ext.aisino.beans.IdentityData;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.msmessage.enums.KddlfsMappingEnums;
import kd.taxc.tsate.msmessage.service.KdDirectDeclareService;
import kd.taxc.tsate.msmessage.service.zwy.ZwyRequest;

public class ZwyApi {

    private static final String CODE_NUMBER = "code";
    private static final String MSG_NUMBER = "message";
    private static Log logger = LogFactory.getLog(ZwyApi.class);
    private static String ZWYTOKENKEY = "tsate_zwytoken_key";

    /**
     * 完税证明查询
     * @param skssqq
     * @param skssqz
     * @param taxCode
     * @param taxType
     * @return
     */
    public static ApiResult taxProve(String skssqq, String skssqz, String taxCode, String taxType, IdentityData identityData) {
        // skssqz must parse as a date; submitMonth is the month after the period end, so a period
        // ending in March sends April.
        Date skssqzTime = DateUtils.stringToDate(skssqz);
        String submitMonth = DateUtils.formatMonth(DateUtils.addMonth(skssqzTime,1));
        ApiResult tokenResult = refreshToken();
        // A token failure is returned unchanged, and no request is sent.
        if (!tokenResult.getSuccess()) return tokenResult;
        BaseRequestParams reqparams=getBaseRequstParams((String)tokenResult.getData(),identityData);
        // 构建参数params
        Map<String, Object> businessParams = new HashMap<>(8);
        businessParams.put("periodBegin", skssqq);
        businessParams.put("periodEnd", skssqz);
        businessParams.put("submitMonth", submitMonth);
        businessParams.put("taxCode", taxCode);
        businessParams.put("taxType", taxType);
        reqparams.addBusinessParams(businessParams);

        // 构建extraInfo
        reqparams.addExtraInfoParams(getExtralInfo(identityData));

        // Signing comes after business params and extra info are in place.
        reqparams.genSign();

        // 构建URl
        Map<String, String> configMap = CommonInfoUtil.getCommonConfigInfo();
        String baseUrl = configMap.get("zwy_base_url");
        String url = new StringBuilder(baseUrl).append("/taxopenservice/auto-tax/tax-info/get/tax/prove").toString();
        // 请求查询接口
        String rep = ZwyRequest.doPost(url, new HashMap<>(0), JSON.toJSONString(reqparams));
        JSONObject json = JSON.parseObject(rep);
        String code = json.getString(CODE_NUMBER);
        // Unlike the other calls, success here leaves the ApiResult message unset.
        if (!"0".equals(code)) {
            String msg = json.getString(MSG_NUMBER);
            return ApiResult.fail(msg);
        }
        return ApiResult.success(rep);
    }

    /**
     * 构建动态令牌和生成上送信息共有信息
     * @return
     */
    private static BaseRequestParams getBaseRequstParams(String token,IdentityData identityData) {
        // 构建appId
        Map<String, String> configMap = CommonInfoUtil.getCommonConfigInfo();
        // Both app id and base URL come from the common config map on each call.
        String appCode = configMap.get("zwy_app_id");

        // 生成签名所需的nonce,timestamp
        String nonce = UUID.randomUUID().toString();
        Long timestamp = System.currentTimeMillis();

        // 构建签名中的参数
        BaseRequestParams reqParams = new BaseRequestParams();
        reqParams.setAppId(appCode);
        reqParams.setNonce(nonce);
        reqParams.setTimestamp(timestamp.toString());
        reqParams.setToken(token);
        return reqParams;
    }

    /**
     * 构建ExtraInfo数据
     */
    private static Map<String, Object> getExtralInfo(IdentityData identityData) {
        // Calls getters on identityData, so a null argument throws NullPointerException.
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("username", identityData.getUsername());
        extraInfo.put("password", identityData.getPassword());
        extraInfo.put("taxmanName", identityData.getTaxmanName());
        extraInfo.put("taxmanPwd", identityData.getTaxmanPwd());
        extraInfo.put("dlsf", "5");
        // dlfs is looked up from the login type code through KddlfsMappingEnums.
        extraInfo.put("dlfs", KddlfsMappingEnums.getDlfsByCode(identityData.getLoginType()));

        Map<String, Object> additionalExtend = new HashMap<>();
        // sfzjhm is sent with the same value as username.
        additionalExtend.put("sfzjhm", identityData.getUsername());
        additionalExtend.put("shPhone", identityData.getTelephoneNum());
        additionalExtend.put("caPwd", identityData.getCapassword());
        // 上送机柜号和端口
        additionalExtend.put("rackId", identityData.getJghm());
        additionalExtend.put("rackPort", identityData.getJgport());

        extraInfo.put("additionalExtend", additionalExtend);
        return extraInfo;
    }

    /**
     * 刷新Token并返回Token
     */
    private static ApiResult refreshToken(){
        // The token is expected as a String in the result data, because callers cast it.
        return KdDirectDeclareService.getToken();
    }

    /**
     * 首页获取查询接口service
     */
    public static ApiResult declareDataQuery(String taskType,String nsrsbh) {
        ApiResult tokenResult = refreshToken();
        if (!tokenResult.getSuccess()) return tokenResult;
        // No identity data is needed, so only token, app id, nonce and timestamp are set.
        BaseRequestParams reqparams=getBaseRequstParams((String)tokenResult.getData(),null);
        // 构建参数params
        Map<String, Object> businessParams = new HashMap<>(8);
        businessParams.put("infoType",taskType);
        businessParams.put("taxCode", nsrsbh);
        reqparams.addBusinessParams(businessParams);
        reqparams.genSign();

        // 构建URl
        Map<String, String> configMap = CommonInfoUtil.getCommonConfigInfo();
        String baseUrl = configMap.get("zwy_base_url");
        String url = new StringBuilder(baseUrl).append("/taxopenservice/auto-tax/tax-info/get/home/information").toString();
        // 请求查询接口
        String rep = ZwyRequest.doPost(url, new HashMap<>(0), JSON.toJSONString(reqparams));
        JSONObject json = JSON.parseObject(rep);
        String code = json.getString(CODE_NUMBER);
        String msg = json.getString(MSG_NUMBER);
        if (!"0".equals(code)) {
            return ApiResult.fail(msg);
        }
        ApiResult successResult = ApiResult.success(rep);
        successResult.setMessage(msg);
        return successResult;
    }

    /**
     * 审批结果信息下载接口
     */
    public static ApiResult downLoadApprovedinfos(String nsrsbh) {
        ApiResult tokenResult = refreshToken();
        if (!tokenResult.getSuccess()) return tokenResult;
        Map<String, Object> businessParams = new HashMap<>(8);
        businessParams.put("taxCode",nsrsbh);
        // Uses the shared build-and-sign helper, so the business params are added before genSign.
        BaseRequestParams reqparams=getBaseRequstParamsAndBuildSignInfo((String) tokenResult.getData(),businessParams);
        String rep = ZwyRequest.doPost(buildUrl("/taxopenservice/auto-tax/tax-info/get/approvedinfos"), new HashMap<>(0), JSON.toJSONString(reqparams));
        return dealRespResult(rep);
    }

    /**
     * 通用请求：取令牌，业务参数签名后发送到账无忧路径 path
     */
    public static ApiResult request(String path, Map<String, Object> businessParams) {
        ApiResult tokenResult = refreshToken();
        if (!tokenResult.getSuccess()) return tokenResult;
        BaseRequestParams reqparams = getBaseRequstParamsAndBuildSignInfo((String) tokenResult.getData(), businessParams);
        // The path is appended verbatim to the base URL, so it must also be a key in ZwyRequest's
        // path table for an API code to resolve.
        return dealRespResult(ZwyRequest.doPost(buildUrl(path), new HashMap<>(0), JSON.toJSONString(reqparams)));
    }

    /**
     * 处理Resp返回信息
     */
    private static ApiResult dealRespResult(String rep) {
       return dealRespResultByNumber(rep, CODE_NUMBER, MSG_NUMBER);
    }

    /**
     * 处理Resp返回信息
     */
    private static ApiResult dealRespResultByNumber(String rep,String codeNumber,String msgNumber) {
        JSONObject json = JSON.parseObject(rep);
        // A missing code reads as null, which is not "0", so the reply counts as a failure.
        String code = json.getString(codeNumber);
        String msg = json.getString(msgNumber);
        if (!"0".equals(code)) {
            return ApiResult.fail(msg);
        }
        ApiResult successResult = ApiResult.success(rep);
        successResult.setMessage(msg);
        return successResult;
    }

    /**
     * 构建Url信息
     * @return
     */
    private static String buildUrl(String url) {
        Map<String, String> configMap = CommonInfoUtil.getCommonConfigInfo();
        String baseUrl = configMap.get("zwy_base_url");
        // No separator is added, so path is expected to start with "/".
        return new StringBuilder(baseUrl).append(url).toString();
    }

    /**
     * 构建共有请求信息，加入业务参数并生成签名
     * @param data token
     */
    private static BaseRequestParams getBaseRequstParamsAndBuildSignInfo(String data,Map<String, Object> businessParams) {
        // Passing null identity means no credentials are involved in the shared fields.
        BaseRequestParams reqparams=getBaseRequstParams(data,null);
        reqparams.addBusinessParams(businessParams);
        reqparams.genSign();
        return reqparams;
    }

}

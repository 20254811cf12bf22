/*
 * Serves the ZWY channel. directDeclare, fastPay and screenshot each build a tax-info payload from
 * the message and submit it through ZwyApi; on acceptance they save the returned requestId against
 * the message ID, and on rejection they mark the records failed. refresh later loads the
 * processing request for the message ID, polls the state or screenshot endpoint with that
 * requestId and, on a final state, updates the operation record and the request record, plus the
 * declaration status for declarations. A finished screenshot is also saved as a declaration
 * voucher. getToken is a separate call that exchanges the app credentials from config for a token.
 */
package kd.taxc.tsate.msmessage.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.taxc.tsate.business.TsateRequestInfoBusiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.enums.DeclareMethodEnums;
import kd.taxc.tsate.msmessage.service.zwy.ZwyRequest;
import kd.taxc.tsate.msmessage.service.zwy.api.ZwyApi;
import kd.taxc.tsate.msmessage.util.DirectDeclareLogUtils;
import kd.taxc.tsate.msmessage.util.SbpzRecordSaveUtils;

/**
 * 账无忧渠道服务：提交申报、扣款、截图并记下渠道请求ID（类型为请求 key，申报为空），refresh 按类型查询结果并更新申报表、操作记录与申报凭证
 */
public class KdDirectDeclareService implements MessageSendService {
    private static final String TOKEN_PATH = "/taxopenservice/auth/token/get";
    private static final String SUBMIT_PATH = "/taxopenservice/auto-tax/tax-info/submit";
    private static final String STATE_PATH = "/taxopenservice/auto-tax/tax-info/get/state";
    private static final String DEBIT_PATH = "/taxopenservice/auto-tax/tax-info/debit";
    private static final String SCREENSHOT_PATH = "/taxopenservice/auto-tax/tax-info/screenshot";
    private static final String SCREENSHOT_GET_PATH = "/taxopenservice/auto-tax/tax-company/screenshot/get";
    /**
     * refresh treats a stored request type equal to this key as a payment; submitTask stores the
     * message's operation type as that type.
     */
    private static final String FAST_PAY = "fastpay";
    /**
     * Status field written on the declaration record, with the value declared or declarefailed.
     */
    private static final String DECLARE_STATUS = "declarestatus";
    /**
     * Channel states: declared or failed end a declaration, paid or failed end a payment, and done
     * ends a screenshot.
     */
    private static final String STATE_DECLARED = "declared";
    private static final String STATE_FAILED = "failed";
    private static final String STATE_PAID = "paid";
    private static final String STATE_DONE = "done";

    /**
     * 取令牌：成功时 data 为令牌
     */
    public static ApiResult getToken() {
        Map<String, String> config = CommonInfoUtil.getCommonConfigInfo();
        Map<String, Object> params = new HashMap<>(4);
        params.put("appId", config.get("zwy_app_id"));
        params.put("appSecret", config.get("zwy_app_secret"));
        // The token call goes through ZwyRequest.doPost with empty headers, using the base URL
        // from config plus the token path.
        JSONObject json = JSON.parseObject(ZwyRequest.doPost(config.get("zwy_base_url") + TOKEN_PATH, new HashMap<>(0), params));
        // Any code other than the text 0, including a missing code, gives a failure carrying the
        // channel's message.
        if (!"0".equals(json.getString("code"))) {
            return ApiResult.fail(json.getString("message"));
        }
        return ApiResult.success(json.getJSONObject("data").getString("token"));
    }

    /**
     * 提交申报（税号、业务类型（未设时为申报表类型）、所属期、应补退税额）；渠道拒绝时申报表为申报失败、操作记录为失败
     */
    @Override
    public ApiResult directDeclare(SBMessageBaseVo vo) {
        ApiResult result = ZwyApi.request(SUBMIT_PATH, taxInfo(vo));
        if (result.getSuccess()) {
            // A null type marks the saved request as a declaration: in refresh a null type maps to
            // no method and is not fastpay, so it takes the declaration branch.
            saveRequestId(vo, result, null);
        } else {
            // A rejected declaration updates both the declaration status and the operation record;
            // String.valueOf turns a null message into the text null.
            DirectDeclareLogUtils.updateDeclareStatusAndBackupData(vo.getBusinessId(), vo.getId(), DECLARE_STATUS, "declarefailed",
                    ExecuteStatusEnum.FAILED.getCode(), new StringBuilder(String.valueOf(result.getMessage())));
        }
        return result;
    }

    /**
     * 扣款（申报的税号、业务类型、所属期、金额）；渠道拒绝时操作记录为失败，申报表不变
     */
    @Override
    public ApiResult fastPay(SBMessageBaseVo vo) {
        return submitTask(DEBIT_PATH, taxInfo(vo), vo);
    }

    /**
     * 截图：同扣款，另带截图类型
     */
    @Override
    public ApiResult screenshot(SBMessageBaseVo vo) {
        Map<String, Object> params = taxInfo(vo);
        // The screenshot type is added on top of the shared tax-info payload.
        params.put("screenshotType", vo.getScreenshotType());
        return submitTask(SCREENSHOT_PATH, params, vo);
    }

    /**
     * 查询结果：申报已申报时申报表为已申报、操作记录为成功，失败时为申报失败、失败；扣款只更新操作记录；
     * 截图生成后保存为申报凭证、操作记录为成功；其余状态不变
     */
    @Override
    public ApiResult refresh(SBMessageBaseVo vo) {
        // Only a request for this message ID that is still in processing status is looked up.
        DynamicObject request = TsateRequestInfoBusiness.queryOne(String.valueOf(vo.getId()), null, ExecuteStatusEnum.PROCESSING.getCode());
        if (request == null) {
            return ApiResult.fail("未找到处理中的申报请求：" + vo.getId());
        }
        String type = request.getString("type");
        // sbjt and kkjt both map to screenshot, so either key selects the screenshot endpoint and
        // branch.
        boolean screenshot = "screenshot".equals(DeclareMethodEnums.getMethodNameByKey(type));
        Map<String, Object> params = new HashMap<>(2);
        params.put("requestId", request.getString("requestid"));
        ApiResult result = ZwyApi.request(screenshot ? SCREENSHOT_GET_PATH : STATE_PATH, params);
        if (!result.getSuccess()) {
            return result;
        }
        // The result data is the raw JSON text of the reply; its data object holds state, message
        // and, for screenshots, url.
        JSONObject data = JSON.parseObject((String) result.getData()).getJSONObject("data");
        String state = data.getString("state");
        StringBuilder message = new StringBuilder(String.valueOf(data.getString("message")));
        if (screenshot) {
            // A screenshot that is not yet done leaves every record unchanged, so a later refresh
            // polls it again.
            if (STATE_DONE.equals(state)) {
                SbpzRecordSaveUtils.dealUrlAndSave(data.getString("url"), SupplierEnum.ZWY, vo);
                finish(vo, request, ExecuteStatusEnum.SUCCESS, message);
            }
        } else if (FAST_PAY.equals(type)) {
            // Only paid or failed are final for a payment: paid gives success and failed gives
            // failure, while any other state keeps the request processing.
            if (STATE_PAID.equals(state) || STATE_FAILED.equals(state)) {
                finish(vo, request, STATE_PAID.equals(state) ? ExecuteStatusEnum.SUCCESS : ExecuteStatusEnum.FAILED, message);
            }
        } else if (STATE_DECLARED.equals(state) || STATE_FAILED.equals(state)) {
            // For a declaration, declared gives declaration status declared with success, and
            // failed gives declarefailed with failure; any other state changes nothing.
            boolean declared = STATE_DECLARED.equals(state);
            ExecuteStatusEnum status = declared ? ExecuteStatusEnum.SUCCESS : ExecuteStatusEnum.FAILED;
            DirectDeclareLogUtils.updateDeclareStatusAndBackupData(vo.getBusinessId(), vo.getId(), DECLARE_STATUS, declared ? "declared" : "declarefailed",
                    status.getCode(), message);
            // The request record gets the same status as the operation record, so it is no longer
            // processing.
            TsateRequestInfoBusiness.updateStatus(request.getLong("id"), status.getCode());
        }
        // The poll result is returned whether or not a final state was reached.
        return result;
    }

    /**
     * Shared payload for all three submissions; the business type wins when set, so with a null
     * business type the declaration type is sent as taxType.
     */
    private static Map<String, Object> taxInfo(SBMessageBaseVo vo) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("taxCode", vo.getNsrsbh());
        params.put("taxType", vo.getBusinessType() == null ? vo.getType() : vo.getBusinessType());
        params.put("periodBegin", DateUtils.format(vo.getSkssqq()));
        params.put("periodEnd", DateUtils.format(vo.getSkssqz()));
        // The amount is the message's ybtse, the amount due or refundable.
        params.put("amount", vo.getYbtse());
        return params;
    }

    /**
     * 提交扣款或截图，请求ID的类型为请求 key；渠道拒绝时操作记录为失败
     */
    private static ApiResult submitTask(String path, Map<String, Object> params, SBMessageBaseVo vo) {
        ApiResult result = ZwyApi.request(path, params);
        if (result.getSuccess()) {
            saveRequestId(vo, result, vo.getOperationType());
        } else {
            // Unlike directDeclare, a rejected payment or screenshot only marks the operation
            // record failed and leaves the declaration status as it was.
            DirectDeclareLogUtils.updateStatus(vo.getId(), ExecuteStatusEnum.FAILED.getCode(), new StringBuilder(String.valueOf(result.getMessage())));
        }
        return result;
    }

    private static void saveRequestId(SBMessageBaseVo vo, ApiResult result, String type) {
        // Reads requestId from the data object of the accepted reply; it is saved with the org,
        // the message ID and supplier ZWY, and refresh later looks it up by message ID.
        String requestId = JSON.parseObject((String) result.getData()).getJSONObject("data").getString("requestId");
        TsateRequestInfoBusiness.saveRequestId(vo.getOrg(), requestId, String.valueOf(vo.getId()), type, null, SupplierEnum.ZWY);
    }

    private static void finish(SBMessageBaseVo vo, DynamicObject request, ExecuteStatusEnum status, StringBuilder message) {
        // The operation record is updated first, then the request record, both to the same status.
        DirectDeclareLogUtils.updateStatus(vo.getId(), status.getCode(), message);
        TsateRequestInfoBusiness.updateStatus(request.getLong("id"), status.getCode());
    }
}

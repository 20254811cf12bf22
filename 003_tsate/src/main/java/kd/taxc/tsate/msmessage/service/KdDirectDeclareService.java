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
import kd.taxc.tsate.msmessage.service.zwy.ZwyRequest;
import kd.taxc.tsate.msmessage.service.zwy.api.ZwyApi;
import kd.taxc.tsate.msmessage.util.DirectDeclareLogUtils;

/**
 * 账无忧渠道服务：提交申报并记下渠道请求ID，refresh 查询申报状态并更新申报表与操作记录
 */
public class KdDirectDeclareService implements MessageSendService {
    private static final String TOKEN_PATH = "/taxopenservice/auth/token/get";
    private static final String SUBMIT_PATH = "/taxopenservice/auto-tax/tax-info/submit";
    private static final String STATE_PATH = "/taxopenservice/auto-tax/tax-info/get/state";
    private static final String DECLARE_STATUS = "declarestatus";
    private static final String STATE_DECLARED = "declared";
    private static final String STATE_FAILED = "failed";

    /**
     * 取令牌：成功时 data 为令牌
     */
    public static ApiResult getToken() {
        Map<String, String> config = CommonInfoUtil.getCommonConfigInfo();
        Map<String, Object> params = new HashMap<>(4);
        params.put("appId", config.get("zwy_app_id"));
        params.put("appSecret", config.get("zwy_app_secret"));
        JSONObject json = JSON.parseObject(ZwyRequest.doPost(config.get("zwy_base_url") + TOKEN_PATH, new HashMap<>(0), params));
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
        Map<String, Object> params = new HashMap<>(8);
        params.put("taxCode", vo.getNsrsbh());
        params.put("taxType", vo.getBusinessType() == null ? vo.getType() : vo.getBusinessType());
        params.put("periodBegin", DateUtils.format(vo.getSkssqq()));
        params.put("periodEnd", DateUtils.format(vo.getSkssqz()));
        params.put("amount", vo.getYbtse());
        ApiResult result = ZwyApi.request(SUBMIT_PATH, params);
        if (result.getSuccess()) {
            String requestId = JSON.parseObject((String) result.getData()).getJSONObject("data").getString("requestId");
            TsateRequestInfoBusiness.saveRequestId(vo.getOrg(), requestId, String.valueOf(vo.getId()), null, null, SupplierEnum.ZWY);
        } else {
            DirectDeclareLogUtils.updateDeclareStatusAndBackupData(vo.getBusinessId(), vo.getId(), DECLARE_STATUS, "declarefailed",
                    ExecuteStatusEnum.FAILED.getCode(), new StringBuilder(String.valueOf(result.getMessage())));
        }
        return result;
    }

    /**
     * 查询申报状态：已申报时申报表为已申报、操作记录为成功，失败时为申报失败、失败；其余状态不变
     */
    @Override
    public ApiResult refresh(SBMessageBaseVo vo) {
        DynamicObject request = TsateRequestInfoBusiness.queryOne(String.valueOf(vo.getId()), null, ExecuteStatusEnum.PROCESSING.getCode());
        if (request == null) {
            return ApiResult.fail("未找到处理中的申报请求：" + vo.getId());
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("requestId", request.getString("requestid"));
        ApiResult result = ZwyApi.request(STATE_PATH, params);
        if (!result.getSuccess()) {
            return result;
        }
        JSONObject data = JSON.parseObject((String) result.getData()).getJSONObject("data");
        String state = data.getString("state");
        if (STATE_DECLARED.equals(state) || STATE_FAILED.equals(state)) {
            boolean declared = STATE_DECLARED.equals(state);
            ExecuteStatusEnum status = declared ? ExecuteStatusEnum.SUCCESS : ExecuteStatusEnum.FAILED;
            DirectDeclareLogUtils.updateDeclareStatusAndBackupData(vo.getBusinessId(), vo.getId(), DECLARE_STATUS, declared ? "declared" : "declarefailed",
                    status.getCode(), new StringBuilder(String.valueOf(data.getString("message"))));
            TsateRequestInfoBusiness.updateStatus(request.getLong("id"), status.getCode());
        }
        return result;
    }
}

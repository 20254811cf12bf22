/*
 * Client for the qxy HTTP API. Each public method builds a JSON request and hands it to post,
 * which signs it, sends it and maps the reply into a TaxResult carrying RepTaskData. Config
 * entries read on every call give the base URL, the app key and the app secret. Success means the
 * reply code equals the shared success code.
 */
package kd.taxc.tsate.msmessage.service.qxy.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.HttpUtil;
import kd.taxc.tsate.msmessage.service.qxy.bean.RepTaskData;
import kd.taxc.tsate.msmessage.service.qxy.bean.ZsxmRequestData;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyApiConstant;
import kd.taxc.tsate.msmessage.service.qxy.helper.QxyReqHelper;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 企享云接口：请求头带应用key、时间戳与签名（应用key+时间戳+请求体+应用密钥的 SHA-256），返回码 0000 为成功
 */
public class QxyApi {
    private static final String WSPZ_PATH = "/api/declare/wspz/download";
    private static final String PDF_PATH = "/api/declare/pdf/download";
    private static final String PDF_HISTORY_PATH = "/api/declare/pdf/history/download";
    private static final String TASK_STATUS_PATH = "/api/task/status";

    /**
     * 发起完税凭证下载任务
     */
    public static TaxResult<RepTaskData> downloadWspz(String qyId, List<ZsxmRequestData> requestData) {
        // Common request fields come from QxyReqHelper; zsxmList carries every tax item of the
        // task in one request.
        JSONObject reqJson = QxyReqHelper.buildCommonRequest(qyId);
        reqJson.put("zsxmList", requestData);
        return post(WSPZ_PATH, reqJson);
    }

    /**
     * 发起申报表文件下载任务：往期按申报日期区间查询，当期按当前年月查询
     */
    public static TaxResult<RepTaskData> downloadDeclarePdf(String qyId, ZsxmRequestData requestData) {
        // isPassDate picks the history endpoint or the current endpoint, and each endpoint gets
        // its own request shape from the helper.
        if (QxyReqHelper.isPassDate(requestData)) {
            return post(PDF_HISTORY_PATH, QxyReqHelper.buildPassDateReqData(qyId, requestData));
        }
        return post(PDF_PATH, QxyReqHelper.buildNowDateReqData(qyId, requestData));
    }

    public static TaxResult<RepTaskData> getTaskStatus(String qyId, String taskId) {
        JSONObject reqJson = new JSONObject();
        // The status query sends only the company ID as aggOrgId and the task ID, without the
        // common request fields.
        reqJson.put("aggOrgId", qyId);
        reqJson.put("taskId", taskId);
        return post(TASK_STATUS_PATH, reqJson);
    }

    private static TaxResult<RepTaskData> post(String path, JSONObject reqJson) {
        Map<String, String> config = CommonInfoUtil.getCommonConfigInfo();
        String appKey = config.get(QxyApiConstant.APP_KEY);
        // The millisecond timestamp is both sent in a header and signed, so both must use this one
        // value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The body is serialized once, so the signed text and the sent text are the same string.
        String body = reqJson.toJSONString();
        Map<String, String> headers = new HashMap<>(4);
        headers.put("appKey", appKey);
        headers.put("timestamp", timestamp);
        // SHA-256 hex of app key, timestamp, body and app secret joined in that order; a missing
        // config value joins as the text null.
        headers.put("sign", DigestUtils.sha256Hex(appKey + timestamp + body + config.get(QxyApiConstant.APP_SECRET)));
        JSONObject rep = JSON.parseObject(HttpUtil.doPost(config.get(QxyApiConstant.BASE_URL) + path, headers, body));
        TaxResult<RepTaskData> result = new TaxResult<>();
        // Any reply code other than 0000, including a missing one, marks the result failed, and
        // the message is copied either way.
        result.setSuccess(QxyApiConstant.SUCCESS_CODE.equals(rep.getString("code")));
        result.setMessage(rep.getString("message"));
        JSONObject data = rep.getJSONObject("data");
        // A reply without a data object leaves the result's data unset.
        if (data != null) {
            result.setData(data.toJavaObject(RepTaskData.class));
        }
        return result;
    }
}

package kd.taxc.standin.qxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.taxc.standin.StandInServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in of the QXY (企享云) channel server: checks each request's app key and signature
 * (SHA-256 of app key, timestamp, body and app secret), issues download task ids, keeps each task
 * running until its second status query and then finished, and makes the voucher file from the
 * task's request. A period that has not begun has no voucher: the task finishes without a file.
 */
public class QxyServer extends StandInServer {
    private static final String OK = "0000";
    private static final String FILE_PATH = "/file/";
    private final String appKey;
    private final String appSecret;
    private final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();

    public QxyServer(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected byte[] answer(String path, Headers headers, String body) {
        if (path.startsWith(FILE_PATH)) {
            JSONObject task = tasks.get(path.substring(FILE_PATH.length()));
            return task == null ? null : ("企享云凭证 " + task.getJSONObject("item").toJSONString()).getBytes(StandardCharsets.UTF_8);
        }
        if (!appKey.equals(headers.getFirst("appKey"))
                || !DigestUtils.sha256Hex(appKey + headers.getFirst("timestamp") + body + appSecret).equals(headers.getFirst("sign"))) {
            return reply("4001", "签名校验失败", null);
        }
        JSONObject request = JSON.parseObject(body);
        if (StringUtils.isBlank(request.getString("aggOrgId"))) {
            return reply("4002", "企业ID不能为空", null);
        }
        switch (path) {
            case "/api/declare/wspz/download":
                return newTask("wspzFileUrl", request.getJSONArray("zsxmList").getJSONObject(0));
            case "/api/declare/pdf/download":
                return newTask("sbbFileUrl", request.getJSONArray("zsxmList").getJSONObject(0));
            case "/api/declare/pdf/history/download":
                return newTask("sbbFileUrl", new JSONObject().fluentPut("ssqQ", request.get("skssqq")).fluentPut("ssqZ", request.get("skssqz"))
                        .fluentPut("yzpzzlDm", request.get("yzpzzlDms")));
            case "/api/task/status":
                return status(request.getString("taskId"));
            default:
                return null;
        }
    }

    private byte[] newTask(String urlKey, JSONObject item) {
        if (StringUtils.isAnyBlank(item.getString("ssqQ"), item.getString("ssqZ"), item.getString("yzpzzlDm"))) {
            return reply("4003", "所属期和凭证种类不能为空", null);
        }
        String taskId = UUID.randomUUID().toString().replace("-", "");
        tasks.put(taskId, new JSONObject().fluentPut("urlKey", urlKey).fluentPut("item", item).fluentPut("polls", 0));
        return reply(OK, "任务已创建", new JSONObject().fluentPut("taskId", taskId));
    }

    private byte[] status(String taskId) {
        JSONObject task = tasks.get(taskId);
        if (task == null) {
            return reply("4004", "任务不存在", null);
        }
        int polls = task.getIntValue("polls") + 1;
        task.put("polls", polls);
        JSONObject data = new JSONObject().fluentPut("taskId", taskId);
        if (polls == 1) {
            return reply(OK, "成功", data.fluentPut("taskStatus", "RUNNING").fluentPut("taskResultMessage", "任务执行中"));
        }
        boolean begun = task.getJSONObject("item").getString("ssqQ").compareTo(LocalDate.now().toString()) <= 0;
        JSONObject detail = new JSONObject();
        if (begun) {
            detail.put(task.getString("urlKey"), getBaseUrl() + FILE_PATH + taskId);
        }
        return reply(OK, "成功", data.fluentPut("taskStatus", "SUCCESS").fluentPut("taskResultMessage", begun ? "下载成功" : "所属期内无凭证")
                .fluentPut("detailInfo", detail));
    }
}

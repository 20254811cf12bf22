package kd.taxc.standin.zwy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.standin.StandInServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in of the ZWY (账无忧) channel server: gives tokens to the app it was made for, checks each
 * request's token and signature (SHA-256 of the request without sign, keys sorted), accepts
 * declarations and answers state, tax-prove, home-information and approval queries from the ones it
 * keeps. A declaration whose period has not ended yet fails. A debit is accepted only for a declared
 * declaration of its tax code, type and period; a screenshot is made of such a declaration (type 1) or
 * debit (type 2), is ready from its second query on, and is then handed back by URL.
 */
public class ZwyServer extends StandInServer {
    private static final String PREFIX = "/taxopenservice/";
    private static final String DECLARED = "declared";
    private static final String FILE_PATH = "/file/";
    private final String appId;
    private final String appSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> declarations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JSONObject> debits = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JSONObject> screenshots = Collections.synchronizedMap(new LinkedHashMap<>());

    public ZwyServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    protected byte[] answer(String path, Headers headers, String body) {
        if (path.startsWith(FILE_PATH)) {
            JSONObject shot = screenshots.get(path.substring(FILE_PATH.length()));
            return shot == null ? null : ("账无忧截图 " + shot.getJSONObject("source").toJSONString()).getBytes(StandardCharsets.UTF_8);
        }
        JSONObject request = JSON.parseObject(body);
        if ((PREFIX + "auth/token/get").equals(path)) {
            if (!appId.equals(request.getString("appId")) || !appSecret.equals(request.getString("appSecret"))) {
                return reply("401", "appId或appSecret错误", null);
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return reply("0", "成功", new JSONObject().fluentPut("token", token));
        }
        String sign = (String) request.remove("sign");
        if (!tokens.contains(request.getString("token"))) {
            return reply("401", "token无效", null);
        }
        if (!DigestUtils.sha256Hex(JSON.toJSONString(request, SerializerFeature.MapSortField)).equals(sign)) {
            return reply("402", "签名错误", null);
        }
        JSONObject params = request.getJSONObject("params");
        String taxCode = params.getString("taxCode");
        switch (path.replace(PREFIX + "auto-tax/tax-info/", "")) {
            case "submit":
                return submit(params);
            case "debit":
                return match(declarations, params) == null ? reply("1", "未找到该税号、税种、所属期的已申报记录，不能扣款", null)
                        : accept(debits, params, new JSONObject().fluentPut("state", "paid").fluentPut("message", "扣款成功"));
            case "screenshot":
                boolean ofDebit = "2".equals(params.getString("screenshotType"));
                JSONObject source = match(ofDebit ? debits : declarations, params);
                return source == null ? reply("1", ofDebit ? "没有可截图的扣款记录" : "没有可截图的申报记录", null)
                        : accept(screenshots, params, new JSONObject().fluentPut("source", source).fluentPut("polls", 0));
            case PREFIX + "auto-tax/tax-company/screenshot/get":
                return screenshotFile(params.getString("requestId"));
            case "get/state":
                JSONObject declaration = declarations.getOrDefault(params.getString("requestId"), debits.get(params.getString("requestId")));
                return declaration == null ? reply("1", "申报请求不存在", null) : reply("0", "成功", declaration);
            case "get/tax/prove":
                return reply("0", "成功", find(taxCode, true).stream().filter(d -> d.getString("taxType").equals(params.getString("taxType"))
                        && d.getString("periodBegin").compareTo(params.getString("periodBegin")) >= 0
                        && d.getString("periodEnd").compareTo(params.getString("periodEnd")) <= 0).collect(Collectors.toList()));
            case "get/home/information":
                return reply("0", "成功", find(taxCode, false));
            case "get/approvedinfos":
                return reply("0", "成功", find(taxCode, true));
            default:
                return null;
        }
    }

    private byte[] submit(JSONObject params) {
        for (String key : new String[] {"taxCode", "taxType", "periodBegin", "periodEnd"}) {
            if (StringUtils.isBlank(params.getString(key))) {
                return reply("1", "缺少参数" + key, null);
            }
        }
        boolean ended = params.getString("periodEnd").compareTo(LocalDate.now().toString()) < 0;
        return accept(declarations, params, new JSONObject().fluentPut("state", ended ? DECLARED : "failed")
                .fluentPut("message", ended ? "申报成功" : "税款所属期未结束，不能申报"));
    }

    /** Keeps a new entry (the request's params and the entry's fields) under a new request id and answers that id. */
    private static byte[] accept(Map<String, JSONObject> entries, JSONObject params, JSONObject entry) {
        String requestId = UUID.randomUUID().toString();
        entries.put(requestId, new JSONObject(new LinkedHashMap<>(params)).fluentPutAll(entry).fluentPut("requestId", requestId));
        return reply("0", "受理成功", new JSONObject().fluentPut("requestId", requestId).fluentPut("taxType", params.get("taxType")));
    }

    /** The declared declaration, or the debit, of the request's tax code, type and period. */
    private static JSONObject match(Map<String, JSONObject> entries, JSONObject params) {
        synchronized (entries) {
            return entries.values().stream().filter(e -> !"failed".equals(e.getString("state"))).filter(e -> Stream.of("taxCode", "taxType", "periodBegin", "periodEnd")
                    .allMatch(key -> StringUtils.equals(e.getString(key), params.getString(key)))).findFirst().orElse(null);
        }
    }

    private byte[] screenshotFile(String requestId) {
        JSONObject shot = screenshots.get(requestId);
        if (shot == null) {
            return reply("1", "截图请求不存在", null);
        }
        shot.put("polls", shot.getIntValue("polls") + 1);
        if (shot.getIntValue("polls") == 1) {
            return reply("0", "截图生成中", new JSONObject().fluentPut("state", "processing"));
        }
        return reply("0", "成功", new JSONObject().fluentPut("state", "done").fluentPut("message", "截图成功").fluentPut("url", getBaseUrl() + FILE_PATH + requestId));
    }

    private List<JSONObject> find(String taxCode, boolean declaredOnly) {
        synchronized (declarations) {
            return declarations.values().stream().filter(d -> d.getString("taxCode").equals(taxCode))
                    .filter(d -> !declaredOnly || DECLARED.equals(d.getString("state"))).collect(Collectors.toList());
        }
    }
}

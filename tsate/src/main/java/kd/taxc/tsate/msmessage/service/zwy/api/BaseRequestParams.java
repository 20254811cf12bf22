/*
 * Collects the common request fields, merges business and extra parameters into maps, and signs
 * them. Callers set every field and add every parameter first, then call genSign last, because any
 * change after signing is not covered by sign.
 */
package kd.taxc.tsate.msmessage.service.zwy.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 账无忧请求公共参数：应用ID、随机数、时间戳、令牌、业务参数、附加信息与签名
 */
public class BaseRequestParams {
    private String appId;
    private String nonce;
    private String timestamp;
    private String token;
    /**
     * Starts empty, so addBusinessParams can merge at once; a later call with the same key
     * overwrites the earlier value.
     */
    private Map<String, Object> params = new HashMap<>(8);
    /**
     * Stays null until addExtraInfoParams is first called; while null, fastjson leaves it out of
     * the signed JSON, since null values are dropped by default.
     */
    private Map<String, Object> extraInfo;
    private String sign;

    public void addBusinessParams(Map<String, Object> businessParams) {
        params.putAll(businessParams);
    }

    public void addExtraInfoParams(Map<String, Object> extraInfoParams) {
        if (extraInfo == null) {
            extraInfo = new HashMap<>(8);
        }
        extraInfo.putAll(extraInfoParams);
    }

    /**
     * 签名：除 sign 外的全部参数按键排序（含嵌套）、略去空值后的 JSON 的 SHA-256
     */
    public void genSign() {
        // toJSON reads the bean through its getters, and every field here has one, so all seven
        // reach the content.
        JSONObject content = (JSONObject) JSON.toJSON(this);
        // Dropping sign keeps an earlier signature out of the digest, so calling genSign twice
        // gives the same value.
        content.remove("sign");
        sign = DigestUtils.sha256Hex(JSON.toJSONString(content, SerializerFeature.MapSortField));
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public String getSign() {
        return sign;
    }
}

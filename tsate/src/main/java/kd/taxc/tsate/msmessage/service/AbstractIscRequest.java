/*
 * Base for channel HTTP clients. post sends the body straight through the subclass's own post
 * while its integration switch is off. While the switch is on, post asks the subclass for an
 * integration API code and runs the call through IscApiService. Subclasses supply the channel
 * name, the switch, the direct post and the code lookup.
 */
package kd.taxc.tsate.msmessage.service;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.isc.IscApiService;
import kd.taxc.tsate.common.util.CommonInfoUtil;

/**
 * 渠道 http 请求：集成云开关打开时按接口编码经集成云转发，否则直接请求
 */
public abstract class AbstractIscRequest {

    /** 渠道名称 */
    protected abstract String name();

    protected abstract boolean getIscSwitch();

    protected abstract Object doHttpUtilPost(String url, Map<String, String> headers, Object body);

    /** 请求对应的集成云接口编码，无则为 null */
    protected abstract String resolveApiCode(String url, Map<String, String> headers, Map<String, Object> params);

    /**
     * 公共配置（tsate_config）中的开关，值为 true 时打开
     */
    protected boolean querySwitch(String name) {
        // Boolean.parseBoolean gives false for null or for any text other than true (case
        // ignored), so a missing config entry keeps the switch off.
        return Boolean.parseBoolean(CommonInfoUtil.getCommonConfigInfo().get(name));
    }

    /**
     * @param body JSON 文本或参数 Map
     */
    public Object post(String url, Map<String, String> headers, Object body) {
        if (!getIscSwitch()) {
            return doHttpUtilPost(url, headers, body);
        }
        // A String body is parsed into a JSON object, which fastjson models as a Map; any other
        // body is cast to Map, so a body of another type fails here with ClassCastException.
        Map<String, Object> params = body instanceof String ? JSON.parseObject((String) body) : (Map<String, Object>) body;
        String apiCode = resolveApiCode(url, headers, params);
        // Without a code there is no integration route, so the call fails with the channel name
        // and the URL instead of falling back to a direct post.
        if (apiCode == null) {
            throw new KDBizException(name() + ResManager.loadKDString("接口未配置集成云编码：", "AbstractIscRequest_0", "taxc-tsate-mservice", new Object[0]) + url);
        }
        return IscApiService.execute(apiCode, params);
    }
}

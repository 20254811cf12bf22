/*
 * HTTP request adapter for the "Zwy" service on top of AbstractIscRequest. It supplies the display
 * name, reads the ISC switch and posts directly through HttpUtil. resolveApiCode maps a request
 * URL's path to an integration API code via a fixed table. The static doPost methods send every
 * call through one shared instance and return the result's text.
 */
package kd.taxc.tsate.msmessage.service.zwy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.tsate.common.util.HttpUtil;
import kd.taxc.tsate.msmessage.service.AbstractIscRequest;

/**
 * <pre>
 *     账无忧接口http请求，按请求路径映射集成云apicode
 * </pre>
 */
public class ZwyRequest extends AbstractIscRequest {
    Log logger = LogFactory.getLog(ZwyRequest.class);

    /**
     * One shared instance serves both static doPost methods; its state is the logger and the
     * static table.
     */
    private static ZwyRequest req = new ZwyRequest();
    /**
     * Lookup uses only URL.getPath(), so a query string is ignored but the path must match a key
     * exactly. A URL whose path is /taxopenservice/auth/token/get followed by ?a=1 still gives
     * script_zwy_token.
     */
    private static Map<String, String> pathToCodeMap = new HashMap<>(16);
    static {
        pathToCodeMap.put("/taxopenservice/auth/token/get", "script_zwy_token");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/save/with-data", "script_zwy_withdata");
        pathToCodeMap.put("/taxopenservice/auto-tax/company/save", "script_zwy_saveqyxx");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/submit", "script_zwy_declare");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/debit", "script_zwy_pay");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/state", "script_zwy_query");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-company/verify", "script_zwy_verify");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/obtain_qc", "script_zwy_obtainqc");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-company/screenshot/get", "script_zwy_screenshotget");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/screenshot", "script_zwy_screenshot");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/taxdata", "script_zwy_gettaxdata");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/obtain-history", "script_zwy_obtainhistory");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/data/pdf", "script_zwy_datapdf");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/search/result", "script_zwy_searchresult");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/tax/prove", "script_zwy_taxprove");
        // This shorter path is its own key; because matching is exact, it never captures the
        // longer tax-info/get/... paths.
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get", "script_zwy_get");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/home/information", "script_zwy_queryhomeinfo");
        pathToCodeMap.put("/taxopenservice/auto-tax/tax-info/get/approvedinfos", "script_zwy_approvedinfos");

    }

    @Override
    protected String name() {
        return ResManager.loadKDString("账无忧", "ZwyRequest_0", "taxc-tsate-mservice",
                new Object[0]);
    }

    @Override
    protected boolean getIscSwitch() {
        return querySwitch("ISC_SWITCH_ZWY");
    }

    @Override
    protected Object doHttpUtilPost(String url, Map<String, String> headers, Object body) {
        // A String body is posted as raw text and anything else is cast to a map. A body of any
        // other type throws ClassCastException.
        if (body instanceof String) {
            return HttpUtil.doPost(url, headers, (String) body);
        } else {
            return HttpUtil.doPost(url, headers, (Map<String, Object>) body);
        }
    }

    @Override
    protected String resolveApiCode(String url, Map<String, String> headers,
                                    Map<String, Object> params) {
        // Returns null when the URL is malformed or its path is not in the table; both cases are
        // only logged here.
        String apiCode = null;
        try {
            URL netUrl = new URL(url);
            String path = netUrl.getPath();
            apiCode = pathToCodeMap.get(path);
        } catch (MalformedURLException e) {
            logger.error("请求url转换类型错误：" + url);
        }
        if (apiCode == null) {
            logger.error("未正确获取到集成云apicode：" + url);
        }
        return apiCode;
    }

    public static String doPost(String url, Map<String, String> headers, String body) {
        // The result of post is turned into text with toString, so a null result would throw here.
        return req.post(url, headers, body).toString();
    }

    public static String doPost(String url, Map<String, String> headers, Map<String, Object> params) {
        return req.post(url, headers, params).toString();
    }
}

/*
 * Sends requests over HttpURLConnection through one private request method: both doPost overloads
 * end there with a UTF-8 body, and doGetFile reads the raw bytes. Every failure, whether an error
 * status or an I/O error, surfaces as a KDBizException that names the URL.
 */
package kd.taxc.tsate.common.util;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kd.bos.exception.KDBizException;

/**
 * HTTP 请求工具：POST 以 JSON 提交，GET 下载文件
 */
public class HttpUtil {
    /**
     * In milliseconds, applied separately to connecting and to each read, so a slow download can
     * exceed 30 seconds in total as long as data keeps arriving.
     */
    private static final int TIMEOUT = 30000;

    public static String doPost(String url, Map<String, String> headers, String body) {
        // The response bytes are decoded as UTF-8 whatever charset the server declares.
        return new String(request("POST", url, headers, body), StandardCharsets.UTF_8);
    }

    /**
     * 参数以 JSON 提交
     */
    public static String doPost(String url, Map<String, String> headers, Map<String, Object> params) {
        return doPost(url, headers, JSON.toJSONString(params));
    }

    /**
     * 下载文件内容
     */
    public static byte[] doGetFile(String url) {
        return request("GET", url, null, null);
    }

    private static byte[] request(String method, String url, Map<String, String> headers, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (headers != null) {
                // Caller headers are set after the default, so a Content-Type given in headers
                // replaces it.
                headers.forEach(conn::setRequestProperty);
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or above throws before the body is read, so the caller never sees
            // an error response's text.
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new KDBizException(String.format("请求失败（HTTP %s）：%s", conn.getResponseCode(), url));
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    content.write(buffer, 0, n);
                }
            }
            return content.toByteArray();
        } catch (IOException e) {
            throw new KDBizException(String.format("请求失败：%s %s", url, e.getMessage()));
        }
    }
}

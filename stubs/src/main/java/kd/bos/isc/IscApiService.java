package kd.bos.isc;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/**
 * Platform stand-in for the integration service (集成云): posts an api code's params as JSON to the
 * URL the host registered for that code and returns the answer text.
 */
public class IscApiService {
    private static final Map<String, String> URLS = new ConcurrentHashMap<>();

    public static void register(String apiCode, String url) {
        URLS.put(apiCode, url);
    }

    public static String execute(String apiCode, Map<String, Object> params) {
        String url = URLS.get(apiCode);
        if (url == null) {
            throw new KDBizException("集成云未注册接口：" + apiCode);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

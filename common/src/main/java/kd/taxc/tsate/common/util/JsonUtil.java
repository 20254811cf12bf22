/*
 * A thin wrapper over fastjson parseObject that binds a JSON string to the given class.
 */
package kd.taxc.tsate.common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}

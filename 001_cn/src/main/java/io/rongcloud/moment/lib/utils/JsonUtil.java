package io.rongcloud.moment.lib.utils;

import com.google.gson.Gson;

/**
 * Gson 序列化工具。
 */
public class JsonUtil {
    /**
     * Gson is thread-safe, so one shared instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws JsonSyntaxException when the text is not JSON of that class.
     */
    public static <T> T stringToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

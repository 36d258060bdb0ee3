/*
 * Converts the sort list to and from JSON with one shared Gson instance, and decodes
 * percent-encoded text.
 */
package com.ixdabex.workstudio.utils;

import org.json.JSONException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdabex.workstudio.internal.SortInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserTool {
    private static final Gson GSON = new Gson();

    /**
     * sort_data 的 JSON 文本转为栏目列表，空文本得到空列表
     */
    public static List<SortInfo> Json2UserDefine(String json) {
        List<SortInfo> list = GSON.fromJson(json, new TypeToken<List<SortInfo>>() {
        }.getType());
        // Gson returns null for null or empty input; that null is turned into a new empty list so
        // callers never receive null.
        return list == null ? new ArrayList<SortInfo>() : list;
    }

    public static String GoodIn2Json(List<SortInfo> list) throws JSONException {
        return GSON.toJson(list);
    }

    /**
     * 与 JS 的 decodeURIComponent 相同：%XX 按 UTF-8 解码，“+”保持不变
     */
    public static String decodeURIComponent(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Pre-encoding "+" as %2B keeps it literal, because URLDecoder turns "+" into a space;
            // for example "a+b%20c" becomes "a+b c".
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone "%" makes the decoder throw, and the text is then
            // returned undecoded.
            return text;
        }
    }
}

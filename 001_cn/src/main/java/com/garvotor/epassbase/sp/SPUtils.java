/*
 * Keeps the SDK's local state in one private SharedPreferences file named FILE_NAME. Every read
 * and write opens that file through sp(). put and get choose the typed accessor from the runtime
 * type of the value, or of the default. setMap and getMap store a string map as one fastjson
 * string through put. clearUserInfo blanks the login keys and also removes the OTP tokens kept
 * through TokenPersistence.
 */
package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.otp.TokenPersistence;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的本地存储：所有配置、会话、JWT 都保存在同一个 SharedPreferences 文件中
 */
public class SPUtils {

    public static final String FILE_NAME = "bambooclound_epass";

    /**
     * MODE_PRIVATE limits the file to this app's uid; repeated calls return the same cached
     * instance, so edits made through one call are seen by the next.
     */
    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型存入
     */
    public static void put(Context context, String key, Object object) {
        // A Double or any other type stores its toString() text, so 1.5d is saved as "1.5" and
        // reads back only through a String default; null removes the key.
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this call already sees the value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，未保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's type picks the getter; when the key holds another type, SharedPreferences
        // throws ClassCastException, so callers must pass a default of the stored type.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String, any other type or a null default falls through to getString, and a null
        // default yields null when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Map 以 JSON 串保存
     */
    public static void setMap(Context context, String key, Map<String, String> map) {
        // A null map is stored as "{}", so getMap later returns an empty map rather than nothing.
        put(context, key, JSON.toJSONString(map == null ? new HashMap<String, String>() : map));
    }

    public static Map<String, String> getMap(Context context, String key) {
        Map<String, String> map = new HashMap<>();
        // An absent key and the "" written by clearUserInfo both give an empty map without
        // parsing.
        String json = sp(context).getString(key, "");
        if (json != null && !"".equals(json)) {
            Map<String, Object> stored = JSON.parseObject(json);
            for (Map.Entry<String, Object> entry : stored.entrySet()) {
                // Values are flattened to strings: stored {"a":1,"b":null} comes back as
                // {"a":"1","b":""}.
                map.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return map;
    }

    public static boolean isEncrytContent(Context context) {
        // Unboxes the Boolean that get returns; false when the flag was never stored.
        return (boolean) get(context, "bambooclound_body_is_encrypt", false);
    }

    public static boolean isSignContent(Context context) {
        return (boolean) get(context, "bambooclound_body_is_sign", false);
    }

    /**
     * 清空登录用户的数据（JWT、认证会话、OTP 密钥及其令牌），SDK 的配置保留
     */
    public static void clearUserInfo(Context context) {
        // The login keys are set to "" rather than removed, which the getMap check and String
        // reads treat as empty, while the SDK configuration keys stay.
        sp(context).edit()
                .putString("bambooclound_jwt", "")
                .putString("bambooclound_request_ep_session", "")
                .putString("bambooclound_user_otpkey", "")
                .apply();
        new TokenPersistence(context).prefs.edit().remove(TokenPersistence.KEY_TOKENS).apply();
    }
}

/*
 * Reads and writes one private preferences file, picking the typed setter or getter from the
 * runtime class of the value or the default. A value saved by put is read back through the get
 * overload whose default has the same type. Sets are copied on read, so callers never modify the
 * set the preferences hold.
 */
package cn.rongcloud.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 读写，按值的类型选择存取方法
 */
public class SPUtil {
    private static final String FILE_NAME = "rce_common_cache";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null removes the key. A value that is not a Boolean, Integer, Long, Float or Set is stored
     * via toString, so a Double 1.5 is saved as the string "1.5".
     */
    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The cast is unchecked; callers must pass a Set of String.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background; no result is
        // reported.
        editor.apply();
    }

    /**
     * 读取字符串，未保存时返回 ""
     */
    public static String get(Context context, String key) {
        // Reading a key that was stored as another type throws ClassCastException.
        return sp(context).getString(key, "");
    }

    /**
     * 按默认值的类型读取，返回值与默认值同类型
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default's type picks the getter: get(ctx, "k", 0) calls getInt and returns an
        // Integer. A key saved as a Long and read with an Integer default throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Set) {
            // Read with a null default, so a missing key returns the caller's default object
            // itself, while a stored set comes back as a fresh HashSet.
            Set<String> set = sp.getStringSet(key, null);
            return set == null ? defaultValue : new HashSet<>(set);
        }
        // A null default, or a default of another type, falls through to getString, using the
        // default's toString as the fallback.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putSet(Context context, String key, Set<String> set) {
        sp(context).edit().putStringSet(key, set).apply();
    }

    public static Set<String> getSet(Context context, String key) {
        Set<String> set = sp(context).getStringSet(key, null);
        // Never null: a missing key yields an empty, modifiable set.
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    public static void clear(Context context) {
        // Removes every key in this file only.
        sp(context).edit().clear().apply();
    }
}

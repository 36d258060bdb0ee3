/*
 * Saves the gesture-lock flags in a private SharedPreferences file; each call goes through the
 * application context.
 */
package cn.rongcloud.rce.kit.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势锁的状态：是否允许用手势解锁、已连续输错的次数。登录成功后恢复为允许、0 次
 */
public class PatternLockManager {
    private static final String SP_NAME = "rce_pattern_lock";
    private static final String KEY_ALLOWED = "is_allowed";
    private static final String KEY_ERROR_COUNT = "error_count";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setIsAllowed(Context context, boolean allowed) {
        // apply writes in the background, but later reads in this process already see the new
        // value.
        sp(context).edit().putBoolean(KEY_ALLOWED, allowed).apply();
    }

    public static boolean isAllowed(Context context) {
        // Defaults to true when never written, so gesture unlock is allowed until something sets
        // it false.
        return sp(context).getBoolean(KEY_ALLOWED, true);
    }

    public static void setErrorCount(Context context, int count) {
        sp(context).edit().putInt(KEY_ERROR_COUNT, count).apply();
    }
}

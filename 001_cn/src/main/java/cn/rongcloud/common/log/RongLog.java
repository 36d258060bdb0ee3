/*
 * Wraps android.util.Log so every message goes under one tag, prefixed with a bracketed source
 * label; each method returns Log's own result.
 */
package cn.rongcloud.common.log;

import android.util.Log;

/**
 * Log 统一管理类
 */
public class RongLog {

    private static final String TAG = "RceLog";

    public static int v(String dir, String msg) {
        // For dir "Chat" and msg "sent", the logged text is "[ Chat ] sent".
        return Log.v(TAG, "[ " + dir + " ] " + msg);
    }

    public static int d(String dir, String msg) {
        return Log.d(TAG, "[ " + dir + " ] " + msg);
    }

    public static int d(String dir, String msg, Throwable tr) {
        return Log.d(TAG, "[ " + dir + " ] " + msg, tr);
    }


    public static int i(String dir, String msg) {
        return Log.i(TAG, "[ " + dir + " ] " + msg);
    }

    public static int w(String dir, String msg) {
        return Log.w(TAG, "[ " + dir + " ] " + msg);
    }


    public static int w(String dir, String msg, Throwable tr) {
        return Log.w(TAG, "[ " + dir + " ] " + msg, tr);
    }

    public static int w(String dir, Throwable tr) {
        // This overload appends the throwable's toString to the message instead of passing the
        // throwable to Log, so no stack trace is printed.
        return Log.w(TAG, "[ " + dir + " ] " + tr);
    }

    public static int e(String dir, String msg) {
        return Log.e(TAG, "[ " + dir + " ] " + msg);
    }


    public static int e(String dir, String msg, Throwable tr) {
        return Log.e(TAG, "[ " + dir + " ] " + msg, tr);
    }
}

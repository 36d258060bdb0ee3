/*
 * Writes error-level Logcat lines, turning a null message into the text null.
 */
package com.ixdabex.worklib.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class UserLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}

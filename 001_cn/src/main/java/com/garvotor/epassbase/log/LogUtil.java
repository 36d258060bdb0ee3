/*
 * Wraps the platform log under one fixed tag behind a shared instance whose enable flag starts
 * false, so nothing is written until logEnable(true) is called. Each level method checks the flag,
 * then passes the message through String.valueOf, which turns a null message into the text null.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * SDK 日志，logEnable(true) 之后才输出
 */
public class LogUtil {

    public static final String TAG = "EpassSDK";
    public static final LogUtil instance = new LogUtil();

    public boolean enable = false;

    public static LogUtil getInstance() {
        return instance;
    }

    public void logEnable(boolean enable) {
        this.enable = enable;
    }

    public void d(String msg) {
        if (enable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void w(String msg) {
        if (enable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        if (enable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

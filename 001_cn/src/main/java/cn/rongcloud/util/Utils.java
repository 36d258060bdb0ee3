/*
 * Static helpers for the contact, group and search screens: showing and hiding the soft keyboard,
 * throttling repeated clicks, checking the network, matching a keyword against the file transfer
 * helper's name, and comparing two staff records.
 */
package cn.rongcloud.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 通讯录、群组与搜索界面共用的工具方法
 */
public class Utils {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * This is shared by every caller, so a click on one screen starts the window for clicks on any
     * other. It starts at 0, so the first call is not fast.
     */
    private static long lastClickTime;

    public static void closeKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 与上次点击间隔小于 500ms 视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 and 1300 ms differ by 300 < 500, so the second is fast and
        // lastClickTime stays 1000. A click at 1600 is then 600 after it, not fast, and becomes
        // the new reference.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static boolean isNetWorkAvailable(Context context) {
        return SystemUtil.isNetworkConnected(context);
    }

    /**
     * 关键词是否命中“文件传输助手”的名称（忽略大小写）
     */
    public static boolean hasFileTransferRobot(String keyword) {
        Context context = MultiDexApp.getContext();
        if (TextUtils.isEmpty(keyword) || context == null) {
            return false;
        }
        String robotName = context.getString(R.string.rce_file_transfer);
        // This is a substring check of the keyword inside the robot name, so any part of the name
        // matches, not only its start.
        return robotName.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * 名称、备注或头像任一不同即视为用户信息已变化
     */
    public static boolean isUserInfoChanged(StaffInfo oldInfo, StaffInfo newInfo) {
        if (oldInfo == null || newInfo == null) {
            // Two nulls count as unchanged, and exactly one null counts as changed.
            return oldInfo != newInfo;
        }
        return !TextUtils.equals(oldInfo.getName(), newInfo.getName())
                || !TextUtils.equals(oldInfo.getAlias(), newInfo.getAlias())
                || !TextUtils.equals(oldInfo.getPortraitUrl(), newInfo.getPortraitUrl());
    }
}

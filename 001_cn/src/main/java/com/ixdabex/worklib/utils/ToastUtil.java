/*
 * Adds success and failure helpers on top of the inherited toast methods, which do the actual
 * display.
 */
package com.ixdabex.worklib.utils;

/**
 * 提示工具：沿用公共的 ToastUtil（由应用初始化 Context），另加成功/失败两种提示
 */
public class ToastUtil extends cn.rongcloud.common.util.ToastUtil {

    public static void showSucceed(String message) {
        showToast(message);
    }

    /**
     * 失败提示停留时间更长
     */
    public static void showFail(String message) {
        showToastLong(message);
    }
}

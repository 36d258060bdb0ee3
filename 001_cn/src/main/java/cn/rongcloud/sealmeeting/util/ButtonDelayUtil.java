/*
 * Limits click rate with one static timestamp shared by both methods: a click passes only if
 * enough time has gone by since the last accepted one.
 */
package cn.rongcloud.sealmeeting.util;

/**
 * 防暴力点击：判断是否为正常点击按钮，防止暴力点击
 */
public class ButtonDelayUtil {
    /**
     * Starts at 0, so the first check passes, and refused clicks leave it unchanged. With the last
     * accepted click at 10000 ms, one at 11000 is refused and one at 11500 passes.
     */
    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 1500;

    public static boolean isNormalClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 自定义禁止暴力间隔
     */
    public static boolean isAllow(int mills) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= mills) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}

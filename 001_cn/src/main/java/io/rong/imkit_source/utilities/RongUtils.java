/*
 * Reads the full display width in pixels from system resources, without needing a context.
 */
package io.rong.imkit_source.utilities;

import android.content.res.Resources;

/**
 * 屏幕相关工具
 */
public class RongUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

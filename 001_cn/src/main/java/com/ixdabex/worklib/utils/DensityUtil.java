/*
 * Converts pixels to dp by the display density; at density 2, 101 px gives 50.5 + 0.5, truncated
 * to 51.
 */
package com.ixdabex.worklib.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * px 转 dp，四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}

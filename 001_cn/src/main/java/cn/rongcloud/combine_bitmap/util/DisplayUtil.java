/*
 * Converts density-independent pixels to pixels rounded to the nearest integer. For example, 10 dp
 * at density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package cn.rongcloud.combine_bitmap.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

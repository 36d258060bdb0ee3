package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class ScreenUtil {

    /**
     * Width and height of the screen in dp, in the current orientation.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density and truncated; e.g. 1080 px at 2.75 gives 392 dp.
        return new int[]{(int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density)};
    }
}

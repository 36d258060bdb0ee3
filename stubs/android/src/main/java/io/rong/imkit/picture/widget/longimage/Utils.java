// Stand-in for the IM UI kit's long image helpers: the largest bitmap side shown in one piece.
package io.rong.imkit.picture.widget.longimage;

import android.content.res.Resources;

public class Utils {
    /** Twice the screen's longer side, and never below 2048 pixels. */
    public static int getMaxLoader() {
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        return Math.max(2048, 2 * Math.max(w, h));
    }
}

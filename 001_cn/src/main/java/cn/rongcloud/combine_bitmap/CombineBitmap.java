/*
 * Package-private singleton that builds square composite portrait bitmaps, 70dp on each side, from
 * bitmaps, user ids or URLs by delegating to CombineBitmapTool.
 */
package cn.rongcloud.combine_bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.rongcloud.combine_bitmap.combine.CombineBitmapTool;
import cn.rongcloud.combine_bitmap.util.DisplayUtil;

import java.util.List;

class CombineBitmap {

    static CombineBitmap getInstance() {
        return CombineBitmapHelper.COMBINE_BITMAP;
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, which
     * gives lazy, thread-safe creation without locks.
     */
    private static class CombineBitmapHelper {
        private static final CombineBitmap COMBINE_BITMAP = new CombineBitmap();
    }

    Bitmap combineBitmap(Context context, ImageView imageView, List<Bitmap> bitmaps) {

        // Width and height use the same value, so the result is square. At a density of 2.0, this
        // is 140 pixels.
        int size = DisplayUtil.dip2px(context, 70.0F);
        return CombineBitmapTool.combineBitmap(size, size, bitmaps);
    }

    Bitmap getDefaultPortrait(Context context, ImageView imageView, List<String> userIds) {
        int size = DisplayUtil.dip2px(context, 70.0F);
        return CombineBitmapTool.getDefaultBitmap(context, size, size, userIds);
    }

    Bitmap getNetWorkPortrait(Context context, ImageView imageView, List<String> urls) {
        int size = DisplayUtil.dip2px(context, 70.0F);
        return CombineBitmapTool.combineUrls(context, size, size, urls);
    }

}

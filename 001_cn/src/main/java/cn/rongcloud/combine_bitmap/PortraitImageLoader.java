/*
 * Singleton that returns a default composite portrait for a list of user ids. It looks in the
 * memory cache first, then the disk cache, and builds a new bitmap with CombineBitmap only when
 * both miss.
 */
package cn.rongcloud.combine_bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.rongcloud.combine_bitmap.cache.PortraitDiskLruCache;
import cn.rongcloud.combine_bitmap.cache.PortraitLruCache;

import java.util.List;

public class PortraitImageLoader {

    public static PortraitImageLoader getInstance() {
        return PortraitImageLoaderHelper.PORTRAIT_IMAGE_LOADER;
    }

    public Bitmap getDefaultPortrait(Context context, ImageView imageView, List<String> userIds) {
        // The key is the last id plus the list's hashCode, which depends on element order, so
        // ["a","b"] and ["b","a"] give different keys. The list must be non-empty, or get(-1)
        // throws.
        String cacheKey = userIds.get(userIds.size() - 1) + "_" + userIds.hashCode();
        Bitmap bitmapFromMemory = PortraitLruCache.getInstance().getBitmapFromMemory(cacheKey);
        if (bitmapFromMemory == null) {
            // The disk lookup runs only after a memory miss.
            bitmapFromMemory = PortraitDiskLruCache.getInstance().getBitmapFromDisk(context, cacheKey);
            if (bitmapFromMemory == null) {
                bitmapFromMemory = CombineBitmap.getInstance().getDefaultPortrait(context, imageView, userIds);
            }
        }
        return bitmapFromMemory;
    }

    /* Get Local Bitmap */
    public void getBitmapPortrait() {

    }

    /* Get Network Bitmap */
    public void getNetWorkPortrait() {

    }

    /**
     * Same holder idiom as CombineBitmap, giving lazy, thread-safe creation of the single
     * instance.
     */
    public static class PortraitImageLoaderHelper {
        private static final PortraitImageLoader PORTRAIT_IMAGE_LOADER = new PortraitImageLoader();
    }
}

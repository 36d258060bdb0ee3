/*
 * Process-wide in-memory portrait cache, holding bitmaps by key up to an eighth of the VM heap,
 * measured in kilobytes.
 */
package cn.rongcloud.combine_bitmap.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 头像内存缓存，容量为最大可用内存的 1/8
 */
public class PortraitLruCache {
    private final LruCache<String, Bitmap> lruCache;

    private PortraitLruCache() {
        // The budget is in KB. For example, a maxMemory of 256 MB gives 262144 KB / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The size uses the same unit as the budget. A 100x100 ARGB_8888 bitmap is 40000
                // bytes, which counts as 39 KB.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static PortraitLruCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PortraitLruCache INSTANCE = new PortraitLruCache();
    }

    public Bitmap getBitmapFromMemory(String key) {
        return key == null ? null : lruCache.get(key);
    }

    /**
     * Keeps the first bitmap stored for a key and does not replace it. The check also refreshes
     * the key's recency.
     */
    void addBitmapToMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && lruCache.get(key) == null) {
            lruCache.put(key, bitmap);
        }
    }
}

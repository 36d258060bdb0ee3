/*
 * Reads cached portraits from the portrait folder under the app cache directory. Each key is
 * hashed to an MD5 hex file name. A decoded bitmap is also pushed into PortraitLruCache, so later
 * lookups can be served from memory.
 */
package cn.rongcloud.combine_bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.security.MessageDigest;

/**
 * 头像磁盘缓存：应用缓存目录下的 portrait 目录，文件名为 key 的 MD5；
 * 从磁盘读到的头像同时放入内存缓存
 */
public class PortraitDiskLruCache {
    private static final String DIR_NAME = "portrait";
    private File cacheDir;

    private PortraitDiskLruCache() {
    }

    public static PortraitDiskLruCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PortraitDiskLruCache INSTANCE = new PortraitDiskLruCache();
    }

    /**
     * cacheDir stays null if the folder can neither be found nor created, and lookups then return
     * null.
     */
    public synchronized void initDiskLruCache(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (dir.exists() || dir.mkdirs()) {
            cacheDir = dir;
        }
    }

    /**
     * Initialises the folder lazily on first use. Returns null for a null key, an unusable folder
     * or a missing file.
     */
    public Bitmap getBitmapFromDisk(Context context, String key) {
        if (cacheDir == null) {
            initDiskLruCache(context);
        }
        if (cacheDir == null || key == null) {
            return null;
        }
        File file = new File(cacheDir, md5(key));
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile may return null for an unreadable file, and addBitmapToMemory skips null.
        PortraitLruCache.getInstance().addBitmapToMemory(key, bitmap);
        return bitmap;
    }

    /**
     * Produces 32 lowercase hex characters. If MD5 or UTF-8 is unavailable, it falls back to the
     * decimal hashCode of the key.
     */
    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}

/*
 * Picks a cache directory and writes shared images into a "share" folder under the internal cache,
 * naming each file by the current millisecond time. GIFs are copied byte for byte from a content
 * URI, so the animation is kept. Other images are re-encoded from an already decoded Bitmap. Both
 * save methods return the absolute path, or null on failure.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.rongcloud.common.log.RongLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：缓存目录；分享进来的图片先复制到应用自己的缓存目录，再作为本地文件发送
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String SHARE_DIR = "share";

    /**
     * 应用的缓存目录：优先外部存储上的应用缓存目录，不可用时用内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    private static File shareDir(Context context) {
        File dir = new File(context.getCacheDir(), SHARE_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is ignored; if the folder is missing, the FileOutputStream
            // below throws and the save methods return null.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把 GIF 原样复制到缓存目录，返回复制后的绝对路径，失败时返回 null
     */
    public static String saveGifCopyToDisk(Context context, String uriString) {
        File target = new File(shareDir(context), "share_" + System.currentTimeMillis() + ".gif");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriString));
             OutputStream out = new FileOutputStream(target)) {
            // A null stream from the resolver is reported as failure.
            if (in == null) {
                return null;
            }
            // Copied in 8 KB chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            RongLog.e(TAG, "saveGifCopyToDisk failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 把解码后的图片按 JPEG 存到缓存目录（PNG 源保留 PNG），返回绝对路径，图片为空或写入失败时返回 null
     */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap, String uriString) {
        if (bitmap == null) {
            return null;
        }
        boolean png = uriString != null && uriString.toLowerCase().endsWith(".png");
        File target = new File(shareDir(context), "share_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            // Quality 90 affects JPEG; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            RongLog.e(TAG, "saveBitmapToLocal failed: " + e.getMessage());
            return null;
        }
    }
}

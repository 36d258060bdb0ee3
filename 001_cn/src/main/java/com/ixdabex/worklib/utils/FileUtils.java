/*
 * Gathers file helpers: writing bytes to a file, resolving a uri to a filesystem path, and
 * decoding a downsampled bitmap. The download directory comes from net.Utils.
 */
package com.ixdabex.worklib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdabex.worklib.net.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 下载目录，与 HttpClientHelper 下载文件时的保存目录一致
     */
    public static String getAttachDownloadDir(Context context) {
        return Utils.getAttachDownloadDir(context);
    }

    /**
     * 把字节写入 dirPath/fileName，目录不存在时创建
     */
    public static File byte2File(byte[] data, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // If the directory still cannot be made, opening the stream below throws the
            // IOException.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // An existing file of the same name is truncated and overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * content:// 通过媒体库查出文件路径；file:// 或无 scheme 时直接取路径
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            // An empty cursor, a missing DATA column or any query exception all lead to a null
            // result.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 按目标宽高取样解码，得到不小于目标尺寸的最小图
     */
    public static Bitmap decodeBitmapFromFile(String path, int targetWidth, int targetHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            // Doubles the sample while both halved sides stay at or above the target, so 4000x3000
            // for 1000x700 gives 4, about 1000x750. Non-positive targets keep 1, the full size. An
            // unreadable file leaves outWidth at -1, so the loop never runs.
            while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

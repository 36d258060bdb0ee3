/*
 * Static, stateless helpers for app storage and images. They resolve a private subdirectory and
 * turn a file or content Uri into a filesystem path. They also decode an image downsampled by
 * powers of two. saveImageToGallery copies an image file into the shared image collection,
 * reporting the result through SaveImageCallBack, and does its I/O on the calling thread.
 */
package cn.rongcloud.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件路径与图片文件工具
 */
public class FileUtil {

    /**
     * Result of saveImageToGallery; one method is called per invocation when a callback is given.
     */
    public interface SaveImageCallBack {
        void onSuccess();

        void onError(Exception e);
    }

    /**
     * 应用私有目录下的子目录，不存在时创建；失败返回 null
     */
    public static String getFilePath(Context context, String dirName) {
        // The external app-specific directory can be null when shared storage is unavailable, so
        // the internal files directory is the fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        // mkdirs runs only when the directory is missing; null means it could not be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * file 协议直接取路径，content 协议查询 DATA 列
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // A provider without a DATA column makes getColumnIndexOrThrow throw; that and any
            // query error are caught and yield null.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // An empty cursor leaves path null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getFilePathFromContentUri(uri, context.getContentResolver());
    }

    /**
     * 按目标宽高计算采样率后解码；解码失败返回 null
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqHeight, int reqWidth) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A non-positive target in either dimension skips sampling, so the image decodes at full
        // size.
        if (reqHeight > 0 && reqWidth > 0) {
            // Doubles the sample size while the halved image still meets both targets. Note that
            // height comes before width in the parameters. For a 4000x3000 image with reqHeight
            // 700 and reqWidth 1000, the size goes 1 to 2 (1500, 2000) and then to 4 (750, 1000).
            // It stops at 8 because 375 < 700, decoding about 1000x750.
            while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片文件复制到系统相册，结果在调用线程回调
     */
    public static void saveImageToGallery(Context context, File file, SaveImageCallBack callBack) {
        // A missing file is reported as FileNotFoundException through the callback instead of
        // being thrown.
        if (file == null || !file.exists()) {
            if (callBack != null) {
                callBack.onError(new java.io.FileNotFoundException(String.valueOf(file)));
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The MIME type is set to image/jpeg whatever the file's content.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // Thrown into the catch below so that a failed insert reaches onError.
                throw new java.io.IOException("insert image failed");
            }
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            InputStream in = new FileInputStream(file);
            // The finally closes both streams even when copying fails; the exception then goes to
            // onError.
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }
}

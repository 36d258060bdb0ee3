package io.rongcloud.moment.lib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.RongMomentClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 朋友圈图片的本地处理：缓存目录、地址判断、压缩与 Uri/文件转换。
 */
public class MediaUtils {
    private static final String TAG = MediaUtils.class.getSimpleName();
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private MediaUtils() {
    }

    /**
     * moment/ under the app's cache directory, created on demand.
     */
    public static String getCachePath() {
        Context context = RongMomentClient.getInstance().getContext();
        File dir = new File(context.getCacheDir(), "moment");
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so a failure only shows when a file is written
            // here.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The last path segment without query, with ".jpg" added when it has no extension. Applying it
     * twice gives the same name, e.g. "http://h/a/b.png?x=1" gives "b.png".
     */
    public static String getImageName(String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty input gets a random name, so two calls never match.
            return UUID.randomUUID() + ".jpg";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // lastIndexOf gives -1 when there is no slash, so the whole string is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            // A URL ending in "/" has no last segment, so its hash stands in, possibly with a
            // leading minus.
            name = String.valueOf(url.hashCode());
        }
        // Any dot counts as an extension, so a name like "v1.2" is kept as it is.
        return name.contains(".") ? name : name + ".jpg";
    }

    public static boolean isLegalLocalUrl(String url) {
        return url != null && (url.startsWith("content://") || url.startsWith("file://"));
    }

    public static boolean isLegalRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Scales the picture so its longer side is at most 1280 px and writes it as JPEG into the
     * cache directory. Returns the new file's Uri string, or null when the picture can't be read.
     */
    public static String compressImage(Uri uri, ContentResolver resolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // If the bounds pass fails, both sizes are -1, so the sample size stays 1 and the
            // second decode returns null.
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Decoders round a sampled side up (2561 / 2 gives 1281), so the check rounds up too.
            while ((side + options.inSampleSize - 1) / options.inSampleSize > MAX_SIDE) {
                // Powers of two only. For example, a 4000 px side needs 4, giving 1000 px, so the
                // result can be well under 1280.
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // Reopened because the bounds pass consumed the first stream.
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                RongLog.e(TAG, "compressImage: cannot decode " + uri);
                return null;
            }
            // For a content Uri ending in an id such as "42", the name becomes "42.jpg". A ".png"
            // name is kept even though the data is JPEG.
            File out = new File(getCachePath(), "compressed_" + System.currentTimeMillis() + "_" + getImageName(uri.toString()));
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
            // Recycled only after compress has written, because compressing needs the pixels.
            bitmap.recycle();
            return Uri.fromFile(out).toString();
        } catch (Exception e) {
            RongLog.e(TAG, "compressImage: " + e);
            return null;
        }
    }

    /**
     * A file Uri string or a plain path as a File.
     */
    public static File convertBitmap2File(String path) {
        Uri uri = Uri.parse(path);
        // Any other scheme, content included, is treated as a plain path.
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : new File(path);
    }

    /**
     * The file path of a file or content Uri. A content Uri without a readable path (e.g. from a
     * FileProvider) is copied into the cache directory and that copy's path is returned.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            // Null gives "", not null.
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Providers without a DATA column may throw here; that falls through to copying.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // Under scoped storage the DATA path may exist but be unreadable, so readability
                // is checked before use.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            RongLog.d(TAG, "no data column for " + uri);
        }
        File copy = new File(getCachePath(), "copy_" + System.currentTimeMillis() + "_" + getImageName(uri.toString()));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            RongLog.e(TAG, "getFilePathFromContentUri: " + e);
        }
        // The copy's path is returned even when copying threw, so the file may be missing or
        // partial.
        return copy.getAbsolutePath();
    }

    /**
     * The media store Uri of a picture file, or its file Uri when the media store doesn't list it.
     */
    public static Uri getImageContentUri(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            RongLog.d(TAG, "media store lookup failed: " + e);
        }
        // Also reached when the query throws, for example without storage permission.
        return Uri.fromFile(file);
    }
}

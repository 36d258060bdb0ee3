// Stand-in for the IM client library's FileUtils, written from its callers.
package io.rong.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Writes bytes to dir/name (dir created); null on failure. */
    public static File byte2File(byte[] data, String dir, String name) {
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) return null;
        File f = new File(d, name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] file2byte(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < b.length && (n = in.read(b, off, b.length - off)) > 0; ) off += n;
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public static long getFileSize(File file) { return file != null && file.exists() ? file.length() : 0; }

    /** Copies a file to dir/name (dir given with its trailing separator); null on failure. */
    public static File copyFile(File src, String dir, String name) {
        if (src == null || !src.exists()) return null;
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) return null;
        File to = new File(d, name);
        try (InputStream in = new FileInputStream(src)) {
            return copy(in, to) ? to : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean copy(InputStream in, File to) {
        try (OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
            return true;
        } catch (Exception e) {
            to.delete();
            return false;
        }
    }

    public static File convertBitmap2File(Bitmap bitmap, String dir, String name) {
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) return null;
        File f = new File(d, name);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's cache folder dir (made if missing), on external storage when there is one. */
    public static String getCachePath(Context context, String dir) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File f = new File(base, dir);
        f.mkdirs();
        return f.getPath();
    }

    public static String getMediaDownloadDir(Context context) { return getMediaDownloadDir(context, "media"); }

    /** Where downloaded media of a kind are kept (made if missing). */
    public static String getMediaDownloadDir(Context context, String kind) {
        File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File f = new File(base, kind);
        f.mkdirs();
        return f.getPath();
    }

    public static boolean isFileExistsWithUri(Context context, Uri uri) {
        if (uri == null) return false;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath() != null && new File(uri.getPath()).exists();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Display name and size of a content uri's file; null when it cannot be queried. */
    public static FileInfo getFileInfoByUri(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c == null || !c.moveToFirst()) return null;
            int n = c.getColumnIndex(OpenableColumns.DISPLAY_NAME), s = c.getColumnIndex(OpenableColumns.SIZE);
            return new FileInfo(n < 0 ? uri.getLastPathSegment() : c.getString(n), s < 0 ? 0 : c.getLong(s));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyFileToInternal(Context context, Uri uri, String dir, String name) {
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) return false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && copy(in, new File(d, name));
        } catch (Exception e) {
            return false;
        }
    }
}

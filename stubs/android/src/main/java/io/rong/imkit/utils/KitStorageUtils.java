// Stand-in for the IM UI kit's storage helpers: where saved pictures go, and copying media there.
package io.rong.imkit.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KitStorageUtils {
    public static String getImageSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Copies the file into the public folder for its type ("image" or "video"); true on success. */
    public static boolean saveMediaToPublicDir(Context context, File file, String type) {
        if (file == null || !file.exists()) {
            return false;
        }
        String dirType = "video".equals(type) ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        if (dir == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

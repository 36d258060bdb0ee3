// Stand-in for the IM UI kit's file helpers: an icon for a file name and a readable size.
package io.rong.imkit.utils;

import android.content.Context;

import java.util.Locale;

public class FileTypeUtils {
    /** An icon drawable fitting the file's extension. */
    public static int fileTypeImageId(Context context, String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
            return android.R.drawable.ic_menu_gallery;
        } else if (name.matches(".*\\.(mp4|mov|avi|3gp|mkv)$")) {
            return android.R.drawable.ic_media_play;
        } else if (name.matches(".*\\.(mp3|wav|amr|aac|m4a)$")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        } else if (name.matches(".*\\.(zip|rar|7z|tar|gz)$")) {
            return android.R.drawable.ic_menu_save;
        } else if (name.matches(".*\\.(docx?|xlsx?|pptx?|pdf|txt)$")) {
            return android.R.drawable.ic_menu_edit;
        }
        return android.R.drawable.ic_menu_agenda;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}

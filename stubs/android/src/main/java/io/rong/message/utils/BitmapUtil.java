// Stand-in for the IM client library's BitmapUtil, written from its callers.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {
    /**
     * A thumbnail of the picture at uri: scaled so its longer side is at most sizeLimit pixels,
     * unless that would make its shorter side less than minSize.
     */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int sizeLimit, int minSize) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int w = o.outWidth, h = o.outHeight;
            if (w <= 0 || h <= 0) return null;
            float scale = Math.min(1f, (float) sizeLimit / Math.max(w, h));
            if (Math.min(w, h) * scale < minSize) scale = Math.min(1f, (float) minSize / Math.min(w, h));
            Bitmap full;
            try (InputStream in = open(context, uri)) {
                full = BitmapFactory.decodeStream(in);
            }
            if (full == null || scale >= 1f) return full;
            Bitmap out = Bitmap.createScaledBitmap(full, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            if (out != full) full.recycle();
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return new java.io.FileInputStream(uri.getPath());
        return context.getContentResolver().openInputStream(uri);
    }
}

/*
 * Makes a size-limited bitmap from a content uri in stages: a bounds-only pass, then a
 * power-of-two sampled decode, then an exact scale when still needed.
 */
package com.ixdabex.worklib.update.portraitutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 读出 uri 指向的图片并缩小到最长边不超过 maxSize；最短边不会被缩到 minSize 以下。
     * 读不到图片时返回 null
     */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int maxSize, int minSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved sides stay within limits. For example, 4000x3000
        // with maxSize 1000 and minSize 200 stops at 4, which decodes to about 1000x750 and is
        // returned as it is.
        while (Math.max(width, height) / (sample * 2) >= maxSize && Math.min(width, height) / (sample * 2) >= minSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        // minSize wins when it needs the larger factor. For example, 3000x300 with 1000 and 200
        // gives max(0.333, 0.667), so the result is 2000x200, longer than maxSize.
        float scale = Math.max((float) maxSize / longSide, (float) minSize / shortSide);
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // createScaledBitmap can return the same object, and that object must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}

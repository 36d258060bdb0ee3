// Stand-in for the IM UI kit's large image view: shows a bitmap, or decodes a file scaled to fit the display limit.
package io.rong.imkit.picture.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class SubsamplingScaleImageView extends AppCompatImageView {
    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows {@code bitmap} when given, else the image at {@code fileUri}. */
    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        if (fileUri == null) {
            setImageDrawable(null);
            return;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(fileUri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int max = Utils.getMaxLoader();
            int sample = 1;
            // This stub decodes one whole bitmap, doubling the sample size until both sides fit
            // the limit, whereas the library view it imitates decodes tiles on demand and supports
            // pan and zoom.
            while (bounds.outWidth / sample > max || bounds.outHeight / sample > max) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = open(fileUri)) {
                setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            }
        } catch (Exception e) {
            setImageURI(fileUri);
        }
    }

    private InputStream open(Uri uri) throws java.io.IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return getContext().getContentResolver().openInputStream(uri);
    }
}

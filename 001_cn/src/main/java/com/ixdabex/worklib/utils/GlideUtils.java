/*
 * Loads an image url into an ImageView through Glide, center-cropped and then given rounded
 * corners, with the app icon shown while loading and on failure.
 */
package com.ixdabex.worklib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixdabex.worklib.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {
    private static final String TAG = "GlideUtils";

    /**
     * 加载圆角图片
     *
     * @param radius px
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, float radius) {
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(DensityUtil.px2dip(context, radius), 0, RoundedCornersTransformation.CornerType.ALL));
        RequestOptions options = RequestOptions.bitmapTransform(transformation)
                .placeholder(R.drawable.icon_app)
                .error(R.drawable.icon_app);
        // On this exception the load is skipped and only a log line is written, leaving the view
        // as it was.
        try {
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (IllegalArgumentException e) {
            // 页面已销毁
            Log.e(TAG, "loadRoundCircleImage: " + e.getMessage());
        }
    }
}

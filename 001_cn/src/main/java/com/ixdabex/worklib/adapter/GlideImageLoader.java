/*
 * Loads banner images for the carousel. An Integer path is treated as a local resource and loaded
 * with 20-pixel rounded corners. Any other path is cast to BannerDetail, and its picture is loaded
 * through GlideUtils with radius 40.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixdabex.worklib.banner.loader.ImageLoader;
import com.ixdabex.worklib.utils.GlideUtils;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).override(0,0);
            Glide.with(context).load(path).apply(options).into(imageView);
        } else {
            // A path of any other type throws ClassCastException here.
            GlideUtils.loadRoundCircleImage(context, ((BannerDetail) path).getPicture(), imageView, 40f);
        }
    }


    @Override
    public ImageView createImageView(Context context) {
        ImageView simpleDraweeView = new ImageView(context);
        simpleDraweeView.setScaleType(ImageView.ScaleType.MATRIX);
        simpleDraweeView.setPadding(0, 0, 0, 0);
        return simpleDraweeView;
    }
}

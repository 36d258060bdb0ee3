/*
 * Banner calls createImageView for each page and then displayImage to fill it. Subclasses supply
 * displayImage, and the default view is centre-cropped.
 */
package com.ixdabex.worklib.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载：path 为 setImages 列表中的一项
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

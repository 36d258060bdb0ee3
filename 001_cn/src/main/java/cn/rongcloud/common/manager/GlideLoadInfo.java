/*
 * Describes one image to load, either by URL or from a bitmap already in memory. url is kept
 * non-null: a null argument becomes an empty string.
 */
package cn.rongcloud.common.manager;

import android.graphics.Bitmap;

/**
 * 图片加载参数：地址或位图
 */
public class GlideLoadInfo {
    private String url;
    private Bitmap bitmap;

    public GlideLoadInfo(String url) {
        this.url = url == null ? "" : url;
    }

    public GlideLoadInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A bitmap-based instance has an empty url.
        this.url = "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

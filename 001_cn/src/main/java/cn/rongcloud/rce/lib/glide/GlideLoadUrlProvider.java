package cn.rongcloud.rce.lib.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.rongcloud.common.manager.GlideLoadInfo;

/**
 * 获取url，在glide加载前回调。
 */
public interface GlideLoadUrlProvider {

    /**
     * 获取完整的url，portrait循环加载是选取，图片加载展示使用。
     *
     * @param mContext    内容
     * @param imageView   对应的imageView
     * @param url         图片url，可能是原始的url，也可能是相对路径，需要根据自己情况获取完整url地址
     * @param isReloadUrl true：每次都必须从新获取，false：优先从本地缓存取
     * @return GlideLoadInfo
     */
    GlideLoadInfo getPortraitUrl(Context mContext, ImageView imageView, String url, boolean isReloadUrl);
}

package io.rongcloud.moment.kit.listener;

import android.net.Uri;
import android.view.View;

/**
 * 宿主应用处理朋友圈里的跳转：点击用户、转发图片。
 */
public interface OnMomentClickListener {
    /**
     * 点击了用户的头像或名字
     */
    void onClick(View view, String userId);

    /**
     * 转发图片，uri 为已保存到本地的图片
     */
    void onForwardClick(View view, Uri uri);
}

/*
 * Favorites handler for location messages that embeds a local map snapshot as a data URI.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

/**
 * 位置消息：地图截图是本机文件时以 data: 形式带上（图片加载可直接显示 data: 地址）
 */
public class LocationMessageHandler extends RceMessageHandler {
    public LocationMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        super.encodeMessage(message);
        if (message.getContent() instanceof LocationMessage) {
            LocationMessage location = (LocationMessage) message.getContent();
            // An image that is not local comes back as the same Uri instance, so the reference
            // comparison below detects whether a conversion happened.
            Uri img = toDataUri(location.getImgUri(), "image/png");
            if (img != location.getImgUri()) {
                // A new content object is built instead of changing the original's image. Extra
                // and user info are copied across so that they are not lost.
                LocationMessage copy = LocationMessage.obtain(location.getLat(), location.getLng(), location.getPoi(), img);
                copy.setExtra(location.getExtra());
                copy.setUserInfo(location.getUserInfo());
                message.setContent(copy);
            }
        }
    }
}

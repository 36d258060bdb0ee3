/*
 * Handler for short-video messages that keeps only the base local-path cleanup.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/**
 * 小视频消息：本机已不存在的视频路径去掉，播放时从网络地址下载
 */
public class SightMessageHandler extends RceMessageHandler {
    public SightMessageHandler(Context context) {
        super(context);
    }
}

/*
 * Handler for GIF messages that relies only on the base cleanup of missing local paths.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/**
 * GIF 消息：本机已不存在的 GIF 路径去掉，显示时从网络地址加载
 */
public class GifImageMessageHandler extends RceMessageHandler {
    public GifImageMessageHandler(Context context) {
        super(context);
    }
}

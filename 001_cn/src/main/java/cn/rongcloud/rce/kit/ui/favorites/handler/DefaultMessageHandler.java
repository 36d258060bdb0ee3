/*
 * Handler for ordinary favorited messages that keeps only the base local-path cleanup.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/**
 * 文字、文件、图文等消息：内容按原样序列化存入收藏，只去掉本机已不存在的文件路径
 */
public class DefaultMessageHandler extends RceMessageHandler {
    public DefaultMessageHandler(Context context) {
        super(context);
    }
}

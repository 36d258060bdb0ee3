/*
 * An abstract image engine built on the kit's Glide engine; its two portrait overrides only
 * delegate to the parent, so it behaves as GlideKitImageEngine until a subclass changes them.
 */
package cn.rongcloud.rce.lib.adapter;

import android.content.Context;
import android.widget.ImageView;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public abstract class RceImageEngineAdapter extends GlideKitImageEngine {

    @Override
    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message msg) {
        super.loadConversationPortrait(context, url, imageView, msg);
    }

    @Override
    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        super.loadConversationListPortrait(context, url, imageView, conversation);
    }

}

// Stand-in for the IM UI kit's portrait loader (Glide based).
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GlideKitImageEngine {
    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        load(context, url, imageView);
    }

    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        load(context, url, imageView);
    }

    private static void load(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(url).placeholder(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait).into(imageView);
        }
    }
}

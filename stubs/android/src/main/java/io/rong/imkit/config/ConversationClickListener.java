// Stand-in for the IM UI kit's app hook into clicks inside a conversation.
package io.rong.imkit.config;

import android.content.Context;

import io.rong.imlib.model.Message;

public interface ConversationClickListener {
    /** Returns true when the app has handled the link, so the kit does not open it. */
    boolean onMessageLinkClick(Context context, String link, Message message);
}

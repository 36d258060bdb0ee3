// Stand-in for the IM UI kit's list entry that gathers all conversations of one type.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class GatheredConversation extends BaseUiConversation {
    public Conversation.ConversationType mGatheredType;

    public GatheredConversation(Context context, Conversation conversation) {
        super(context, conversation);
        mGatheredType = conversation.getConversationType();
    }
}

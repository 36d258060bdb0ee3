// Stand-in for the IM UI kit's hook called when "@" is typed in a conversation.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** Returns true when the app handles the mention input (for instance by opening a member picker). */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}

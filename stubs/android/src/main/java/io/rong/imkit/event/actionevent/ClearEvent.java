// Stand-in for the IM UI kit's clear event: a conversation's messages were cleared.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Conversation;

public class ClearEvent {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public ClearEvent(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}

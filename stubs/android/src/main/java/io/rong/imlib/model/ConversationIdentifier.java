// Stand-in for the IM client library's ConversationIdentifier, written from its callers.
package io.rong.imlib.model;

/** Names a conversation by its type and target id. */
public class ConversationIdentifier {
    private final Conversation.ConversationType type;
    private final String targetId;

    public ConversationIdentifier(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getType() { return type; }
    public String getTargetId() { return targetId; }
}

// Stand-in for the IM client library's SearchConversationResult, written from its callers.
package io.rong.imlib.model;

/** A conversation with the number of its messages that matched a search. */
public class SearchConversationResult {
    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    public Conversation getConversation() { return conversation; }
    public int getMatchCount() { return matchCount; }

    @Override
    public String toString() {
        return "SearchConversationResult{" + conversation.getConversationType() + ":" + conversation.getTargetId() + ", matchCount=" + matchCount + "}";
    }
}

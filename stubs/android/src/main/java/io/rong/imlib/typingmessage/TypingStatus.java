// Stand-in for the IM client library's TypingStatus, written from its callers.
package io.rong.imlib.typingmessage;

/** A user typing in a conversation, and what kind of message (its object name) they are composing. */
public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getUserId() { return userId; }
    public String getTypingContentType() { return typingContentType; }
    public long getSentTime() { return sentTime; }
}

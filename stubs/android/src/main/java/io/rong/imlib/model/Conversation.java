// Stand-in for the IM client library's Conversation, written from its callers.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One conversation as the signed-in user sees it: the latest message, unread count, top, notification state and draft. */
public class Conversation implements Parcelable {
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"), CHATROOM(4, "chatroom"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service"), ENCRYPTED(11, "encrypted");
        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }

        public String getName() { return name; }

        public static ConversationType setValue(int value) {
            for (ConversationType t : values()) if (t.value == value) return t;
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);
        private final int value;

        ConversationNotificationStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationNotificationStatus setValue(int value) { return value == 0 ? DO_NOT_DISTURB : NOTIFY; }
    }

    public enum PublicServiceType {
        APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private boolean isTop;
    private int unreadMessageCount;
    private int mentionedCount;
    private String draft;
    private MessageContent latestMessage;
    private int latestMessageId;
    private String objectName;
    private String senderUserId;
    private Message.SentStatus sentStatus;
    private Message.ReceivedStatus receivedStatus;
    private long sentTime;
    private long receivedTime;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public Conversation() {}

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { this.isTop = top; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }
    public int getMentionedCount() { return mentionedCount; }
    public void setMentionedCount(int count) { this.mentionedCount = count; }
    public String getDraft() { return draft; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent content) { this.latestMessage = content; }
    public void setLatestMessageId(int id) { this.latestMessageId = id; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(Message.SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public Message.ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(Message.ReceivedStatus status) { this.receivedStatus = status; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(ConversationNotificationStatus status) { this.notificationStatus = status; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeString(portraitUrl);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(mentionedCount);
        dest.writeString(draft);
        dest.writeInt(latestMessageId);
        dest.writeString(objectName);
        dest.writeString(senderUserId);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeInt(notificationStatus.getValue());
        dest.writeString(latestMessage == null ? null : latestMessage.getClass().getName());
        if (latestMessage != null) dest.writeParcelable(latestMessage, flags);
    }

    protected Conversation(Parcel in) {
        int t = in.readInt();
        conversationType = t < 0 ? null : ConversationType.setValue(t);
        targetId = in.readString();
        conversationTitle = in.readString();
        portraitUrl = in.readString();
        isTop = in.readInt() == 1;
        unreadMessageCount = in.readInt();
        mentionedCount = in.readInt();
        draft = in.readString();
        latestMessageId = in.readInt();
        objectName = in.readString();
        senderUserId = in.readString();
        sentTime = in.readLong();
        receivedTime = in.readLong();
        notificationStatus = ConversationNotificationStatus.setValue(in.readInt());
        String cls = in.readString();
        if (cls != null) {
            try {
                latestMessage = in.readParcelable(Class.forName(cls).getClassLoader());
            } catch (ClassNotFoundException e) {
                latestMessage = null;
            }
        }
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) { return new Conversation(in); }

        @Override
        public Conversation[] newArray(int size) { return new Conversation[size]; }
    };
}

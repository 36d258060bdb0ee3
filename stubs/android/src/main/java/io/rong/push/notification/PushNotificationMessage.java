// Stand-in for the push library's PushNotificationMessage, written from its callers.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

/** What a push notification carries: the conversation and sender it is about, title, content and data. */
public class PushNotificationMessage implements Parcelable {
    public enum PushSourceType {
        LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN
    }

    private String pushId, targetId, targetUserName, senderId, senderName, objectName, pushTitle, pushContent, pushData, extra, intent;
    private RongPushClient.ConversationType conversationType;
    private PushSourceType sourceType = PushSourceType.LOCAL_MESSAGE;
    private long receivedTime;

    public PushNotificationMessage() {}

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getIntent() { return intent; }
    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType type) { this.conversationType = type; }
    public PushSourceType getSourceType() { return sourceType; }
    public void setSourceType(PushSourceType sourceType) { this.sourceType = sourceType; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{pushId, targetId, targetUserName, senderId, senderName, objectName, pushTitle, pushContent, pushData, extra, intent}) dest.writeString(s);
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeInt(sourceType.ordinal());
        dest.writeLong(receivedTime);
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        targetId = in.readString();
        targetUserName = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        objectName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        extra = in.readString();
        intent = in.readString();
        int t = in.readInt();
        conversationType = t < 0 ? null : RongPushClient.ConversationType.values()[t];
        sourceType = PushSourceType.values()[in.readInt()];
        receivedTime = in.readLong();
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) { return new PushNotificationMessage(in); }

        @Override
        public PushNotificationMessage[] newArray(int size) { return new PushNotificationMessage[size]; }
    };
}

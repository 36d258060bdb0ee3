/*
 * A moments update status message with no payload. Both constructors ignore their input, encode
 * returns an empty array and writeToParcel writes nothing, so the message type alone carries the
 * meaning.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 朋友圈更新消息
 */
@MessageTag(value = "RCE:MomentsUpdate", flag = MessageTag.STATUS)
public class MomentsUpdateMessage extends MessageContent {
    public MomentsUpdateMessage(byte[] data) {
    }

    public MomentsUpdateMessage() {

    }

    public static final Creator<MomentsUpdateMessage> CREATOR = new Creator<MomentsUpdateMessage>() {
        @Override
        public MomentsUpdateMessage createFromParcel(Parcel source) {
            return new MomentsUpdateMessage(source);
        }

        @Override
        public MomentsUpdateMessage[] newArray(int size) {
            return new MomentsUpdateMessage[size];
        }
    };

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected MomentsUpdateMessage(Parcel in) {

    }

    @Override
    public byte[] encode() {

        // A zero-length array, not null, so encoding always yields a value.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Signal-only server command with an empty JSON body: receiving the RCE:UserTypeChanged type is
 * the entire message. The NONE flag means the IM SDK does not keep it in history.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类型变更通知（如访客转为员工），收到后需要重新登录
 */
@MessageTag(value = "RCE:UserTypeChanged", flag = MessageTag.NONE)
public class UserTypeChangedMessage extends JsonMessageContent {

    public UserTypeChangedMessage() {
    }

    public UserTypeChangedMessage(byte[] data) {
        // Incoming bytes go through the inherited decode. readJson reads nothing, so any keys in
        // the payload are discarded.
        decode(data);
    }

    protected UserTypeChangedMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // no fields: the message type alone carries the meaning
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // no fields: the message type alone carries the meaning
    }

    /**
     * This is the Parcelable factory, routed through the protected Parcel constructor.
     */
    public static final Creator<UserTypeChangedMessage> CREATOR = new Creator<UserTypeChangedMessage>() {
        @Override
        public UserTypeChangedMessage createFromParcel(Parcel source) {
            return new UserTypeChangedMessage(source);
        }

        @Override
        public UserTypeChangedMessage[] newArray(int size) {
            return new UserTypeChangedMessage[size];
        }
    };
}

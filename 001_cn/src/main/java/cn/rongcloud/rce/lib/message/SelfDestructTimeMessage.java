/*
 * Sends the burn-after-reading duration in milliseconds, together with the id of the user who set
 * it, to the other side of a secret chat. obtain builds the outgoing instance, writeJson
 * serializes both fields, and readJson restores them from a received payload or parcel. The
 * ISPERSISTED flag keeps it in history.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密聊的阅后即焚时长设置（毫秒），由设置者发给对方
 */
@MessageTag(value = "RCE:SelfDestructTime", flag = MessageTag.ISPERSISTED)
public class SelfDestructTimeMessage extends JsonMessageContent {
    private long selfDestructTime;
    private String userId;

    public SelfDestructTimeMessage() {
    }

    public SelfDestructTimeMessage(byte[] data) {
        decode(data);
    }

    protected SelfDestructTimeMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // put is used here instead of putOpt, so the duration is always written, including 0.
        json.put("self_destruct_time", selfDestructTime);
        json.putOpt("user_id", userId);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // optLong returns 0 when the key is missing or not numeric, so an absent duration reads as
        // 0.
        selfDestructTime = json.optLong("self_destruct_time");
        // The explicit null fallback keeps a missing user_id as null instead of the empty string
        // that optString returns by default.
        userId = json.optString("user_id", null);
    }

    public long getSelfDestructTime() {
        return selfDestructTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * This is the factory for the sending side. For example, obtain(30000, "u1") encodes
     * self_destruct_time 30000 and user_id "u1", and a null userId leaves user_id out.
     */
    public static SelfDestructTimeMessage obtain(long selfDestructTime, String userId) {
        SelfDestructTimeMessage message = new SelfDestructTimeMessage();
        message.selfDestructTime = selfDestructTime;
        message.userId = userId;
        return message;
    }

    public static final Creator<SelfDestructTimeMessage> CREATOR = new Creator<SelfDestructTimeMessage>() {
        @Override
        public SelfDestructTimeMessage createFromParcel(Parcel source) {
            return new SelfDestructTimeMessage(source);
        }

        @Override
        public SelfDestructTimeMessage[] newArray(int size) {
            return new SelfDestructTimeMessage[size];
        }
    };
}

/*
 * Encodes a presence change as JSON: a type string, the target id, a title and value pair, and an
 * update timestamp, none of which is interpreted here. The strings are optional and the timestamp
 * is always written. Decoding therefore yields null for absent strings and 0 for an absent
 * update_dt.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户在线状态变化通知
 */
@MessageTag(value = "RCE:PresenceNtfy", flag = MessageTag.NONE)
public class PresenceNotificationMessage extends JsonMessageContent {
    private String type;
    private String targetId;
    private String title;
    private String value;
    private long updateDt;

    public PresenceNotificationMessage() {
    }

    public PresenceNotificationMessage(byte[] data) {
        decode(data);
    }

    protected PresenceNotificationMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("type", type);
        json.putOpt("target_id", targetId);
        json.putOpt("title", title);
        json.putOpt("value", value);
        // Uses put rather than putOpt, because a primitive long is never null, so update_dt is
        // always present in encoded messages.
        json.put("update_dt", updateDt);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        type = json.optString("type", null);
        targetId = json.optString("target_id", null);
        title = json.optString("title", null);
        value = json.optString("value", null);
        // optLong also accepts numeric strings, so "1500" reads as 1500, while a non-numeric value
        // gives 0.
        updateDt = json.optLong("update_dt");
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public static final Creator<PresenceNotificationMessage> CREATOR = new Creator<PresenceNotificationMessage>() {
        @Override
        public PresenceNotificationMessage createFromParcel(Parcel source) {
            return new PresenceNotificationMessage(source);
        }

        @Override
        public PresenceNotificationMessage[] newArray(int size) {
            return new PresenceNotificationMessage[size];
        }
    };
}

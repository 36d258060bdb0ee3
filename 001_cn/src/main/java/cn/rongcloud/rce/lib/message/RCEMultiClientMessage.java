/*
 * Carries a multi-device command between this phone and a desktop or web client as JSON under the
 * RCE:MultiClient tag, with an action and a platform. writeJson and readJson are the only hooks it
 * overrides. The byte[] and Parcel constructors hand their input to the inherited decode and
 * readFromParcel. The NONE flag keeps the command out of stored message history.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多端指令：电脑端请求手机确认解锁等
 */
@MessageTag(value = "RCE:MultiClient", flag = MessageTag.NONE)
public class RCEMultiClientMessage extends JsonMessageContent {
    private ActionType actionType;
    private PlatformType platform;

    public RCEMultiClientMessage() {
    }

    public RCEMultiClientMessage(byte[] data) {
        decode(data);
    }

    protected RCEMultiClientMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // Enums are sent by name(), not by their int value, so UNLOCK goes out as "UNLOCK" rather
        // than 3. putOpt drops the key entirely when the field is null.
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("platform", platform == null ? null : platform.name());
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // The fallbacks given to optEnum are NONE for a missing or unmatched action and PC for the
        // platform.
        actionType = optEnum(json, "action", ActionType.class, ActionType.NONE);
        platform = optEnum(json, "platform", PlatformType.class, PlatformType.PC);
    }

    public ActionType getActionType() {
        return actionType;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    /**
     * Neither writeJson nor readJson uses these numbers, because both go by name. Renaming a
     * constant changes the wire format, while renumbering one does not.
     */
    public enum ActionType {
        NONE(0),
        REQUEST(1),
        LOCK(2),
        UNLOCK(3);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PlatformType {
        PC(1),
        Mac(2),
        Web(3);

        private final int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This is the Parcelable factory Android needs to rebuild the message from a Parcel, and it
     * goes through the protected Parcel constructor.
     */
    public static final Creator<RCEMultiClientMessage> CREATOR = new Creator<RCEMultiClientMessage>() {
        @Override
        public RCEMultiClientMessage createFromParcel(Parcel source) {
            return new RCEMultiClientMessage(source);
        }

        @Override
        public RCEMultiClientMessage[] newArray(int size) {
            return new RCEMultiClientMessage[size];
        }
    };
}

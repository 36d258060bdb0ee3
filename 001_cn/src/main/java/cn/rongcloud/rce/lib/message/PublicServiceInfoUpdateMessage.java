/*
 * Encodes a public-service change as JSON: the kind of change as an InfoType name, the target id,
 * an enable flag and an action string. The info type is matched by name through optEnum. The
 * action string is passed through without any check of its value.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众服务变更通知：启用状态变化或订阅增删（action 为 add / del）
 */
@MessageTag(value = "RCE:PSInfoUpdate", flag = MessageTag.NONE)
public class PublicServiceInfoUpdateMessage extends JsonMessageContent {
    private InfoType infoType;
    private String targetId;
    private boolean enable;
    private String action;

    public PublicServiceInfoUpdateMessage() {
    }

    public PublicServiceInfoUpdateMessage(byte[] data) {
        decode(data);
    }

    protected PublicServiceInfoUpdateMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("info_type", infoType == null ? null : infoType.name());
        json.putOpt("target_id", targetId);
        // Always written, since a primitive boolean cannot be omitted; false is sent explicitly.
        json.put("enable", enable);
        json.putOpt("action", action);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // An absent or unknown info_type falls back to PUBLIC_SERVICE_CHANGE, so a message lacking
        // it is read as a subscription change, not a state change.
        infoType = optEnum(json, "info_type", InfoType.class, InfoType.PUBLIC_SERVICE_CHANGE);
        targetId = json.optString("target_id", null);
        // optBoolean gives false when enable is missing, and it also accepts the strings "true"
        // and "false" in any letter case.
        enable = json.optBoolean("enable");
        action = json.optString("action", null);
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getAction() {
        return action;
    }

    /**
     * 变更类型：启用状态、订阅关系
     */
    public enum InfoType {
        PUBLIC_SERVICE_STATE,
        PUBLIC_SERVICE_CHANGE
    }

    public static final Creator<PublicServiceInfoUpdateMessage> CREATOR = new Creator<PublicServiceInfoUpdateMessage>() {
        @Override
        public PublicServiceInfoUpdateMessage createFromParcel(Parcel source) {
            return new PublicServiceInfoUpdateMessage(source);
        }

        @Override
        public PublicServiceInfoUpdateMessage[] newArray(int size) {
            return new PublicServiceInfoUpdateMessage[size];
        }
    };
}

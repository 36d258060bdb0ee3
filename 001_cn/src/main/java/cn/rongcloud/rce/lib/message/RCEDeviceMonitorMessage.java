/*
 * Encodes a device-management command as JSON with the action name and a device id. ActionType
 * carries a numeric value, but only the constant's name is written and read, so the number plays
 * no part in encoding.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理指令，CLEAR 表示清除该设备上的帐号数据
 */
@MessageTag(value = "RCE:DeviceMonitor", flag = MessageTag.NONE)
public class RCEDeviceMonitorMessage extends JsonMessageContent {
    private ActionType actionType;
    private String deviceId;

    public RCEDeviceMonitorMessage() {
    }

    public RCEDeviceMonitorMessage(byte[] data) {
        decode(data);
    }

    protected RCEDeviceMonitorMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("device_id", deviceId);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // Missing or unknown action names decode as NONE, so only the exact name "CLEAR" yields
        // CLEAR.
        actionType = optEnum(json, "action", ActionType.class, ActionType.NONE);
        deviceId = json.optString("device_id", null);
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public enum ActionType {
        NONE(0),
        CLEAR(1);

        /**
         * The numeric code exposed by getValue. Here it equals the ordinal (NONE 0, CLEAR 1), but
         * it is stored separately.
         */
        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final Creator<RCEDeviceMonitorMessage> CREATOR = new Creator<RCEDeviceMonitorMessage>() {
        @Override
        public RCEDeviceMonitorMessage createFromParcel(Parcel source) {
            return new RCEDeviceMonitorMessage(source);
        }

        @Override
        public RCEDeviceMonitorMessage[] newArray(int size) {
            return new RCEDeviceMonitorMessage[size];
        }
    };
}

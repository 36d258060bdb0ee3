/*
 * Encodes a login-lock notice as two optional JSON strings, platform and device id, and decodes
 * them back. The tag is flagged NONE rather than counted or persisted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录封锁通知：帐号被锁定到 platform / deviceId 所指的设备
 */
@MessageTag(value = "RCE:LoginLock", flag = MessageTag.NONE)
public class LoginLockMessage extends JsonMessageContent {
    private String platform;
    private String deviceId;

    public LoginLockMessage() {
    }

    public LoginLockMessage(byte[] data) {
        decode(data);
    }

    protected LoginLockMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // Both keys are written with putOpt, so a null field leaves its key out instead of writing
        // JSON null.
        json.putOpt("platform", platform);
        json.putOpt("device_id", deviceId);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // A missing key decodes to null, not to an empty string, because of the explicit fallback.
        platform = json.optString("platform", null);
        deviceId = json.optString("device_id", null);
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static final Creator<LoginLockMessage> CREATOR = new Creator<LoginLockMessage>() {
        @Override
        public LoginLockMessage createFromParcel(Parcel source) {
            return new LoginLockMessage(source);
        }

        @Override
        public LoginLockMessage[] newArray(int size) {
            return new LoginLockMessage[size];
        }
    };
}

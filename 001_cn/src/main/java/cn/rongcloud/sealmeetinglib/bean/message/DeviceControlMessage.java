/*
 * Carries a meeting device-control notification as IM message content: an int action, the
 * operator, a device type, a status string and a list of target user ids. encode turns these, plus
 * any sender and mention info, into UTF-8 JSON, and the byte[] constructor parses that JSON back.
 * writeToParcel and the Parcel constructor copy the same fields in one fixed shared order, leaving
 * out mention info.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the message type name this class is registered under.
 */
@MessageTag(flag = MessageTag.NONE, value = "RCMT:DeviceControlNtfy")
public class DeviceControlMessage extends MessageContent {
    private static final String TAG = DeviceControlMessage.class.getSimpleName();
    private int action;
    private String operatorId;
    private String deviceType;

    /**
     * Stays null unless it is set or filled from JSON; after decoding an empty array it is an
     * empty list, not null.
     */
    private List<String> targetIds;

    private String status;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * String fields that are null or empty are left out, but action is always written, so an unset
     * action goes out as 0.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            SLog.e(TAG, "action " + action);
            jsonObject.put("action", action);
            if (! TextUtils.isEmpty(operatorId)) {
                jsonObject.put("operatorId", operatorId);
                SLog.e(TAG, "operatorId " + operatorId);
            }
            if (! TextUtils.isEmpty(deviceType)) {
                jsonObject.put("deviceType", deviceType);
                SLog.e(TAG, "deviceType " + deviceType);
            }
            if (! TextUtils.isEmpty(status)) {
                jsonObject.put("status", status);
                SLog.e(TAG, "status " + status);
            }
            // A null list makes this put remove the key, so no targetIds entry appears; a list of
            // "a" and "b" becomes the array ["a","b"].
            jsonObject.put("targetIds", targetIds == null ? null : new JSONArray(targetIds));
            SLog.e(TAG, "targetIds " + targetIds);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the bytes of whatever keys were added before it
            // are still returned.
            SLog.e(TAG, "会议设备控制自定义消息 JSONException encode " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "会议设备控制自定义消息 UnsupportedEncodingException ", e);
            return null;
        }
    }

    /**
     * A null or unreadable payload leaves every field at its default, with action 0 and the
     * strings null.
     */
    public DeviceControlMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "会议设备控制自定义消息 data is null ");
            return;
        }
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "会议设备控制自定义消息 UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            SLog.e(TAG, "会议设备控制自定义消息 jsonStr is null ");
            return;
        }

        // Each key is optional and read only when present; a key of the wrong type throws, which
        // skips that key and every key after it while keeping the ones already set.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }

            if (jsonObject.has("action")) {
                setAction(jsonObject.getInt("action"));
                SLog.e(TAG,jsonObject.getString("action"));
            }
            if (jsonObject.has("operatorId")) {
                setOperatorId(jsonObject.getString("operatorId"));
                SLog.e(TAG,jsonObject.getString("operatorId"));
            }
            if (jsonObject.has("deviceType")) {
                setDeviceType(jsonObject.getString("deviceType"));
                SLog.e(TAG,jsonObject.getString("deviceType"));
            }
            if (jsonObject.has("status")) {
                setStatus(jsonObject.getString("status"));
                SLog.e(TAG,jsonObject.getString("status"));
            }
            if (jsonObject.has("targetIds")) {

                // On a newly built object the field is still null here, so a new list is created
                // and cleared before the array is copied in.
                if (targetIds == null) {
                    targetIds = new ArrayList<String>();
                }
                targetIds.clear();

                JSONArray jsonArray = jsonObject.getJSONArray("targetIds");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString turns non-string elements into their text, so the list holds
                        // one string per array element, in array order.
                        String id = jsonArray.optString(i);
                        targetIds.add(id);
                    }
                    setTargetIds(targetIds);
                }
            }

        } catch (JSONException e) {
            SLog.e(TAG, "会议设备控制自定义消息 JSONException byte[] data " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order action, operatorId, deviceType, status, user info, target ids must match the
     * reads in the Parcel constructor exactly, or later fields are read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getAction());
        dest.writeString(this.getOperatorId());
        dest.writeString(this.getDeviceType());
        dest.writeString(this.getStatus());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getTargetIds());
    }

    public DeviceControlMessage(Parcel in) {
        setAction(in.readInt());
        setOperatorId(in.readString());
        setDeviceType(in.readString());
        setStatus(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setTargetIds(ParcelUtils.readListFromParcel(in, String.class));
    }

    public static final Parcelable.Creator<DeviceControlMessage> CREATOR = new Parcelable.Creator<DeviceControlMessage>() {

        @Override
        public DeviceControlMessage createFromParcel(Parcel source) {
            return new DeviceControlMessage(source);
        }

        @Override
        public DeviceControlMessage[] newArray(int size) {
            return new DeviceControlMessage[size];
        }
    };
}

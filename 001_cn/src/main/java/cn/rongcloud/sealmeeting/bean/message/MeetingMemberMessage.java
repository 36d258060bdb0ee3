/*
 * Carries a meeting member notification as IM message content under the tag
 * SealMT:MeetingMemberNtfy. It holds an int type, a target id and a target name alongside the
 * inherited user and mention info. The byte-array constructor and encode convert it to and from
 * UTF-8 JSON. The Parcel constructor, writeToParcel and CREATOR move it between Android
 * components. The two paths carry different fields: the JSON form also holds mention info, while
 * the parcel form holds only type, target and user info.
 */
package cn.rongcloud.sealmeeting.bean.message;

import android.os.Parcel;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SealMT:MeetingMemberNtfy", flag = MessageTag.NONE)
public class MeetingMemberMessage extends MessageContent {
    private static final String TAG = "MeetingMemberMessage";

    private int type;
    private String targetId;
    private String targetName;

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Decodes the JSON payload, where every key is optional, so an absent key leaves its field at
     * the default (0 or null). Null data, a failed UTF-8 decode or malformed JSON is logged rather
     * than thrown. If a key has the wrong type, the fields read before it keep their values. For
     * example, {"type":1,"targetId":"u1"} gives type 1, targetId u1 and targetName null.
     */
    public MeetingMemberMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("type")) {
                setType(jsonObj.getInt("type"));
                SLog.e(TAG, String.valueOf(jsonObj.getInt("type")));
            }
            if (jsonObj.has("targetId")) {
                setTargetId(jsonObj.getString("targetId"));
                SLog.e(TAG, jsonObj.getString("targetId"));
            }
            if (jsonObj.has("targetName")) {
                setTargetName(jsonObj.getString("targetName"));
                SLog.e(TAG, jsonObj.getString("targetName"));
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, string, then user
     * info. Changing one side without the other misaligns every later read.
     */
    public MeetingMemberMessage(Parcel in) {
        setType(in.readInt());
        setTargetId(in.readString());
        setTargetName(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Builds the JSON object field by field. Type is always written, even when 0, while targetId
     * and targetName are left out when null or empty, so an empty-string name decodes back as
     * null. A JSONException stops adding keys but still returns the keys added so far. Null is
     * returned only if UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObj.put("type", type);
            if (!TextUtils.isEmpty(targetId)) {
                jsonObj.put("targetId", targetId);
                SLog.e(TAG, "targetId " + targetId);
            }
            if (!TextUtils.isEmpty(targetName)) {
                jsonObj.put("targetName", targetName);
                SLog.e(TAG, "targetName " + targetName);
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message JSONException encode " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getTargetId());
        dest.writeString(getTargetName());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * allocates an empty array of the given size.
     */
    public static final Creator<MeetingMemberMessage> CREATOR = new Creator<MeetingMemberMessage>() {
        @Override
        public MeetingMemberMessage createFromParcel(Parcel in) {
            return new MeetingMemberMessage(in);
        }

        @Override
        public MeetingMemberMessage[] newArray(int size) {
            return new MeetingMemberMessage[size];
        }
    };
}

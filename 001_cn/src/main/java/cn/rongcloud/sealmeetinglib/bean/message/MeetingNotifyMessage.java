/*
 * Carries a meeting notification as IM message content: an int action, the operator id and a
 * ResData holding one extra string. encode writes these, with any sender and mention info, as
 * UTF-8 JSON, nesting extra under a data object, and the byte[] constructor reads the same layout
 * back through parseJsonToWhiteData. writeToParcel and the Parcel constructor copy action,
 * operator id, data and user info in one shared order.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "RCMT:MeetingNtfy")
public class MeetingNotifyMessage extends MessageContent {

    /**
     * Holds the optional extra text of a notification; getExtra returns an empty string in place
     * of null, so writeToParcel never writes null.
     */
    public static class ResData implements Parcelable {
        private String extra;
        /**
         * Reads the single string that writeToParcel wrote through ParcelUtils.
         */
        protected ResData(Parcel in) {
            this.setExtra(ParcelUtils.readFromParcel(in));
        }

        public ResData(){

        }

        public String getExtra() {
            return  extra == null ? "" : extra ;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public ResData(String extra) {
            this.extra = extra;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, getExtra());
        }

        public static final Parcelable.Creator<ResData> CREATOR = new Parcelable.Creator<ResData>() {
            @Override
            public ResData createFromParcel(Parcel source) {
                return new ResData(source);
            }

            @Override
            public ResData[] newArray(int size) {
                return new ResData[size];
            }
        };
    }

    /**
     * Used only as the log tag for this class.
     */
    private static final String TAG = "JoinWhiteMessage";
    private int action;
    private String operatorId;
    private ResData data;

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

    public ResData getData() {
        return data;
    }

    /**
     * Returns null only when no data is set; otherwise it returns an object with an extra key only
     * when extra is non-empty, so data whose extra is null or "" yields an empty object.
     */
    public JSONObject getDataInfo(){
        if(getData() != null){
            JSONObject jsonObject = new JSONObject();
            try {
                if(!TextUtils.isEmpty(getData().getExtra())){
                    jsonObject.put("extra",getData().getExtra());
                }
            } catch (JSONException e) {
                RongLog.e("MessageContent", "JSONException " + e.getMessage());
            }

            return jsonObject;
        }

        return null;
    }
    public void setData(ResData data) {
        this.data = data;
    }



    /**
     * optString gives "" for a missing extra key, so this always returns a ResData, never null; an
     * input of {} becomes a ResData whose extra is empty.
     */
    public ResData parseJsonToWhiteData(JSONObject jsonObject) {
        ResData joinWhiteMessageData = null;
        String extra = null;
        extra = jsonObject.optString("extra");

        if (extra != null) {
            joinWhiteMessageData = new ResData(extra) ;
        }

        return joinWhiteMessageData;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            // action is always written, so an unset action goes out as 0, while an empty
            // operatorId is left out.
            SLog.e(TAG, "action " + action);
            jsonObject.put("action", action);
            if (!TextUtils.isEmpty(operatorId)) {
                jsonObject.put("operatorId", operatorId);
                SLog.e(TAG, "operatorId " + operatorId);
            }
            // getDataInfo builds a new object on each call; the data key is present whenever data
            // is set, even as {} when extra is empty.
            if (getDataInfo() != null) {
                jsonObject.putOpt("data", getDataInfo());
                SLog.e(TAG, "data " + getData().getClass().getSimpleName());
            }else {
                SLog.e(TAG, "data null");
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the keys added before it are still encoded.
            SLog.e(TAG, "Create a whiteboard custom message JSONException encode " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Create a whiteboard custom message UnsupportedEncodingException ", e);
            return null;
        }
    }

    /**
     * A null or unreadable payload leaves action at 0 and the other fields null.
     */
    public MeetingNotifyMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Create a whiteboard custom message data is null ");
            return;
        }
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Create a whiteboard custom message UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            SLog.e(TAG, "Create a whiteboard custom message jsonStr is null ");
            return;
        }

        // Keys are optional; a value of the wrong type throws, which skips that key and every key
        // after it, so a data value that is not an object leaves data null.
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
                SLog.e(TAG, String.valueOf(jsonObject.getInt("action")));
            }
            if (jsonObject.has("operatorId")) {
                setOperatorId(jsonObject.getString("operatorId"));
                SLog.e(TAG, jsonObject.getString("operatorId"));
            }
            if (jsonObject.has("data")) {
                setData(parseJsonToWhiteData(jsonObject.getJSONObject("data")));
                SLog.e(TAG, jsonObject.getString("data"));
            }


        } catch (JSONException e) {
            SLog.e(TAG, "Create a whiteboard custom message JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * Reads in the same order writeToParcel writes: action, operatorId, data, then user info;
     * changing one side without the other shifts every later field.
     */
    public MeetingNotifyMessage(Parcel in) {
        this.setAction(in.readInt());
        this.setOperatorId(in.readString());
        this.setData(ParcelUtils.readFromParcel(in,ResData.class));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<MeetingNotifyMessage> CREATOR = new Parcelable.Creator<MeetingNotifyMessage>() {

        @Override
        public MeetingNotifyMessage createFromParcel(Parcel source) {
            return new MeetingNotifyMessage(source);
        }

        @Override
        public MeetingNotifyMessage[] newArray(int size) {
            return new MeetingNotifyMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getAction());
        dest.writeString(this.getOperatorId());
        ParcelUtils.writeToParcel(dest,this.getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

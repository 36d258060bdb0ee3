/*
 * Carries a meeting recording status notification as IM message content under the tag
 * SealMT:MeetingRecordNtfy, with a single int action. The action value 1 is named by
 * RecordActionEnum.RECORD_ACTION_END. The byte-array constructor and encode map it to and from
 * UTF-8 JSON alongside inherited user and mention info. The parcel path carries only the action.
 */
package cn.rongcloud.sealmeeting.bean.message;

import android.os.Parcel;

import cn.rongcloud.common.util.log.SLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SealMT:MeetingRecordNtfy", flag = MessageTag.NONE)
public class MeetingRecordStatusMessage extends MessageContent {
    private static final String TAG = MeetingRecordStatusMessage.class.getSimpleName();
    /**
     * 1 停止录制
     */
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Leaves action at 0, which matches no RecordActionEnum code, until setAction is called.
     */
    public MeetingRecordStatusMessage() {
    }

    /**
     * Unlike the user and mention keys, action is read without a has check. A payload lacking it
     * throws JSONException, which is caught and logged; action stays at 0, and any user or mention
     * info already set is kept. Null data or a failed UTF-8 decode returns early with every field
     * at its default.
     */
    public MeetingRecordStatusMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Meeting recording status custom messages data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Meeting recording status custom messages UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "Meeting recording status custom messages jsonStr is null ");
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
            setAction(jsonObj.getInt("action"));
            SLog.e(TAG, jsonObj.getString("action"));
        } catch (JSONException e) {
            SLog.e(TAG, "Meeting recording status custom messages JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * Reads just the one int that writeToParcel writes; both sides must stay in step.
     */
    public MeetingRecordStatusMessage(Parcel in) {
        setAction(in.readInt());
    }

    /**
     * Always writes action, so an instance never given one encodes as {"action":0} plus any user
     * or mention info. Null is returned only when UTF-8 encoding fails.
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
            jsonObj.put("action", action);
        } catch (JSONException e) {
            SLog.e(TAG, "Meeting recording status custom messages JSONException encode " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Meeting recording status custom messages UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAction());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MeetingRecordStatusMessage> CREATOR = new Creator<MeetingRecordStatusMessage>() {
        @Override
        public MeetingRecordStatusMessage createFromParcel(Parcel in) {
            return new MeetingRecordStatusMessage(in);
        }

        @Override
        public MeetingRecordStatusMessage[] newArray(int size) {
            return new MeetingRecordStatusMessage[size];
        }
    };

    /**
     * Maps action codes to labels. RECORD_ACTION_END has code 1, the same value the action field
     * documents as stop recording, and its label means recording ended.
     */
    public enum RecordActionEnum {
        RECORD_ACTION_END(1, "录像结束"),
        ;

        RecordActionEnum(int code, String message) {
            this.code = code;
            this.message = message;
        }

        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}

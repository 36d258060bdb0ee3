/*
 * Carries a meeting ping that holds only a meeting id as IM message content. It is encoded as
 * UTF-8 JSON along with any sender and mention info and decoded by the byte[] constructor, while
 * parceling copies just the meeting id.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "Meeting:Ping")
public class MeetingPingMessage extends MessageContent {
    private static final String TAG = MeetingPingMessage.class.getSimpleName();
    private String meetingId;

    /**
     * Leaves meetingId null until setMeetingId is called.
     */
    public MeetingPingMessage() {
    }

    /**
     * Reads only the meeting id, matching writeToParcel; user and mention info are not restored
     * from a Parcel.
     */
    public MeetingPingMessage(Parcel in) {
        setMeetingId(in.readString());
    }

    /**
     * A null or unreadable payload leaves meetingId null; a JSON error stops parsing at the
     * failing key, keeping any user or mention info read before it.
     */
    public MeetingPingMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Members control custom messages data is null ");
            return;
        }
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            SLog.e(TAG, "Members control custom messages jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if(jsonObject.has("meetingId")){
                setMeetingId(jsonObject.getString("meetingId"));
                SLog.e(TAG,jsonObject.getString("meetingId"));
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * An empty or null meetingId is left out, so the JSON may hold only user and mention info or
     * be {}; a meeting id "m1" alone gives {"meetingId":"m1"}.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            if(!TextUtils.isEmpty(meetingId)){
                SLog.e(TAG, "meetingId " + meetingId);
                jsonObject.put("meetingId", meetingId);
            }

        } catch (JSONException e) {
            // A JSON failure is only logged, and the partly filled object is still encoded.
            SLog.e(TAG, "Members control custom messages JSONException encode " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
            return null;
        }
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the single string that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getMeetingId());
    }

    public static final Parcelable.Creator<MeetingPingMessage> CREATOR = new Parcelable.Creator<MeetingPingMessage>() {

        @Override
        public MeetingPingMessage createFromParcel(Parcel source) {
            return new MeetingPingMessage(source);
        }

        @Override
        public MeetingPingMessage[] newArray(int size) {
            return new MeetingPingMessage[size];
        }
    };
}

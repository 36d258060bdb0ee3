/*
 * Carries an approval notice as JSON with a title, content, a numeric status and start and end
 * times. JsonMessageContent turns that JSON into bytes for sending and into parcel text. The
 * byte[] constructor decodes received data, and the Parcel constructor goes through
 * readFromParcel, which reuses the same decoding.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批通知，由审批机器人发出
 */
@MessageTag(value = "RCE:Approval", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ApprovalMessage extends JsonMessageContent {
    private String title;
    private String content;
    private int status;
    private long startTime;
    private long endTime;

    public ApprovalMessage() {
    }

    public ApprovalMessage(byte[] data) {
        decode(data);
    }

    protected ApprovalMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // putOpt skips null strings, so an unset title or content produces no key and reads back
        // as null.
        json.putOpt("title", title);
        json.putOpt("content", content);
        json.put("status", status);
        json.put("start_time", startTime);
        json.put("end_time", endTime);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        title = json.optString("title", null);
        content = json.optString("content", null);
        // Missing numbers read as 0, so an absent start_time or end_time cannot be told apart from
        // an explicit 0.
        status = json.optInt("status");
        startTime = json.optLong("start_time");
        endTime = json.optLong("end_time");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public static final Creator<ApprovalMessage> CREATOR = new Creator<ApprovalMessage>() {
        @Override
        public ApprovalMessage createFromParcel(Parcel source) {
            return new ApprovalMessage(source);
        }

        @Override
        public ApprovalMessage[] newArray(int size) {
            return new ApprovalMessage[size];
        }
    };
}

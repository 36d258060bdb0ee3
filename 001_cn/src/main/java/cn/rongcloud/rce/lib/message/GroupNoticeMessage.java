/*
 * Encodes a group notice as four optional JSON strings: group id, operator id, the display content
 * and the source content. The two texts are kept side by side. The tag is flagged counted and
 * persisted, and decoding and parcelling go through the shared JsonMessageContent path.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告消息；sourceContent 为公告原文（富文本），content 为显示的文本
 */
@MessageTag(value = "RCE:GrpNoticeNtfy", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GroupNoticeMessage extends JsonMessageContent {
    private String groupId;
    private String operatorId;
    private String content;
    private String sourceContent;

    public GroupNoticeMessage() {
    }

    public GroupNoticeMessage(byte[] data) {
        decode(data);
    }

    protected GroupNoticeMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // putOpt drops null values, so an unset field sends no key and decodes back to null rather
        // than to an empty string.
        json.putOpt("group_id", groupId);
        json.putOpt("operator_id", operatorId);
        json.putOpt("content", content);
        json.putOpt("source_content", sourceContent);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // The explicit null fallback matters, because optString without it would turn a missing
        // key into an empty string.
        groupId = json.optString("group_id", null);
        operatorId = json.optString("operator_id", null);
        content = json.optString("content", null);
        sourceContent = json.optString("source_content", null);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getContent() {
        return content;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public static final Creator<GroupNoticeMessage> CREATOR = new Creator<GroupNoticeMessage>() {
        @Override
        public GroupNoticeMessage createFromParcel(Parcel source) {
            return new GroupNoticeMessage(source);
        }

        @Override
        public GroupNoticeMessage[] newArray(int size) {
            return new GroupNoticeMessage[size];
        }
    };
}

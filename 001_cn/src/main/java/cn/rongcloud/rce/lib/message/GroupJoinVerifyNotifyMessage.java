/*
 * Encodes a join-verification notice as JSON: the action's enum name, the group id and an optional
 * nested last_receiver object. LastReceiverInfo goes through Gson to JSON text and then into an
 * org.json object, and the reverse way on decoding. Its JSON field names therefore come from
 * Gson's mapping of that class. The tag is flagged counted and persisted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.LastReceiverInfo;

import com.google.gson.Gson;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群审批通知，由审批机器人发给群主、管理员；CLEAR_* 表示清除已处理的通知
 */
@MessageTag(value = "RCE:GrpRcvNtfy", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GroupJoinVerifyNotifyMessage extends JsonMessageContent {
    private GroupReceiverActionType actionType;
    private String groupId;
    private LastReceiverInfo lastReceiverInfo;

    public GroupJoinVerifyNotifyMessage() {
    }

    public GroupJoinVerifyNotifyMessage(byte[] data) {
        decode(data);
    }

    protected GroupJoinVerifyNotifyMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("group_id", groupId);
        // Embedded as a nested object rather than a string, so optJSONObject in readJson can find
        // it. A null receiver omits the key.
        json.putOpt("last_receiver", lastReceiverInfo == null ? null : new JSONObject(new Gson().toJson(lastReceiverInfo)));
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // An absent or unknown action falls back to NEW_REQUEST, never to a CLEAR_* action, so a
        // malformed notice is read as a new request.
        actionType = optEnum(json, "action", GroupReceiverActionType.class, GroupReceiverActionType.NEW_REQUEST);
        groupId = json.optString("group_id", null);
        // If last_receiver is absent or not a JSON object, the field stays null.
        lastReceiverInfo = json.optJSONObject("last_receiver") == null ? null : new Gson().fromJson(json.optJSONObject("last_receiver").toString(), LastReceiverInfo.class);
    }

    public GroupReceiverActionType getActionType() {
        return actionType;
    }

    public String getGroupId() {
        return groupId;
    }

    public LastReceiverInfo getLastReceiverInfo() {
        return lastReceiverInfo;
    }

    public enum GroupReceiverActionType {
        NEW_REQUEST,
        CLEAR_UNREAD,
        CLEAR_GROUP,
        CLEAR_ALL
    }

    public static final Creator<GroupJoinVerifyNotifyMessage> CREATOR = new Creator<GroupJoinVerifyNotifyMessage>() {
        @Override
        public GroupJoinVerifyNotifyMessage createFromParcel(Parcel source) {
            return new GroupJoinVerifyNotifyMessage(source);
        }

        @Override
        public GroupJoinVerifyNotifyMessage[] newArray(int size) {
            return new GroupJoinVerifyNotifyMessage[size];
        }
    };
}

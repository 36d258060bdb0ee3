/*
 * Encodes a group command as JSON holding the action's enum name, the group id and a free-form
 * data string. Decoding maps the action name back through optEnum. The tag is flagged NONE rather
 * than counted or persisted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组指令：头像更新、入群验证开关变化，收到后刷新群信息
 */
@MessageTag(value = "RCE:GrpCmd", flag = MessageTag.NONE)
public class GroupCommandMessage extends JsonMessageContent {
    private GroupActionType actionType;
    private String groupId;
    private String data;

    public GroupCommandMessage() {
    }

    public GroupCommandMessage(byte[] data) {
        decode(data);
    }

    protected GroupCommandMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // The action is stored by name, not by ordinal, so reordering GroupActionType keeps old
        // messages readable, but renaming a constant does not.
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("group_id", groupId);
        json.putOpt("data", data);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // A missing or unrecognized action name, such as "ACTION_FOO", decodes as ACTION_UNSUPPORT
        // instead of failing.
        actionType = optEnum(json, "action", GroupActionType.class, GroupActionType.ACTION_UNSUPPORT);
        groupId = json.optString("group_id", null);
        data = json.optString("data", null);
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getData() {
        return data;
    }

    public enum GroupActionType {
        ACTION_UNSUPPORT,
        ACTION_UPDATE_PORTRAIT,
        ACTION_OPEN_JOIN_PERMIT,
        ACTION_CLOSE_JOIN_PERMIT
    }

    public static final Creator<GroupCommandMessage> CREATOR = new Creator<GroupCommandMessage>() {
        @Override
        public GroupCommandMessage createFromParcel(Parcel source) {
            return new GroupCommandMessage(source);
        }

        @Override
        public GroupCommandMessage[] newArray(int size) {
            return new GroupCommandMessage[size];
        }
    };
}

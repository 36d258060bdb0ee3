/*
 * Encodes a group-level notice as JSON. It carries the action's enum name, group id, name and
 * type, and the operator. It also carries target user ids and names as two separate arrays, and a
 * data string whose meaning depends on the action. The action is matched by name through optEnum
 * and falls back to ACTION_UNSUPPORT. The group type travels as an ordinal and is rebuilt with
 * GroupInfo.GroupType.valueOf(int). The tag is flagged persisted but not counted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.MessageTag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组通知：创建、解散、改名、公告、管理员、禁言等
 */
@MessageTag(value = "RCE:GrpNtfy", flag = MessageTag.ISPERSISTED)
public class GroupNotifyMessage extends JsonMessageContent {
    private GroupActionType actionType;
    private String groupId;
    private String groupName;
    private GroupInfo.GroupType groupType;
    private String operatorId;
    private String operatorName;
    /**
     * Encoded as an array separate from targetUserIds; nothing here checks that the two have the
     * same length or order.
     */
    private List<String> targetUserIds;
    private List<String> targetUserNames;
    private String data;

    public GroupNotifyMessage() {
    }

    public GroupNotifyMessage(byte[] data) {
        decode(data);
    }

    protected GroupNotifyMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("group_id", groupId);
        json.putOpt("group_name", groupName);
        // A null group type is sent as 0, the ordinal of the first GroupType constant.
        json.put("group_type", groupType == null ? 0 : groupType.ordinal());
        json.putOpt("operator_id", operatorId);
        json.putOpt("operator_name", operatorName);
        // Null lists are written as empty arrays, so after decoding both lists are non-null,
        // though possibly empty.
        json.put("target_ids", toJsonArray(targetUserIds));
        json.put("target_names", toJsonArray(targetUserNames));
        json.putOpt("data", data);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // Unknown action names, such as "ACTION_FOO", become ACTION_UNSUPPORT instead of failing
        // the decode.
        actionType = optEnum(json, "action", GroupActionType.class, GroupActionType.ACTION_UNSUPPORT);
        groupId = json.optString("group_id", null);
        groupName = json.optString("group_name", null);
        groupType = GroupInfo.GroupType.valueOf(json.optInt("group_type"));
        operatorId = json.optString("operator_id", null);
        operatorName = json.optString("operator_name", null);
        // optString(i) turns non-string elements into text, so the number 42 becomes "42".
        targetUserIds = toStringList(json.optJSONArray("target_ids"));
        targetUserNames = toStringList(json.optJSONArray("target_names"));
        data = json.optString("data", null);
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }

    public List<String> getTargetUserNames() {
        return targetUserNames;
    }

    public String getData() {
        return data;
    }

    /**
     * 群组操作；data 随操作不同：改名时为新群名
     */
    public enum GroupActionType {
        /**
         * Constants are matched by name when decoding, so their order can change but their names
         * must stay as sent.
         */
        ACTION_UNSUPPORT,
        ACTION_CREATE,
        ACTION_DISMISS,
        ACTION_RENAME,
        ACTION_NOTICE,
        ACTION_NOTICE_DELETE,
        ACTION_UPDATE_GROUP_MANAGER,
        ACTION_MUTE_OPEN,
        ACTION_MUTE_CLOSE,
        ACTION_MUTE_ADD,
        ACTION_MUTE_REMOVE
    }

    public static final Creator<GroupNotifyMessage> CREATOR = new Creator<GroupNotifyMessage>() {
        @Override
        public GroupNotifyMessage createFromParcel(Parcel source) {
            return new GroupNotifyMessage(source);
        }

        @Override
        public GroupNotifyMessage[] newArray(int size) {
            return new GroupNotifyMessage[size];
        }
    };
}

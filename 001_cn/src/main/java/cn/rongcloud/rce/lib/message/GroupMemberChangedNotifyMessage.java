/*
 * Encodes a group membership change as JSON: the action name, group id, name and type, the
 * operator, and the affected users. The users are sent twice, as an id list and as a list of
 * string maps. Lists are written as arrays even when null, so after a successful decode both lists
 * are non-null, though possibly empty. The group type travels as its ordinal and comes back
 * through GroupInfo.GroupType.valueOf(int). The tag is flagged persisted but not counted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员变化通知：邀请、加入、移除、退出；extra 可带入群方式（JoinInfo 的 JSON）
 */
@MessageTag(value = "RCE:GrpMemChanged", flag = MessageTag.ISPERSISTED)
public class GroupMemberChangedNotifyMessage extends JsonMessageContent {
    private GroupActionType actionType;
    private String groupId;
    private String groupName;
    private GroupInfo.GroupType groupType;
    private String operatorId;
    private String operatorName;
    private List<String> targetUserIds;
    /**
     * Encoded independently of targetUserIds; nothing here checks that the two lists match in
     * length or order.
     */
    private List<Map<String, String>> targetUsers;

    public GroupMemberChangedNotifyMessage() {
    }

    public GroupMemberChangedNotifyMessage(byte[] data) {
        decode(data);
    }

    protected GroupMemberChangedNotifyMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.putOpt("action", actionType == null ? null : actionType.name());
        json.putOpt("group_id", groupId);
        json.putOpt("group_name", groupName);
        // A null type is written as 0, which is also the ordinal of the first GroupType constant,
        // so the two cannot be told apart after decoding.
        json.put("group_type", groupType == null ? 0 : groupType.ordinal());
        json.putOpt("operator_id", operatorId);
        json.putOpt("operator_name", operatorName);
        // A null list becomes an empty array, so the target_ids and target_users keys are always
        // present.
        json.put("target_ids", toJsonArray(targetUserIds));
        json.put("target_users", usersToJson(targetUsers));
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        actionType = optEnum(json, "action", GroupActionType.class, GroupActionType.ACTION_UNSUPPORT);
        groupId = json.optString("group_id", null);
        groupName = json.optString("group_name", null);
        // A missing group_type reads as 0; what 0 maps to is decided by GroupType.valueOf(int).
        groupType = GroupInfo.GroupType.valueOf(json.optInt("group_type"));
        operatorId = json.optString("operator_id", null);
        operatorName = json.optString("operator_name", null);
        targetUserIds = toStringList(json.optJSONArray("target_ids"));
        targetUsers = usersFromJson(json.optJSONArray("target_users"));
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

    public List<Map<String, String>> getTargetUsers() {
        return targetUsers;
    }

    public enum GroupActionType {
        ACTION_UNSUPPORT,
        ACTION_INVITE,
        ACTION_JOIN,
        ACTION_KICK,
        ACTION_QUIT
    }

    /**
     * A null or empty list yields an empty array, which usersFromJson turns back into an empty
     * list.
     */
    private static JSONArray usersToJson(List<Map<String, String>> users) throws JSONException {
        JSONArray array = new JSONArray();
        if (users != null) {
            for (Map<String, String> user : users) {
                array.put(new JSONObject(user));
            }
        }
        return array;
    }

    /**
     * Each target user is a map of string fields, such as id and name.
     */
    private static List<Map<String, String>> usersFromJson(JSONArray array) {
        List<Map<String, String>> users = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Non-object elements, such as a bare string or JSON null, are skipped rather than
                // added as empty maps, so the result can be shorter than the array.
                if (object == null) {
                    continue;
                }
                Map<String, String> user = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text, so the number 5 becomes "5" and
                    // a nested object becomes its JSON text.
                    user.put(key, object.optString(key));
                }
                users.add(user);
            }
        }
        return users;
    }

    public static final Creator<GroupMemberChangedNotifyMessage> CREATOR = new Creator<GroupMemberChangedNotifyMessage>() {
        @Override
        public GroupMemberChangedNotifyMessage createFromParcel(Parcel source) {
            return new GroupMemberChangedNotifyMessage(source);
        }

        @Override
        public GroupMemberChangedNotifyMessage[] newArray(int size) {
            return new GroupMemberChangedNotifyMessage[size];
        }
    };
}

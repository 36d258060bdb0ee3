/*
 * Server command telling the client which kind of shared data changed, so the client can resync
 * that kind incrementally. readJson maps type to CommandType and operation to OperationType, and
 * reads a single id, an id list and a version. writeJson writes the same keys back so a parcelled
 * or re-encoded message round-trips. The NONE flag keeps it out of stored history.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据变更通知：服务器在员工、部门、收藏、会话设置等数据变化时发出，收到后按类型增量同步
 */
@MessageTag(value = "RCE:UpdateStatus", flag = MessageTag.NONE)
public class UpdateStatusMessage extends JsonMessageContent {
    private CommandType commandType;
    private OperationType operationType;
    private String id;
    private List<String> idList;
    private long version;

    public UpdateStatusMessage() {
    }

    public UpdateStatusMessage(byte[] data) {
        decode(data);
    }

    protected UpdateStatusMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // Enum names go on the wire, so Staff_Updated is sent as "Staff_Updated". A null enum or
        // id drops its key through putOpt.
        json.putOpt("type", commandType == null ? null : commandType.name());
        json.putOpt("operation", operationType == null ? null : operationType.name());
        json.putOpt("id", id);
        json.put("ids", toJsonArray(idList));
        // The version is always written, so 0 appears as 0.
        json.put("version", version);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // The fallbacks passed to optEnum are Unknown for type and null for operation. Callers
        // must therefore expect getOperationType to return null, for example on a Staff_Updated
        // notice.
        commandType = optEnum(json, "type", CommandType.class, CommandType.Unknown);
        operationType = optEnum(json, "operation", OperationType.class, null);
        id = json.optString("id", null);
        idList = toStringList(json.optJSONArray("ids"));
        // optLong yields 0 when version is missing.
        version = json.optLong("version");
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public String getId() {
        return id;
    }

    public List<String> getIdList() {
        return idList;
    }

    public long getVersion() {
        return version;
    }

    /**
     * 变更的数据类型
     */
    public enum CommandType {
        /**
         * This is the fallback for an absent or unmatched type. Matching is by name, so every
         * constant must spell the server's strings exactly, including case and underscores.
         */
        Unknown,
        Staff_Updated,
        Depart_Member_Updated,
        Fav_Contact_Updated,
        Fav_Group_Updated,
        Password_Updated,
        Conversation_Setting_Updated,
        Fav_Content
    }

    /**
     * 收藏变更的操作
     */
    public enum OperationType {
        /**
         * These names are matched against the operation string, so renaming either constant breaks
         * decoding of favourite changes.
         */
        FAVORITES_ADD,
        FAVORITES_DELETE
    }

    public static final Creator<UpdateStatusMessage> CREATOR = new Creator<UpdateStatusMessage>() {
        @Override
        public UpdateStatusMessage createFromParcel(Parcel source) {
            return new UpdateStatusMessage(source);
        }

        @Override
        public UpdateStatusMessage[] newArray(int size) {
            return new UpdateStatusMessage[size];
        }
    };
}

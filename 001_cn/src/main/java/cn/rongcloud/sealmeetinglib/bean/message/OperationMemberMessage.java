/*
 * Carries a member-control notification as IM message content: an int action, the operator id and
 * the id of the member acted on. encode turns these, with any sender and mention info, into UTF-8
 * JSON, and the byte[] constructor parses it back. writeToParcel and the Parcel constructor copy
 * the same fields in one shared order, leaving out mention info.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCMT:MemberControlNtfy", flag = MessageTag.NONE)
public class OperationMemberMessage extends MessageContent {
    private static final String TAG = OperationMemberMessage.class.getSimpleName();
    /**
     * Operation type
     */
    public enum OperationType {
        /**
         * 踢出
         */
        KICKED(1, "被踢出会议"),
        /**
         * 主持人转让
         */
        TRANSFER_HOST(2, "转让为主持人"),
        /**
         * 设置为主讲人
         */
        TRANSFER_SET_SPEAKER(3, "指定主讲人"),
        /**
         * 取消主讲人
         */
        TRANSFER_UNSET_SPEAKER(4, "取消主讲人");
        /**
         * Codes run 1 to 4 in declaration order; the action field is a plain int, and nothing in
         * this class checks it against these codes or converts between them.
         */
        private int code;
        /**
         * Chinese description text held for each type and returned unchanged by getDesc.
         */
        private String desc;

        OperationType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 操作类型
     */
    private int action;
    /**
     * 操作人Id
     */
    private String operatorId;
    /**
     * 目标人Id
     */
    private String targetId;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order action, targetId, operatorId, user info must stay identical to the reads in
     * the Parcel constructor, because Parcel values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getAction());
        dest.writeString(this.getTargetId());
        dest.writeString(this.getOperatorId());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Mention info is not read here, so it is not restored from the parcel.
     */
    public OperationMemberMessage(Parcel in) {
        setAction(in.readInt());
        setTargetId(in.readString());
        setOperatorId(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    /**
     * A null or unreadable payload leaves action at 0 and both ids null.
     */
    public OperationMemberMessage(byte[] data) {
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

        // Each key is read only if present; a value of the wrong type, such as a non-numeric
        // action, throws and stops parsing, so the keys after it keep their defaults.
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
                SLog.e(TAG, jsonObject.getInt("action") + "");
            }
            if (jsonObject.has("targetId")) {
                setTargetId(jsonObject.getString("targetId"));
                SLog.e(TAG, jsonObject.getString("targetId"));
            }
            if (jsonObject.has("operatorId")) {
                setOperatorId(jsonObject.getString("operatorId"));
                SLog.e(TAG, jsonObject.getString("operatorId"));
            }

        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * action is always written while empty ids are left out: action 1 with targetId "u2" and an
     * empty operatorId gives {"action":1,"targetId":"u2"}, plus user or mention keys when they are
     * set.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            SLog.e(TAG, "type " + action);
            jsonObject.put("action", action);
            if (!TextUtils.isEmpty(targetId)) {
                jsonObject.put("targetId", targetId);
                SLog.e(TAG, "targetId " + targetId);
            }
            if (!TextUtils.isEmpty(operatorId)) {
                jsonObject.put("operatorId", operatorId);
                SLog.e(TAG, "operatorId " + operatorId);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the keys added so far are still encoded.
            SLog.e(TAG, "Members control custom messages JSONException encode " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
            return null;
        }
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor, which reads
     * the fields in the same order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<OperationMemberMessage> CREATOR = new Parcelable.Creator<OperationMemberMessage>() {
        @Override
        public OperationMemberMessage createFromParcel(Parcel source) {
            return new OperationMemberMessage(source);
        }

        @Override
        public OperationMemberMessage[] newArray(int size) {
            return new OperationMemberMessage[size];
        }
    };
}

// Stand-in for the IM client library's RecallNotificationMessage, written from its callers.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Takes the place of a recalled message: who recalled it, when, and what type it was. */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        operatorId = o.optString("operatorId", null);
        recallTime = o.optLong("recallTime");
        originalObjectName = o.optString("originalObjectName", null);
    }

    public String getOperatorId() { return operatorId; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operatorId", operatorId);
            o.put("recallTime", recallTime);
            o.putOpt("originalObjectName", originalObjectName);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = creator(RecallNotificationMessage::new, RecallNotificationMessage[]::new);
}

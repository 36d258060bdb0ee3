// Stand-in for the IM client library's InformationNotificationMessage, written from its callers.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** A grey tip line shown in a conversation. */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public InformationNotificationMessage(String message) { this.message = message; }

    public InformationNotificationMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        message = o.optString("message", null);
    }

    public static InformationNotificationMessage obtain(String message) { return new InformationNotificationMessage(message); }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("message", message);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = creator(InformationNotificationMessage::new, InformationNotificationMessage[]::new);
}

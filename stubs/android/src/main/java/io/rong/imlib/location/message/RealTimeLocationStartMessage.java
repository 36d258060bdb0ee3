// Stand-in for the IM client library's RealTimeLocationStartMessage, written from its callers.
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Announces that a user started sharing their location live in a conversation. */
@MessageTag(value = "RC:RLStart", flag = MessageTag.ISPERSISTED)
public class RealTimeLocationStartMessage extends MessageContent {
    private String content;

    public RealTimeLocationStartMessage(byte[] data) { content = fromBytes(data).optString("content", null); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<RealTimeLocationStartMessage> CREATOR = creator(RealTimeLocationStartMessage::new, RealTimeLocationStartMessage[]::new);
}

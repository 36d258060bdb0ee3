// Stand-in for the IM client library's ReferenceMessage, written from its callers.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** A reply quoting an earlier message: the new text, the quoted content and the quoted message's sender. */
@MessageTag(value = "RC:ReferenceMsg", flag = MessageTag.ISCOUNTED)
public class ReferenceMessage extends MediaMessageContent {
    private String editSendText;
    private String userId;
    private String referMsgUid;
    private MessageContent referenceContent;

    public ReferenceMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        editSendText = o.optString("content", null);
        userId = o.optString("referMsgUserId", null);
        referMsgUid = o.optString("referMsgUid", null);
        JSONObject ref = o.optJSONObject("referMsg");
        if (ref != null) referenceContent = io.rong.imlib.RongIMClient.decodeContent(ref.optString("objName"), ref.optString("content").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public String getEditSendText() { return editSendText; }
    public String getUserId() { return userId; }
    public MessageContent getReferenceContent() { return referenceContent; }

    @Override
    public List<String> getSearchableWord() { return editSendText == null ? null : Collections.singletonList(editSendText); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", editSendText);
            o.putOpt("referMsgUserId", userId);
            o.putOpt("referMsgUid", referMsgUid);
            MessageTag tag = referenceContent == null ? null : referenceContent.getClass().getAnnotation(MessageTag.class);
            if (tag != null) {
                JSONObject ref = new JSONObject();
                ref.put("objName", tag.value());
                ref.put("content", new String(referenceContent.encode(), java.nio.charset.StandardCharsets.UTF_8));
                o.put("referMsg", ref);
            }
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<ReferenceMessage> CREATOR = creator(ReferenceMessage::new, ReferenceMessage[]::new);
}

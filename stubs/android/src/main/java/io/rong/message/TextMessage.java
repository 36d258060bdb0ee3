// Stand-in for the IM client library's TextMessage, written from its callers.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;

    public TextMessage(String content) { this.content = content; }

    public TextMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        content = o.optString("content", null);
    }

    public static TextMessage obtain(String text) { return new TextMessage(text); }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    public List<String> getSearchableWord() { return content == null ? null : Collections.singletonList(content); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("content", content);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<TextMessage> CREATOR = creator(TextMessage::new, TextMessage[]::new);
}

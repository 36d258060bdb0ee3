// Stand-in for the IM client library's PublicServiceMultiRichContentMessage, written from its callers.
package io.rong.imlib.publicservice.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A public service's several-article message. */
@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final byte[] raw;
    private final ArrayList<RichContentItem> messages = new ArrayList<>();

    public PublicServiceMultiRichContentMessage(byte[] data) {
        raw = data;
        JSONArray a = fromBytes(data).optJSONArray("articles");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) messages.add(new RichContentItem(o));
        }
    }

    public ArrayList<RichContentItem> getMessages() { return messages; }

    @Override
    public byte[] encode() { return raw; }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = creator(PublicServiceMultiRichContentMessage::new, PublicServiceMultiRichContentMessage[]::new);
}

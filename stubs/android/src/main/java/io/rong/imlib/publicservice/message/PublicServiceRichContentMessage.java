// Stand-in for the IM client library's PublicServiceRichContentMessage, written from its callers.
package io.rong.imlib.publicservice.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentItem;

import org.json.JSONArray;
import org.json.JSONObject;

/** A public service's single-article message. */
@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private final byte[] raw;
    private RichContentItem message;

    public PublicServiceRichContentMessage(byte[] data) {
        raw = data;
        JSONArray a = fromBytes(data).optJSONArray("articles");
        JSONObject first = a == null ? null : a.optJSONObject(0);
        if (first != null) message = new RichContentItem(first);
    }

    public RichContentItem getMessage() { return message; }

    @Override
    public byte[] encode() { return raw; }

    public static final Creator<PublicServiceRichContentMessage> CREATOR = creator(PublicServiceRichContentMessage::new, PublicServiceRichContentMessage[]::new);
}

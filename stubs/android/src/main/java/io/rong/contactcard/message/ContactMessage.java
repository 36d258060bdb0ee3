// Stand-in for the IM UI kit's contact card message (a person's id, name and portrait).
package io.rong.contactcard.message;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends MessageContent {
    private String id;
    private String name;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;

    public ContactMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        id = o.optString("userId", null);
        name = o.optString("name", null);
        imgUrl = o.optString("portraitUri", null);
        sendUserId = o.optString("sendUserId", null);
        sendUserName = o.optString("sendUserName", null);
    }

    private ContactMessage() {
    }

    public static ContactMessage obtain(String id, String name, String imgUrl, String sendUserId, String sendUserName, String extra) {
        ContactMessage m = new ContactMessage();
        m.id = id;
        m.name = name;
        m.imgUrl = imgUrl;
        m.sendUserId = sendUserId;
        m.sendUserName = sendUserName;
        m.setExtra(extra);
        return m;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public List<String> getSearchableWord() {
        return name == null ? null : Collections.singletonList(name);
    }

    /**
     * Unlike the library's card message, this stub encodes no extra, and the byte constructor
     * reads none, so extra never reaches the receiver.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("userId", id);
            o.putOpt("name", name);
            o.putOpt("portraitUri", imgUrl);
            o.putOpt("sendUserId", sendUserId);
            o.putOpt("sendUserName", sendUserName);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<ContactMessage> CREATOR = creator(ContactMessage::new, ContactMessage[]::new);
}

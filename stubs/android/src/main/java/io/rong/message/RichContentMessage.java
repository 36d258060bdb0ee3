// Stand-in for the IM client library's RichContentMessage, written from its callers.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** A link card: title, summary text, picture url and the page url it opens. */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage() {}

    public RichContentMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        title = o.optString("title", null);
        content = o.optString("content", null);
        imgUrl = o.optString("imageUri", null);
        url = o.optString("url", null);
    }

    public static RichContentMessage obtain(String title, String content, String imageUrl, String url) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imageUrl;
        m.url = url;
        return m;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public List<String> getSearchableWord() { return Arrays.asList(title, content); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("title", title);
            o.putOpt("content", content);
            o.putOpt("imageUri", imgUrl);
            o.putOpt("url", url);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<RichContentMessage> CREATOR = creator(RichContentMessage::new, RichContentMessage[]::new);
}

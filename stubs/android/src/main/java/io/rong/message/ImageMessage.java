// Stand-in for the IM client library's ImageMessage, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** A picture: a thumbnail (uri or inline base64), the local picture and, once sent, its remote uri. */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private String base64;
    private boolean isFull;

    public ImageMessage() {}

    public ImageMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        thumUri = uri(o, "thumUri");
        base64 = o.optString("content", null);
        isFull = o.optBoolean("full");
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.setLocalPath(localUri);
        m.isFull = isFull;
        return m;
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }
    public Uri getLocalUri() { return getLocalPath(); }
    public Uri getRemoteUri() { return getMediaUrl(); }
    public void setRemoteUri(Uri remoteUri) { setMediaUrl(remoteUri); }
    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }
    public boolean isFull() { return isFull; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            if (thumUri != null) o.put("thumUri", thumUri.toString());
            o.putOpt("content", base64);
            o.put("full", isFull);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<ImageMessage> CREATOR = creator(ImageMessage::new, ImageMessage[]::new);
}

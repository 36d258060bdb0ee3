// Stand-in for the IM client library's GIFMessage, written from its callers.
package io.rong.message;

import android.graphics.BitmapFactory;
import android.net.Uri;

import io.rong.imlib.MessageTag;

import java.io.File;

import org.json.JSONObject;

/** An animated picture: the local file, its byte size and pixel size, and once sent its remote uri. */
@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {
    private long gifDataSize;
    private int width;
    private int height;

    public GIFMessage() {}

    public GIFMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        gifDataSize = o.optLong("gifDataSize");
        width = o.optInt("width");
        height = o.optInt("height");
    }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage m = new GIFMessage();
        m.setLocalPath(localUri);
        if (localUri != null && localUri.getPath() != null) {
            File f = new File(localUri.getPath());
            m.gifDataSize = f.length();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), opt);
            m.width = opt.outWidth;
            m.height = opt.outHeight;
        }
        return m;
    }

    public long getGifDataSize() { return gifDataSize; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Uri getLocalUri() { return getLocalPath(); }
    public Uri getRemoteUri() { return getMediaUrl(); }
    public void setRemoteUri(Uri uri) { setMediaUrl(uri); }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("gifDataSize", gifDataSize);
            o.put("width", width);
            o.put("height", height);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<GIFMessage> CREATOR = creator(GIFMessage::new, GIFMessage[]::new);
}

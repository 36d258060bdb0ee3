// Stand-in for the IM client library's SightMessage, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import java.io.File;

import org.json.JSONObject;

/** A short video: the local file, its thumbnail, length in seconds and size. */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private Uri thumbUri;
    private int duration;
    private long size;

    public SightMessage() {}

    public SightMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        thumbUri = uri(o, "thumbUri");
        duration = o.optInt("duration");
        size = o.optLong("size");
    }

    public static SightMessage obtain(Uri localUrl, int duration) {
        SightMessage m = new SightMessage();
        m.setLocalPath(localUrl);
        m.duration = duration;
        if (localUrl != null && localUrl.getPath() != null) {
            File f = new File(localUrl.getPath());
            m.setName(f.getName());
            m.size = f.length();
        }
        return m;
    }

    public Uri getThumbUri() { return thumbUri; }
    public int getDuration() { return duration; }
    public long getSize() { return size; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            if (thumbUri != null) o.put("thumbUri", thumbUri.toString());
            o.put("duration", duration);
            o.put("size", size);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<SightMessage> CREATOR = creator(SightMessage::new, SightMessage[]::new);
}

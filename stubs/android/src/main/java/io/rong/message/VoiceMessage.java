// Stand-in for the IM client library's VoiceMessage, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** A short voice clip kept at a local uri, with its length in seconds. */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        uri = MediaMessageContent.uri(o, "uri");
        duration = o.optInt("duration");
    }

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) { return new VoiceMessage(uri, duration); }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public int getDuration() { return duration; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            // This stub sends only the clip's uri, unlike the library's VoiceMessage, which sends
            // the audio itself, base64-encoded, in its content field.
            if (uri != null) o.put("uri", uri.toString());
            o.put("duration", duration);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<VoiceMessage> CREATOR = creator(VoiceMessage::new, VoiceMessage[]::new);
}

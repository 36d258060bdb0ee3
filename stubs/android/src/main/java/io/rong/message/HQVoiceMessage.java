// Stand-in for the IM client library's HQVoiceMessage, written from its callers.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** A voice recording sent as a media file, with its length in seconds. */
@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MediaMessageContent {
    private int duration;

    public HQVoiceMessage(byte[] data) { duration = fromBytes(data).optInt("duration"); }

    private HQVoiceMessage(Uri localPath, int duration) {
        setLocalPath(localPath);
        this.duration = duration;
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) { return new HQVoiceMessage(localPath, duration); }

    public int getDuration() { return duration; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("duration", duration);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<HQVoiceMessage> CREATOR = creator(HQVoiceMessage::new, HQVoiceMessage[]::new);
}

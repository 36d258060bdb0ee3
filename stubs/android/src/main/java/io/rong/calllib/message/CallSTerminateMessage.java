// Stand-in for the call engine's call summary message (kind of call, how it ended, how long it lasted).
package io.rong.calllib.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISCOUNTED)
public class CallSTerminateMessage extends MessageContent {
    /**
     * mediaType and reason are plain strings here; the call library types them as its own enums.
     */
    private String mediaType;
    private String reason;
    private long duration;

    public CallSTerminateMessage(byte[] data) {
        JSONObject o = fromBytes(data);
        mediaType = o.optString("mediaType", null);
        reason = o.optString("reason", null);
        duration = o.optLong("duration");
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getReason() {
        return reason;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("mediaType", mediaType);
            o.putOpt("reason", reason);
            o.put("duration", duration);
        } catch (Exception ignored) {
        }
        return toBytes(o);
    }

    public static final Creator<CallSTerminateMessage> CREATOR = creator(CallSTerminateMessage::new, CallSTerminateMessage[]::new);
}

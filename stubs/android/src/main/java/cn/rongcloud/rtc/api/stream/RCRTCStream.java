// Stand-in for the RTC client's stream base: one audio or video track of a user, named by a tag.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

public abstract class RCRTCStream {
    final String userId;
    final String tag;
    final RCRTCMediaType mediaType;

    RCRTCStream(String userId, String tag, RCRTCMediaType mediaType) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
    }

    public String getUserId() { return userId; }

    public String getTag() { return tag; }

    public RCRTCMediaType getMediaType() { return mediaType; }

    /** Unique in a room: the owner's id and the tag. */
    public String getStreamId() { return userId + "_" + tag; }

    public abstract RCRTCResourceState getResourceState();
}

// Stand-in for the RTC client's local (sent) stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

public class RCRTCOutputStream extends RCRTCStream {
    boolean muted;

    RCRTCOutputStream(String userId, String tag, RCRTCMediaType mediaType) {
        super(userId, tag, mediaType);
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return muted ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL;
    }

    public void mute(boolean mute) {
        if (muted == mute) return;
        muted = mute;
        RCRTCRoom.onStreamChanged(this, true);
        onStateChanged();
    }

    void onStateChanged() {
    }
}

// Stand-in for the RTC client's default microphone stream; the microphone is a plain stand-in.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCMicOutputStream extends RCRTCOutputStream {
    public RCRTCMicOutputStream(String userId, String tag) {
        super(userId, tag, RCRTCMediaType.AUDIO);
    }

    public void setAudioConfig(RCRTCAudioStreamConfig config) {
    }

    /** A disabled microphone sends silence: the stream shows as muted to the room. */
    public void setMicrophoneDisable(boolean disable) {
        mute(disable);
    }
}

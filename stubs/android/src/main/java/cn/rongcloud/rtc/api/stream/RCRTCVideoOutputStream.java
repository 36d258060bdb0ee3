// Stand-in for the RTC client's local video stream; frames come from its source (camera or screen).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCVideoOutputStream extends RCRTCOutputStream {
    RCRTCVideoStreamConfig config;
    RCRTCVideoView view;
    /** Whether the source is producing frames; a created (custom) stream is fed by its caller. */
    boolean capturing;

    public RCRTCVideoOutputStream(String userId, String tag, RCRTCVideoStreamConfig config) {
        super(userId, tag, RCRTCMediaType.VIDEO);
        this.config = config == null ? RCRTCVideoStreamConfig.Builder.create().build() : config;
        this.capturing = true;
    }

    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        if (config != null) this.config = config;
    }

    public RCRTCVideoStreamConfig getVideoConfig() { return config; }

    /** The local preview of this stream. */
    public void setVideoView(RCRTCVideoView view) {
        if (this.view != null && this.view != view) this.view.bind(null);
        this.view = view;
        if (view != null) view.bind(this);
    }

    /** True while frames are sent: the source runs and the stream is not muted. */
    public boolean isSending() { return capturing && !muted; }

    @Override
    void onStateChanged() {
        if (view != null) view.postInvalidate();
    }
}

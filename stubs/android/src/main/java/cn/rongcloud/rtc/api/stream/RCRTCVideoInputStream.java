// Stand-in for the RTC client's remote video stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCRTCVideoInputStream extends RCRTCInputStream {
    private RCRTCStreamType streamType = RCRTCStreamType.NORMAL;
    RCRTCVideoView view;

    RCRTCVideoInputStream(RCRTCVideoOutputStream source) {
        super(source);
    }

    public void setVideoView(RCRTCVideoView view) {
        if (this.view != null && this.view != view) this.view.bind(null);
        this.view = view;
        if (view != null) view.bind(this);
    }

    /** The size received: TINY is half the published width and height. */
    public void setStreamType(RCRTCStreamType streamType) {
        if (streamType != null) this.streamType = streamType;
    }

    /** Frames reach the view only while subscribed and the sender is sending. */
    public boolean isReceiving() {
        return subscribed && ((RCRTCVideoOutputStream) source).isSending();
    }

    @Override
    public void onStateChanged() {
        if (view != null) view.postInvalidate();
    }

    /** The sender's settings. */
    public RCRTCVideoStreamConfig getVideoConfig() {
        return ((RCRTCVideoOutputStream) source).config;
    }

    /** The published width, halved for the tiny stream. */
    public int getFrameWidth() {
        int w = ((RCRTCVideoOutputStream) source).config.resolution.getWidth();
        return streamType == RCRTCStreamType.TINY ? w / 2 : w;
    }

    public int getFrameHeight() {
        int h = ((RCRTCVideoOutputStream) source).config.resolution.getHeight();
        return streamType == RCRTCStreamType.TINY ? h / 2 : h;
    }
}

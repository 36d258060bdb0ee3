// Stand-in for the RTC client's remote (received) stream: the view of another member's published stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCResourceState;

public class RCRTCInputStream extends RCRTCStream {
    final RCRTCOutputStream source;
    boolean subscribed;

    RCRTCInputStream(RCRTCOutputStream source) {
        super(source.userId, source.tag, source.mediaType);
        this.source = source;
    }

    /** The receiving side's view of a published stream. */
    public static RCRTCInputStream of(RCRTCOutputStream source) {
        return source instanceof RCRTCVideoOutputStream ? new RCRTCVideoInputStream((RCRTCVideoOutputStream) source) : new RCRTCInputStream(source);
    }

    /** Whether this is the receiving side of the given published stream. */
    public boolean isFrom(RCRTCOutputStream stream) { return source == stream; }

    @Override
    public RCRTCResourceState getResourceState() {
        return source.getResourceState();
    }

    /** Set by the local user when it subscribes or unsubscribes this stream. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        onStateChanged();
    }

    public boolean isSubscribed() { return subscribed; }

    /** Called when the subscription or the sender's state changed. */
    public void onStateChanged() {
    }
}

// Stand-in for the RTC client's remote member: another user in the room on this machine, seen from the local user.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import java.util.ArrayList;
import java.util.List;

public class RCRTCRemoteUser extends RCRTCUser {
    private final RCRTCRoom room;
    final List<RCRTCInputStream> streams = new ArrayList<>();

    RCRTCRemoteUser(RCRTCRoom room, String userId) {
        super(userId);
        this.room = room;
    }

    /** The streams this user publishes now (a copy). */
    public synchronized List<RCRTCInputStream> getStreams() {
        return new ArrayList<>(streams);
    }

    public void switchToNormalStream(IRCRTCResultCallback callback) {
        switchStream(RCRTCStreamType.NORMAL, callback);
    }

    public void switchToTinyStream(IRCRTCResultCallback callback) {
        switchStream(RCRTCStreamType.TINY, callback);
    }

    /**
     * This stub only retags the received video streams and calls back at once, while the real
     * client asks the media server for the other stream.
     */
    private void switchStream(RCRTCStreamType type, IRCRTCResultCallback callback) {
        if (room.getRemoteUser(userId) != this) {
            if (callback != null) callback.onFailed(RTCErrorCode.NOT_IN_ROOM);
            return;
        }
        for (RCRTCInputStream s : getStreams()) {
            if (s instanceof RCRTCVideoInputStream) {
                ((RCRTCVideoInputStream) s).setStreamType(type);
                s.onStateChanged();
            }
        }
        if (callback != null) callback.onSuccess();
    }
}

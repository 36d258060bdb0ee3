// Stand-in for the RTC client's local member: publishes its streams to the room and subscribes others' streams.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RCRTCLocalUser extends RCRTCUser {
    private final RCRTCRoom room;
    final List<RCRTCOutputStream> published = new ArrayList<>();
    final List<RCRTCInputStream> subscribed = new ArrayList<>();

    RCRTCLocalUser(RCRTCRoom room, String userId) {
        super(userId);
        this.room = room;
    }

    /** The streams published now (a copy). */
    public synchronized List<RCRTCOutputStream> getStreams() {
        return new ArrayList<>(published);
    }

    /** Publishes the default camera and microphone streams. */
    public void publishDefaultStreams(IRCRTCResultCallback callback) {
        RCRTCEngine e = RCRTCEngine.getInstance();
        publishStreams(Arrays.asList(e.getDefaultVideoStream(), e.getDefaultAudioStream()), callback);
    }

    /** Publishes the default streams and opens the room's live output. */
    public void publishDefaultLiveStreams(final IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(new RCRTCLiveInfo());
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (callback != null) callback.onFailed(errorCode);
            }
        });
    }

    public void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        publishStreams(Collections.singletonList(stream), callback);
    }

    /**
     * The real client answers only after the media server replies. This stub instead checks the
     * streams, records them and updates the room's other members in this process, then calls the
     * callback before returning.
     */
    private void publishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = check(streams);
        if (error == null) {
            List<RCRTCOutputStream> added = new ArrayList<>();
            synchronized (this) {
                for (RCRTCOutputStream s : streams) {
                    if (!published.contains(s)) added.add(s);
                }
                published.addAll(added);
            }
            if (!added.isEmpty()) room.onLocalPublish(added, true);
        }
        done(callback, error);
    }

    public void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        RTCErrorCode error = check(Collections.singletonList(stream));
        if (error == null) {
            boolean removed;
            synchronized (this) {
                removed = published.remove(stream);
            }
            if (removed) room.onLocalPublish(Collections.singletonList(stream), false);
        }
        done(callback, error);
    }

    public void subscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        subscribeStreams(Collections.singletonList(stream), callback);
    }

    /** Every stream must be published in the room now; subscribing only ones already subscribed is an error. */
    public void subscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = !room.isJoined() ? RTCErrorCode.NOT_IN_ROOM
                : streams == null || streams.isEmpty() ? RTCErrorCode.PARAMETER_ERROR : null;
        List<RCRTCInputStream> added = new ArrayList<>();
        if (error == null) {
            for (RCRTCInputStream s : streams) {
                if (s == null || !room.isPublished(s)) {
                    error = RTCErrorCode.SUBSCRIBE_NOT_PUBLISHED;
                    break;
                }
                if (!s.isSubscribed() && !added.contains(s)) added.add(s);
            }
            if (error == null && added.isEmpty()) error = RTCErrorCode.RongRTCCodeSubscribeDuplicateResources;
        }
        if (error == null) {
            synchronized (this) {
                subscribed.addAll(added);
            }
            for (RCRTCInputStream s : added) {
                s.setSubscribed(true);
            }
            room.onSubscribed(added);
        }
        done(callback, error);
    }

    public void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        unsubscribeStreams(Collections.singletonList(stream), callback);
    }

    public void unsubscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = !room.isJoined() ? RTCErrorCode.NOT_IN_ROOM : streams == null ? RTCErrorCode.PARAMETER_ERROR : null;
        if (error == null) {
            for (RCRTCInputStream s : streams) {
                dropSubscription(s);
            }
        }
        done(callback, error);
    }

    void dropSubscription(RCRTCInputStream s) {
        if (s == null) return;
        synchronized (this) {
            subscribed.remove(s);
        }
        if (s.isSubscribed()) s.setSubscribed(false);
    }

    synchronized List<RCRTCInputStream> getSubscribed() {
        return new ArrayList<>(subscribed);
    }

    private RTCErrorCode check(List<RCRTCOutputStream> streams) {
        if (!room.isJoined()) return RTCErrorCode.NOT_IN_ROOM;
        for (RCRTCOutputStream s : streams) {
            if (s == null || !userId.equals(s.getUserId())) return RTCErrorCode.PARAMETER_ERROR;
        }
        return null;
    }

    private static void done(IRCRTCResultCallback callback, RTCErrorCode error) {
        if (callback == null) return;
        if (error == null) callback.onSuccess();
        else callback.onFailed(error);
    }
}

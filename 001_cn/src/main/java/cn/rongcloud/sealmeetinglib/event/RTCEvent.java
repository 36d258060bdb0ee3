/*
 * Immutable carriers that RTC callbacks post through EventBus: each one holds the objects of a
 * single callback, set once in its constructor and read back through getters. Base classes group
 * events with the same payload, such as a user with streams, a user with one mute flag, or a user
 * alone, and empty subclasses mark which callback produced them. Subscribers tell publish from
 * unpublish, audio mute from video mute and join from leave only by the subclass type, so the kind
 * of event lives in the type and not in any field.
 */
package cn.rongcloud.sealmeetinglib.event;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.HashMap;
import java.util.List;

/**
 * EventBus events posted from the RTC room and status-report callbacks.
 */
public class RTCEvent {

    /**
     * A remote user and the streams of one callback.
     */
    public static class RemoteUserStreamsEvent {
        private final RCRTCRemoteUser rcrtcRemoteUser;
        /**
         * The list reference is kept as given, so later changes the poster makes to it are seen by
         * subscribers; null is stored as is.
         */
        private final List<RCRTCInputStream> list;

        public RemoteUserStreamsEvent(RCRTCRemoteUser rcrtcRemoteUser, List<RCRTCInputStream> list) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.list = list;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public List<RCRTCInputStream> getList() {
            return list;
        }
    }

    /**
     * With EventBus's default event inheritance, a subscriber to RemoteUserStreamsEvent also
     * receives this event and the unpublish event.
     */
    public static class RemoteUserPublishResourceEvent extends RemoteUserStreamsEvent {
        public RemoteUserPublishResourceEvent(RCRTCRemoteUser rcrtcRemoteUser, List<RCRTCInputStream> list) {
            super(rcrtcRemoteUser, list);
        }
    }

    public static class RemoteUserUnPublishResourceEvent extends RemoteUserStreamsEvent {
        public RemoteUserUnPublishResourceEvent(RCRTCRemoteUser rcrtcRemoteUser, List<RCRTCInputStream> list) {
            super(rcrtcRemoteUser, list);
        }
    }

    /**
     * A remote user muted or unmuted one stream.
     */
    public static class RemoteUserMuteEvent {
        private final RCRTCRemoteUser rcrtcRemoteUser;
        private final RCRTCInputStream rcrtcInputStream;
        /**
         * True for a mute and false for an unmute; the subclass tells whether the stream is audio
         * or video.
         */
        private final boolean mute;

        public RemoteUserMuteEvent(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean mute) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.rcrtcInputStream = rcrtcInputStream;
            this.mute = mute;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public RCRTCInputStream getRcrtcInputStream() {
            return rcrtcInputStream;
        }

        public boolean isMute() {
            return mute;
        }
    }

    public static class RemoteUserMuteAudioEvent extends RemoteUserMuteEvent {
        public RemoteUserMuteAudioEvent(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean mute) {
            super(rcrtcRemoteUser, rcrtcInputStream, mute);
        }
    }

    public static class RemoteUserMuteVideoEvent extends RemoteUserMuteEvent {
        public RemoteUserMuteVideoEvent(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean mute) {
            super(rcrtcRemoteUser, rcrtcInputStream, mute);
        }
    }

    /**
     * A remote user joined or left (also sent when the user went offline).
     */
    public static class RemoteUserEvent {
        private final RCRTCRemoteUser rcrtcRemoteUser;

        public RemoteUserEvent(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }
    }

    /**
     * Join and leave carry the same single user, so only the type separates them for a subscriber.
     */
    public static class RemoteUserJoinRoomEvent extends RemoteUserEvent {
        public RemoteUserJoinRoomEvent(RCRTCRemoteUser rcrtcRemoteUser) {
            super(rcrtcRemoteUser);
        }
    }

    public static class RemoteUserLeaveRoomEvent extends RemoteUserEvent {
        public RemoteUserLeaveRoomEvent(RCRTCRemoteUser rcrtcRemoteUser) {
            super(rcrtcRemoteUser);
        }
    }

    /**
     * The local user was taken out of the room; the reason code is passed on as given.
     */
    public static class SelfOffLineEvent {
        private final int reason;

        public SelfOffLineEvent(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }
    }

    /**
     * A connection statistics report.
     */
    public static class NetStateChangeEvent {
        /**
         * The report is passed on whole; no statistic is taken out of it here.
         */
        private final StatusReport statusReport;

        public NetStateChangeEvent(StatusReport statusReport) {
            this.statusReport = statusReport;
        }

        public StatusReport getStatusReport() {
            return statusReport;
        }
    }

    /**
     * Received audio levels, user id to level.
     */
    public static class RoomAudioChangeEvent {
        /**
         * Both keys and levels are strings, so a subscriber must parse a level before comparing it
         * as a number; the map is shared, not copied.
         */
        private final HashMap<String, String> audioLevel;

        public RoomAudioChangeEvent(HashMap<String, String> audioLevel) {
            this.audioLevel = audioLevel;
        }

        public HashMap<String, String> getAudioLevel() {
            return audioLevel;
        }
    }
}

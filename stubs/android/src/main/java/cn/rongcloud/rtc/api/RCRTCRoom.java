// Stand-in for the RTC client's room: a room on this machine. Every user who joins a room id in this process is a
// member of the same room; each member sees the others as remote users, and what one publishes, mutes or
// unpublishes reaches the others' room listeners at once.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RCRTCRoom {
    /** Joined sessions by room id, for the whole process. */
    private static final Map<String, List<RCRTCRoom>> ROOMS = new HashMap<>();

    private final String roomId;
    private final String sessionId = UUID.randomUUID().toString();
    private final RCRTCLocalUser localUser;
    private final Map<String, RCRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    private IRCRTCRoomEventsListener listener;
    private boolean joined;

    private RCRTCRoom(String roomId, String userId) {
        this.roomId = roomId;
        this.localUser = new RCRTCLocalUser(this, userId);
    }

    public String getRoomId() { return roomId; }

    public String getSessionId() { return sessionId; }

    public RCRTCLocalUser getLocalUser() { return localUser; }

    public synchronized List<RCRTCRemoteUser> getRemoteUsers() {
        return new ArrayList<>(remoteUsers.values());
    }

    public synchronized RCRTCRemoteUser getRemoteUser(String userId) {
        return remoteUsers.get(userId);
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        this.listener = listener;
    }

    boolean isJoined() { return joined; }

    /** Enters the room as userId; an earlier session of the same user in it is dropped as gone offline. */
    static RCRTCRoom join(String roomId, String userId) {
        RCRTCRoom room = new RCRTCRoom(roomId, userId);
        List<RCRTCRoom> members;
        synchronized (ROOMS) {
            members = ROOMS.get(roomId);
            if (members == null) ROOMS.put(roomId, members = new ArrayList<>());
        }
        for (RCRTCRoom old : others(room)) {
            if (old.localUser.userId.equals(userId)) {
                old.listener = null;
                old.leave(true);
            }
        }
        room.joined = true;
        synchronized (ROOMS) {
            members.add(room);
        }
        for (RCRTCRoom m : others(room)) {
            RCRTCRemoteUser mine = room.remoteOf(m.localUser.userId);
            for (RCRTCOutputStream s : m.localUser.getStreams()) {
                mine.streams.add(RCRTCInputStream.of(s));
            }
            RCRTCRemoteUser seen = m.remoteOf(userId);
            if (m.listener != null) m.listener.onUserJoined(seen);
        }
        return room;
    }

    /** Leaves the room; the others see the user leave (or go offline). */
    void leave(boolean offline) {
        if (!joined) return;
        joined = false;
        synchronized (ROOMS) {
            List<RCRTCRoom> members = ROOMS.get(roomId);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(roomId);
            }
        }
        for (RCRTCInputStream s : localUser.getSubscribed()) {
            localUser.dropSubscription(s);
        }
        for (RCRTCRoom m : others(this)) {
            RCRTCRemoteUser gone;
            synchronized (m) {
                gone = m.remoteUsers.remove(localUser.userId);
            }
            if (gone == null) continue;
            for (RCRTCInputStream s : gone.getStreams()) {
                m.localUser.dropSubscription(s);
            }
            if (m.listener != null) {
                if (offline) m.listener.onUserOffline(gone);
                else m.listener.onUserLeft(gone);
            }
        }
        synchronized (this) {
            remoteUsers.clear();
        }
    }

    /** The local user published (or unpublished) these streams: the others' views of it change. */
    void onLocalPublish(List<RCRTCOutputStream> streams, boolean publish) {
        for (RCRTCRoom m : others(this)) {
            RCRTCRemoteUser me = m.remoteOf(localUser.userId);
            List<RCRTCInputStream> changed = new ArrayList<>();
            synchronized (me) {
                for (RCRTCOutputStream s : streams) {
                    RCRTCInputStream in = find(me, s);
                    if (publish && in == null) {
                        me.streams.add(in = RCRTCInputStream.of(s));
                        changed.add(in);
                    } else if (!publish && in != null) {
                        me.streams.remove(in);
                        changed.add(in);
                    }
                }
            }
            for (RCRTCInputStream in : changed) {
                if (!publish) m.localUser.dropSubscription(in);
            }
            if (m.listener == null || changed.isEmpty()) continue;
            if (publish) {
                m.listener.onRemoteUserPublishResource(me, changed);
                for (RCRTCInputStream in : changed) {
                    if (in.getMediaType() == RCRTCMediaType.VIDEO) m.listener.onVideoTrackAdd(in.getUserId(), in.getTag());
                }
            } else {
                m.listener.onRemoteUserUnpublishResource(me, changed);
            }
        }
    }

    /**
     * Called by a local stream when its state changed: the other members' views of it repaint, and when it was
     * muted or unmuted (muteChanged) their listeners hear of it.
     */
    public static void onStreamChanged(RCRTCOutputStream stream, boolean muteChanged) {
        List<RCRTCRoom> publishers = new ArrayList<>();
        synchronized (ROOMS) {
            for (List<RCRTCRoom> members : ROOMS.values()) {
                for (RCRTCRoom m : members) {
                    if (m.localUser.getStreams().contains(stream)) publishers.add(m);
                }
            }
        }
        boolean mute = stream.getResourceState() != RCRTCResourceState.NORMAL;
        for (RCRTCRoom room : publishers) {
            for (RCRTCRoom m : others(room)) {
                RCRTCRemoteUser me = m.getRemoteUser(room.localUser.userId);
                RCRTCInputStream in = me == null ? null : find(me, stream);
                if (in == null) continue;
                in.onStateChanged();
                if (m.listener == null || !muteChanged) continue;
                if (in.getMediaType() == RCRTCMediaType.VIDEO) m.listener.onRemoteUserMuteVideo(me, in, mute);
                else m.listener.onRemoteUserMuteAudio(me, in, mute);
            }
        }
    }

    /** First frames of newly subscribed video streams that are being sent. */
    void onSubscribed(List<RCRTCInputStream> streams) {
        if (listener == null) return;
        for (RCRTCInputStream s : streams) {
            if (s.getMediaType() == RCRTCMediaType.VIDEO && s.getResourceState() == RCRTCResourceState.NORMAL) {
                listener.onFirstRemoteVideoFrame(s.getUserId(), s.getTag());
            }
        }
    }

    /** Whether the stream is one that a remote user of this session publishes now. */
    synchronized boolean isPublished(RCRTCInputStream stream) {
        RCRTCRemoteUser owner = remoteUsers.get(stream.getUserId());
        return owner != null && owner.getStreams().contains(stream);
    }

    private synchronized RCRTCRemoteUser remoteOf(String userId) {
        RCRTCRemoteUser u = remoteUsers.get(userId);
        if (u == null) remoteUsers.put(userId, u = new RCRTCRemoteUser(this, userId));
        return u;
    }

    private static RCRTCInputStream find(RCRTCRemoteUser user, RCRTCOutputStream source) {
        for (RCRTCInputStream in : user.getStreams()) {
            if (in.isFrom(source)) return in;
        }
        return null;
    }

    private static List<RCRTCRoom> others(RCRTCRoom room) {
        List<RCRTCRoom> list = new ArrayList<>();
        synchronized (ROOMS) {
            List<RCRTCRoom> members = ROOMS.get(room.roomId);
            if (members != null) {
                for (RCRTCRoom m : members) {
                    if (m != room) list.add(m);
                }
            }
        }
        return list;
    }
}

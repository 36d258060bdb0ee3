/*
 * Bridges RTC room callbacks onto the default EventBus. Remote publish, unpublish, audio and video
 * mute, join, leave and offline callbacks, along with the local leave-room callback, each post an
 * RTCEvent wrapping the SDK's arguments unchanged. The remaining callbacks post nothing. Code that
 * needs room state therefore subscribes to these events rather than implementing
 * IRCRTCRoomEventsListener itself.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RTCEventsListenerAdapter extends IRCRTCRoomEventsListener {
    @Override
    public void onFirstRemoteVideoFrame(String s, String s1) {

    }

    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser rcrtcRemoteUser,
                                            List<RCRTCInputStream> list) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserPublishResourceEvent(rcrtcRemoteUser, list));
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean b) {
        // The mute flag is forwarded as received, so one event type carries both mute and unmute.
        EventBus.getDefault().post(new RTCEvent.RemoteUserMuteAudioEvent(rcrtcRemoteUser, rcrtcInputStream, b));
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean b) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserMuteVideoEvent(rcrtcRemoteUser, rcrtcInputStream, b));
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser rcrtcRemoteUser,
                                              List<RCRTCInputStream> list) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserUnPublishResourceEvent(rcrtcRemoteUser, list));
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser rcrtcRemoteUser) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserJoinRoomEvent(rcrtcRemoteUser));
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser rcrtcRemoteUser) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserLeaveRoomEvent(rcrtcRemoteUser));
    }

    /**
     * An offline user posts the same event as a user who left, so subscribers cannot tell the two
     * apart.
     */
    @Override
    public void onUserOffline(RCRTCRemoteUser rcrtcRemoteUser) {
        EventBus.getDefault().post(new RTCEvent.RemoteUserLeaveRoomEvent(rcrtcRemoteUser));
    }

    @Override
    public void onReceiveMessage(Message message) {

    }

    /**
     * The SDK's integer reason is passed through as is in SelfOffLineEvent.
     */
    @Override
    public void onLeaveRoom(int i) {
        EventBus.getDefault().post(new RTCEvent.SelfOffLineEvent(i));
    }

    @Override
    public void onKickedByServer() {

    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> list) {

    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> list) {

    }

    @Override
    public void onVideoTrackAdd(String s, String s1) {

    }
}

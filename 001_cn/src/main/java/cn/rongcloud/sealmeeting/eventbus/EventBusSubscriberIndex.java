/*
 * Maps each subscriber class of the meeting app to a prebuilt EventBus SubscriberInfo. Each entry
 * tells the bus which handler methods to call, for which event type, on which thread, at what
 * priority and whether sticky, so indexed classes need no annotation scanning by reflection. A
 * static initializer fills one shared map through putIndex when the class is first loaded, and
 * getSubscriberInfo only reads it afterwards. EventBus consults an index like this once it is
 * added to the bus builder, asking it about the class of each object being registered. Handlers
 * are named by string, so names and parameter types must match the real methods.
 */
package cn.rongcloud.sealmeeting.eventbus;

import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingListFragment;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingScreenFragment;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Holds no state of its own beyond the static map, so every instance answers from the same
 * entries; an instance is what gets handed to the EventBus builder.
 */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class and written only inside the static initializer; class
     * initialization completes before any thread can call getSubscriberInfo, so later lookups see
     * the full map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Two classes named Event are in play, the imported one from the rce library and the app's
        // own cn.rongcloud.sealmeeting.base.Event, which is why the entries below spell the app's
        // one out in full.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag, and each
        // three-argument SubscriberMethodInfo means priority 0 with no sticky delivery.
        // onEventReceiveRCRTCRoom is sticky, so on registration the activity at once receives the
        // last SendRCRTCRoomEvent posted with postSticky, if there is one. onEventOperationChanged
        // has priority 100, so it runs before priority-0 subscribers of MemberOperationEvent such
        // as MemberManagerActivity.onEvent. For DoubleClickVideoEvent this activity's priority-0
        // handler runs after MeetingScreenFragment's priority-100 one, and for
        // IMConnectionStatusChangeEvent after MainActivity's priority-100 one.
        putIndex(new SimpleSubscriberInfo(CallMeetingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onImConnectionOffLineEvent", Event.IMConnectionStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkAbleEvent", NetEvent.NetworkAbleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOffLineEvent", LibEvent.OnOffLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventViewPagerLocate", cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerLocatePageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventClickVideoItem", cn.rongcloud.sealmeeting.base.Event.ControlNavigationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetOrientationEvent", cn.rongcloud.sealmeeting.base.Event.CallMeetingJumpOtherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMessage", cn.rongcloud.sealmeeting.base.Event.OnReceiverMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventReceiveRCRTCRoom", cn.rongcloud.sealmeeting.base.Event.SendRCRTCRoomEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventVideoSendTarget", cn.rongcloud.sealmeeting.base.Event.DoubleClickVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetFragment", cn.rongcloud.sealmeeting.base.Event.SetFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingReOrder", cn.rongcloud.sealmeeting.base.Event.MeetingReOrderMemberAndOperatorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingPingMessage", LibEvent.MeetingPingMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventNetStateChange", RTCEvent.NetStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", cn.rongcloud.sealmeeting.base.Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventOperationChanged", LibEvent.MemberOperationEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onReceiveRecordStatusChangeEvent", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingRecordStatusChange", cn.rongcloud.sealmeeting.base.Event.MeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventResponse", LibEvent.DeviceControlResultNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventOperatorDevice", cn.rongcloud.sealmeeting.base.Event.OperatorDeviceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfControlMic", LibEvent.SelfControlMic.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfControlCamera", LibEvent.SelfControlCamera.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventChangeResolution", cn.rongcloud.sealmeeting.base.Event.ChangeResolutionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomAudioChange", RTCEvent.RoomAudioChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserPublishResource", RTCEvent.RemoteUserPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserUnPublishResource", RTCEvent.RemoteUserUnPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserJoinRoom", RTCEvent.RemoteUserJoinRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteVideo", RTCEvent.RemoteUserMuteVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteAudio", RTCEvent.RemoteUserMuteAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfOffLine", RTCEvent.SelfOffLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserLeaveRoom", RTCEvent.RemoteUserLeaveRoomEvent.class, ThreadMode.MAIN),
        }));

        // onEventViewPagerCurrentPageChange is BACKGROUND: when posted from the main thread
        // EventBus moves it to a background thread, otherwise it runs on the posting thread, so it
        // cannot assume it is on the UI thread. Sticky SendUserToTargetFragmentEvent at priority
        // 1000 reaches this fragment before MeetingListFragment's 900 handler, and sticky
        // SendUserToScreenFragmentEvent at 200 means a fragment registered after the post still
        // gets the latest one.
        putIndex(new SimpleSubscriberInfo(MeetingScreenFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventViewPagerStateChange", cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventViewPagerCurrentPageChange", cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerCurrentPageEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEventUserQuitSendVideoToThis", cn.rongcloud.sealmeeting.base.Event.UserQuitSendVideoToScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventVideoSendTarget", cn.rongcloud.sealmeeting.base.Event.DoubleClickVideoEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onEventIdentityChange", cn.rongcloud.sealmeeting.base.Event.MeetingIdentityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", cn.rongcloud.sealmeeting.base.Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventScreenResource", cn.rongcloud.sealmeeting.base.Event.SendScreenShareResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendUserToScreen", cn.rongcloud.sealmeeting.base.Event.SendUserToScreenFragmentEvent.class, ThreadMode.MAIN, 200, true),
            new SubscriberMethodInfo("onEventSendUserToTarget", cn.rongcloud.sealmeeting.base.Event.SendUserToTargetFragmentEvent.class, ThreadMode.MAIN, 1000, true),
            new SubscriberMethodInfo("onEventRoomMemberChange", cn.rongcloud.sealmeeting.base.Event.RoomMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomResourceChange", cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventReJoinHereWhite", cn.rongcloud.sealmeeting.base.Event.NotifyScreenJoinHereWhiteEvent.class, ThreadMode.MAIN),
        }));

        // Subscribes to the same two view-pager events as the screen fragment but with the thread
        // modes swapped: onEventViewPagerStateChange runs in BACKGROUND and
        // onEventViewPagerCurrentPageChange on MAIN. Its sticky SendUserToTargetFragmentEvent
        // handler has priority 900, below the screen fragment's 1000, so when both are registered
        // the screen fragment is called first.
        putIndex(new SimpleSubscriberInfo(MeetingListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventViewPagerStateChange", cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerStateChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEventViewPagerCurrentPageChange", cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerCurrentPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOrientationChangeEvent", cn.rongcloud.sealmeeting.base.Event.OrientationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendUserToTarget", cn.rongcloud.sealmeeting.base.Event.SendUserToTargetFragmentEvent.class, ThreadMode.MAIN, 900, true),
            new SubscriberMethodInfo("onEventIdentityChange", cn.rongcloud.sealmeeting.base.Event.MeetingIdentityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventVideoSendToListFragment", cn.rongcloud.sealmeeting.base.Event.VideoSendToListFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", cn.rongcloud.sealmeeting.base.Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomMemberChange", cn.rongcloud.sealmeeting.base.Event.RoomMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomResourceChange", cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent.class, ThreadMode.MAIN),
        }));

        // Both methods share the name onEventMainThread; EventBus tells them apart by event type,
        // NetErrorCodeEvent versus LibNetErrorCodeEvent, so renaming one means changing only its
        // own entry.
        putIndex(new SimpleSubscriberInfo(MeetingApp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", NetEvent.NetErrorCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", NetEvent.LibNetErrorCodeEvent.class, ThreadMode.MAIN),
        }));

        // All six handlers run on the main thread at default priority with no sticky delivery, so
        // this activity sees only events posted while it is registered.
        putIndex(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRoom", cn.rongcloud.sealmeeting.base.Event.EndMeetingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHostChangeMicAndCamera", cn.rongcloud.sealmeeting.base.Event.SendJoinMeetingMicAndCameraStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHostChangeMeetingLockStatus", cn.rongcloud.sealmeeting.base.Event.SendJoinMeetingLockStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMeetingHostChangeToSelf", cn.rongcloud.sealmeeting.base.Event.MeetingHostChangeToSelfEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventUserPortraitChangeEvent", cn.rongcloud.sealmeeting.base.Event.ThumbUriEvent.class, ThreadMode.MAIN),
        }));

        // onImConnectionOffLineEvent has priority 100, so when both activities are registered
        // MainActivity receives IMConnectionStatusChangeEvent before CallMeetingActivity's
        // priority-0 handler. ThumbUriEvent also goes to SettingActivity.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onImConnectionOffLineEvent", Event.IMConnectionStatusChangeEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onEventOrderSuccess", cn.rongcloud.sealmeeting.base.Event.OrderSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventUserPortraitChangeEvent", cn.rongcloud.sealmeeting.base.Event.ThumbUriEvent.class, ThreadMode.MAIN),
        }));

        // DetailActivity and StartMeetingActivity register the same three handler names for the
        // same three event types, so a posted JoinMeetingNeedPasswordEvent,
        // JoinMeetingPasswordErrorEvent or ResultCodeSendEvent reaches whichever of them is
        // registered, or both.
        putIndex(new SimpleSubscriberInfo(DetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventJoinMeetingNeedPassword", cn.rongcloud.sealmeeting.base.Event.JoinMeetingNeedPasswordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventJoinMeetingPasswordError", cn.rongcloud.sealmeeting.base.Event.JoinMeetingPasswordErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRequestError", cn.rongcloud.sealmeeting.base.Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

        // ResultCodeSendEvent is also subscribed by DetailActivity and StartMeetingActivity, so
        // one post reaches each of them that is registered at the time.
        putIndex(new SimpleSubscriberInfo(InfoSetActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRequestError", cn.rongcloud.sealmeeting.base.Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

        // EndMeetingEvent is also handled by SettingActivity and MemberManagerActivity at the same
        // default priority, so none of them is placed ahead of the others by priority;
        // RequestDeviceControlNtfyEvent likewise goes to CallMeetingActivity, SettingActivity and
        // MemberManagerActivity.
        putIndex(new SimpleSubscriberInfo(WhiteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrientationChangeEvent", cn.rongcloud.sealmeeting.base.Event.OrientationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareResourceRefusedEvent", LibEvent.ShareResourceRefused.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventQuitWhiteRoom", cn.rongcloud.sealmeeting.base.Event.WhiteBroadRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoom", cn.rongcloud.sealmeeting.base.Event.EndMeetingEvent.class, ThreadMode.MAIN),
        }));

        // initData and onEventSetData are sticky, so on registration the activity at once gets the
        // last MemberListUserInfoEvent and UserInfoChangeEvent posted with postSticky, even ones
        // posted before it opened. The handler named onEvent takes MemberOperationEvent at
        // priority 0, behind CallMeetingActivity's priority-100 onEventOperationChanged.
        putIndex(new SimpleSubscriberInfo(MemberManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveRecordStatusChangeEvent", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingRecordMostTime", cn.rongcloud.sealmeeting.base.Event.MeetingRecordMostTimeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("initData", cn.rongcloud.sealmeeting.base.Event.MemberListUserInfoEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventRoomResourceChangeEvent", cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendMembers", cn.rongcloud.sealmeeting.base.Event.SendAllMemberNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetData", cn.rongcloud.sealmeeting.base.Event.UserInfoChangeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventRoom", cn.rongcloud.sealmeeting.base.Event.EndMeetingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LibEvent.MemberOperationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventResponse", LibEvent.DeviceControlResultNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserPublishResource", RTCEvent.RemoteUserPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserJoinRoom", RTCEvent.RemoteUserJoinRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteVideo", RTCEvent.RemoteUserMuteVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteAudio", RTCEvent.RemoteUserMuteAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserLeaveRoom", RTCEvent.RemoteUserLeaveRoomEvent.class, ThreadMode.MAIN),
        }));

        // Same three entries as DetailActivity; changing one of these handler signatures in either
        // activity needs the matching string or event type here changed too.
        putIndex(new SimpleSubscriberInfo(StartMeetingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventJoinMeetingNeedPassword", cn.rongcloud.sealmeeting.base.Event.JoinMeetingNeedPasswordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventJoinMeetingPasswordError", cn.rongcloud.sealmeeting.base.Event.JoinMeetingPasswordErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRequestError", cn.rongcloud.sealmeeting.base.Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by getSubscriberClass(), and HashMap.put means a second entry for an already indexed
     * class would replace the first; each class above is put exactly once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this while collecting handlers for a registering object, walking up its class
     * hierarchy; the lookup matches the exact Class, so a subclass with no entry of its own gets
     * null even when its parent is indexed.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null when the class has no entry; EventBus then finds that class's handlers by
        // reflecting over its @Subscribe methods instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the lookup result unchanged, so null here means only that the class
        // is not indexed, not that something failed.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

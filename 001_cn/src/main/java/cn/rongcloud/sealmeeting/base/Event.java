/*
 * Groups the meeting module's event types as static nested classes; each holds its payload in
 * fields set by a constructor and read by getters, while the classes with no fields signal by
 * their type alone. Lists, maps, rooms and user info objects are stored as passed, not copied, so
 * the poster and every receiver share one object. SendUserToTargetFragmentEvent is the only class
 * with non-final fields, and its two constructors fill different ones.
 */
package cn.rongcloud.sealmeeting.base;

import android.net.Uri;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeetinglib.common.DeviceType;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

/**
 * EventBus events exchanged between the meeting screens, pages and view models.
 */
public class Event {

    /**
     * A server error code, passed on after its message was shown.
     */
    public static class ResultCodeSendEvent {
        private final int code;

        public ResultCodeSendEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Carries no fields; like the other empty classes here, receivers act on its type alone.
     */
    public static class JoinMeetingPasswordErrorEvent {
    }

    public static class JoinMeetingNeedPasswordEvent {
    }

    /**
     * The meeting is being left or ended; screens of the meeting close.
     */
    public static class EndMeetingEvent {
    }

    /**
     * A single tap on a video page: toggle the top and bottom bars.
     */
    public static class ControlNavigationEvent {
    }

    /**
     * The call screen opens another screen and goes back to portrait.
     */
    public static class CallMeetingJumpOtherEvent {
    }

    public static class OrientationChangeEvent {
    }

    public static class WhiteBroadRoomEvent {
    }

    public static class OrderSuccessEvent {
    }

    public static class MeetingHostChangeToSelfEvent {
    }

    /**
     * The recording reached its longest time and was stopped.
     */
    public static class MeetingRecordMostTimeEvent {
    }

    /**
     * Names the meeting by id only; no other detail travels with the event.
     */
    public static class DeleteMeetingMainListEvent {
        private final String meetingId;

        public DeleteMeetingMainListEvent(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getMeetingId() {
            return meetingId;
        }
    }

    /**
     * The signed-in user's portrait changed.
     */
    public static class ThumbUriEvent {
        private final Uri uri;

        /**
         * The URI is not checked for null.
         */
        public ThumbUriEvent(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static class SendRCRTCRoomEvent {
        /**
         * The live room instance itself, so receivers act on the same room the poster holds.
         */
        private final RCRTCRoom rcrtcRoom;

        public SendRCRTCRoomEvent(RCRTCRoom rcrtcRoom) {
            this.rcrtcRoom = rcrtcRoom;
        }

        public RCRTCRoom getRcrtcRoom() {
            return rcrtcRoom;
        }
    }

    /**
     * Everything the member manager screen needs, posted sticky before it opens.
     */
    public static class MemberListUserInfoEvent {
        private final RCRTCRoom rcrtcRoom;
        private final List<MeetingRoomUserInfo> meetingRoomUserInfos;
        private final JoinMeetingRepo joinMeetingRepo;

        /**
         * All three references are kept as passed; the list is shared with the poster, so later
         * changes to it are visible to the receiver.
         */
        public MemberListUserInfoEvent(RCRTCRoom rcrtcRoom, List<MeetingRoomUserInfo> meetingRoomUserInfos, JoinMeetingRepo joinMeetingRepo) {
            this.rcrtcRoom = rcrtcRoom;
            this.meetingRoomUserInfos = meetingRoomUserInfos;
            this.joinMeetingRepo = joinMeetingRepo;
        }

        public RCRTCRoom getRcrtcRoom() {
            return rcrtcRoom;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }

        public JoinMeetingRepo getJoinMeetingRepo() {
            return joinMeetingRepo;
        }
    }

    /**
     * Member count of the meeting, for the member manager title.
     */
    public static class SendAllMemberNumEvent {
        private final int count;

        public SendAllMemberNumEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * A member's state changed outside the member manager.
     */
    public static class UserInfoChangeEvent {
        /**
         * The changed member's whole record, not a list of changed fields.
         */
        private final MeetingRoomUserInfo meetingRoomUserInfo;

        public UserInfoChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    public static class OnReceiverMessageEvent {
        /**
         * The whole IM message with its envelope, unlike the next two events, which carry typed
         * message contents only.
         */
        private final Message message;

        public OnReceiverMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class OnReceiveMeetingMemberEvent {
        private final MeetingMemberMessage meetingMemberMessage;

        public OnReceiveMeetingMemberEvent(MeetingMemberMessage meetingMemberMessage) {
            this.meetingMemberMessage = meetingMemberMessage;
        }

        public MeetingMemberMessage getMeetingMemberMessage() {
            return meetingMemberMessage;
        }
    }

    public static class OnReceiveMeetingRecordStatusChangeEvent {
        private final MeetingRecordStatusMessage meetingRecordStatusMessage;

        public OnReceiveMeetingRecordStatusChangeEvent(MeetingRecordStatusMessage meetingRecordStatusMessage) {
            this.meetingRecordStatusMessage = meetingRecordStatusMessage;
        }

        public MeetingRecordStatusMessage getMeetingRecordStatusMessage() {
            return meetingRecordStatusMessage;
        }
    }

    /**
     * The local recording was started or ended by this client.
     */
    public static class MeetingRecordStatusChangeEvent {
        /**
         * Only two states: recording started or ended.
         */
        public enum RecordStatus {
            RECORD_STATUS_START,
            RECORD_STATUS_END
        }

        private final RecordStatus status;

        public MeetingRecordStatusChangeEvent(RecordStatus status) {
            this.status = status;
        }

        public RecordStatus getStatus() {
            return status;
        }
    }

    public static class SendJoinMeetingMicAndCameraStatusEvent {
        private final boolean closeMic;
        private final boolean closeCamera;

        public SendJoinMeetingMicAndCameraStatusEvent(boolean closeMic, boolean closeCamera) {
            this.closeMic = closeMic;
            this.closeCamera = closeCamera;
        }

        public boolean isCloseMic() {
            return closeMic;
        }

        public boolean isCloseCamera() {
            return closeCamera;
        }
    }

    public static class SendJoinMeetingLockStatusEvent {
        private final boolean lock;

        public SendJoinMeetingLockStatusEvent(boolean lock) {
            this.lock = lock;
        }

        public boolean isLock() {
            return lock;
        }
    }

    /**
     * The host asks the local user to turn a device on.
     */
    public static class OperatorDeviceEvent {
        private final DeviceType deviceType;

        public OperatorDeviceEvent(DeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public DeviceType getDeviceType() {
            return deviceType;
        }
    }

    public static class ChangeResolutionEvent {
        /**
         * A resolution constant from the RTC SDK's parameter types.
         */
        private final RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution;

        public ChangeResolutionEvent(RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution) {
            this.rcrtcVideoResolution = rcrtcVideoResolution;
        }

        public RCRTCParamsType.RCRTCVideoResolution getRcrtcVideoResolution() {
            return rcrtcVideoResolution;
        }
    }

    /**
     * The view pager's scroll state and the page it rests on.
     */
    public static class MeetingViewPagerStateChangeEvent {
        /**
         * Raw scroll state and page position, both passed unchanged.
         */
        private final int state;
        private final int currentPagePosition;

        public MeetingViewPagerStateChangeEvent(int state, int currentPagePosition) {
            this.state = state;
            this.currentPagePosition = currentPagePosition;
        }

        public int getState() {
            return state;
        }

        public int getCurrentPagePosition() {
            return currentPagePosition;
        }
    }

    public static class MeetingViewPagerCurrentPageEvent {
        private final int currentPage;

        public MeetingViewPagerCurrentPageEvent(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }

    /**
     * Ask the pager to move to a page.
     */
    public static class MeetingViewPagerLocatePageEvent {
        /**
         * The target page index is not range-checked here; that is left to the receiver.
         */
        private final int locate;

        public MeetingViewPagerLocatePageEvent(int locate) {
            this.locate = locate;
        }

        public int getLocate() {
            return locate;
        }
    }

    /**
     * Ask the call screen to drop a page (isDelete) and/or share the members out again
     * (isReOrder, with orderMeetingUsers' three flags).
     */
    public static class MeetingReOrderMemberAndOperatorEvent {
        private final int pageLocation;
        private final boolean delete;
        private final boolean reOrder;
        private final boolean containScreenFragment;
        private final boolean filterIdentity;
        private final boolean updateLocalList;

        /**
         * Six positional arguments, five of them booleans in the order delete, reOrder,
         * containScreenFragment, filterIdentity, updateLocalList; callers must keep that order
         * since the compiler cannot catch a swap.
         */
        public MeetingReOrderMemberAndOperatorEvent(int pageLocation, boolean delete, boolean reOrder,
                                                    boolean containScreenFragment, boolean filterIdentity, boolean updateLocalList) {
            this.pageLocation = pageLocation;
            this.delete = delete;
            this.reOrder = reOrder;
            this.containScreenFragment = containScreenFragment;
            this.filterIdentity = filterIdentity;
            this.updateLocalList = updateLocalList;
        }

        public int getPageLocation() {
            return pageLocation;
        }

        public boolean isDelete() {
            return delete;
        }

        public boolean isReOrder() {
            return reOrder;
        }

        public boolean isContainScreenFragment() {
            return containScreenFragment;
        }

        public boolean isFilterIdentity() {
            return filterIdentity;
        }

        public boolean isUpdateLocalList() {
            return updateLocalList;
        }
    }

    /**
     * Add or remove the page at a position.
     */
    public static class SetFragmentEvent {
        private final int position;
        private final boolean add;

        public SetFragmentEvent(int position, boolean add) {
            // add false means the page at position is removed.
            this.position = position;
            this.add = add;
        }

        public int getPosition() {
            return position;
        }

        public boolean isAdd() {
            return add;
        }
    }

    /**
     * A member was pinned to the top (or unpinned).
     */
    public static class MeetingSetTopEvent {
        private final String userId;
        private final boolean top;

        public MeetingSetTopEvent(String userId, boolean top) {
            this.userId = userId;
            // top false means the pin is removed.
            this.top = top;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isTop() {
            return top;
        }
    }

    /**
     * A member's role changed (host when hostChange).
     */
    public static class MeetingIdentityChangeEvent {
        private final String userId;
        private final boolean hostChange;

        public MeetingIdentityChangeEvent(String userId, boolean hostChange) {
            this.userId = userId;
            // hostChange false covers any other role change for userId.
            this.hostChange = hostChange;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isHostChange() {
            return hostChange;
        }
    }

    /**
     * A tile was double-tapped on a list page: show it on the target page (0 is the screen
     * page); targetShow keeps what the target page shows already.
     */
    public static class DoubleClickVideoEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;
        private final int targetPage;
        private final boolean targetShow;

        public DoubleClickVideoEvent(MeetingRoomUserInfo meetingRoomUserInfo, int targetPage, boolean targetShow) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.targetPage = targetPage;
            this.targetShow = targetShow;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getTargetPage() {
            return targetPage;
        }

        public boolean isTargetShow() {
            return targetShow;
        }
    }

    /**
     * The member shown on the screen page was moved back to a list page.
     */
    public static class VideoSendToListFragmentEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;
        private final int targetPage;

        public VideoSendToListFragmentEvent(MeetingRoomUserInfo meetingRoomUserInfo, int targetPage) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.targetPage = targetPage;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getTargetPage() {
            return targetPage;
        }
    }

    public static class UserQuitSendVideoToScreenEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;

        public UserQuitSendVideoToScreenEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    /**
     * The members the screen page (page 0) shows.
     */
    public static class SendUserToScreenFragmentEvent {
        private final List<MeetingRoomUserInfo> meetingRoomUserInfos;

        public SendUserToScreenFragmentEvent(List<MeetingRoomUserInfo> meetingRoomUserInfos) {
            // The list is shared with the poster.
            this.meetingRoomUserInfos = meetingRoomUserInfos;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }
    }

    /**
     * Members for one page, or (targetMap set) the members of every list page keyed by page.
     */
    public static class SendUserToTargetFragmentEvent {
        /**
         * Not final: the two constructors set different fields and leave the rest at their
         * defaults.
         */
        private List<MeetingRoomUserInfo> meetingRoomUserInfos;
        private int targetPage;
        private HashMap<Integer, List<MeetingRoomUserInfo>> targetMap;

        /**
         * The single-page form leaves targetMap null.
         */
        public SendUserToTargetFragmentEvent(List<MeetingRoomUserInfo> meetingRoomUserInfos, int targetPage) {
            this.meetingRoomUserInfos = meetingRoomUserInfos;
            this.targetPage = targetPage;
        }

        /**
         * The map form sets targetPage to -1 and leaves the list null, so receivers can tell the
         * forms apart by targetPage == -1 or targetMap != null; e.g. {1: [a, b], 2: [c]} fills
         * pages 1 and 2 in one event.
         */
        public SendUserToTargetFragmentEvent(HashMap<Integer, List<MeetingRoomUserInfo>> targetMap) {
            this.targetMap = targetMap;
            this.targetPage = -1;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }

        public int getTargetPage() {
            return targetPage;
        }

        public HashMap<Integer, List<MeetingRoomUserInfo>> getTargetMap() {
            return targetMap;
        }
    }

    /**
     * The member whose shared screen or media file the screen page shows.
     */
    public static class SendScreenShareResourceEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;

        public SendScreenShareResourceEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    /**
     * A member joined (to be shown on the page at position) or left.
     */
    public static class RoomMemberChangeEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;
        private final ActionType actionType;
        private final int position;

        public RoomMemberChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType) {
            // Without a position, -1 is stored, so receivers must treat -1 as no page given.
            this(meetingRoomUserInfo, actionType, -1);
        }

        public RoomMemberChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, int position) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.actionType = actionType;
            this.position = position;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * A member published, unpublished or muted a stream; isSelf tells a local change.
     */
    public static class RoomResourceChangeEvent {
        private final MeetingRoomUserInfo meetingRoomUserInfo;
        private final ActionType actionType;
        private final boolean self;
        private final List<RCRTCInputStream> rcrtcInputStreams;

        public RoomResourceChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, boolean self) {
            // The three-argument form leaves rcrtcInputStreams null, so receivers must check it
            // before use.
            this(meetingRoomUserInfo, actionType, self, null);
        }

        public RoomResourceChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, boolean self,
                                       List<RCRTCInputStream> rcrtcInputStreams) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.actionType = actionType;
            this.self = self;
            this.rcrtcInputStreams = rcrtcInputStreams;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public boolean isSelf() {
            return self;
        }

        public List<RCRTCInputStream> getRcrtcInputStreams() {
            return rcrtcInputStreams;
        }
    }

    /**
     * Join the white board described by the resource extra.
     */
    public static class NotifyScreenJoinHereWhiteEvent {
        private final String extra;

        public NotifyScreenJoinHereWhiteEvent(String extra) {
            // Kept as the raw string; parsing it is left to the receiver.
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }
    }
}

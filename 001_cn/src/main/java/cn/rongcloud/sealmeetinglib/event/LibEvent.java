package cn.rongcloud.sealmeetinglib.event;

import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * EventBus events the meeting library posts from IM messages and connection changes, and the
 * answers the screens post back to it.
 */
public class LibEvent {

    /**
     * Every IM connection state change.
     */
    public static class ImConnectionState {
        /**
         * Carries any state, connected ones included; check it before treating the event as a
         * loss.
         */
        private final RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public ImConnectionState(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }

    /**
     * IM lost the network, timed out or is unconnected.
     */
    public static class ImConnectionStateOffLine {
        private final RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public ImConnectionStateOffLine(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }

    /**
     * This account was signed in on another client.
     */
    public static class OnOffLineEvent {
    }

    /**
     * A meeting notify message: resource start/stop or meeting end, with the resource extra.
     */
    public static class MeetingResourceEvent {
        /**
         * Holds an action field code: 1 start, 2 stop, 3 end. Compare only with those three
         * constants, since the white board codes reuse 1 and 2.
         */
        private final int action;
        private final String operatorId;
        private final String meetingId;
        private final String extra;

        public MeetingResourceEvent(int action, String operatorId, String meetingId, String extra) {
            this.action = action;
            this.operatorId = operatorId;
            this.meetingId = meetingId;
            this.extra = extra;
        }

        public int getAction() {
            return action;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getExtra() {
            return extra;
        }
    }

    /**
     * The host asks this user to open or close a device.
     */
    public static class RequestDeviceControlNtfyEvent {
        /**
         * Same strings as DeviceType.getType(), not the enum names.
         */
        private final String deviceType;
        private final String status;
        private final String meetingId;
        /**
         * Check for null and empty before searching for this user; the device-control body treats
         * no targets as everyone.
         */
        private final List<String> targetIds;

        public RequestDeviceControlNtfyEvent(String deviceType, String status, String meetingId, List<String> targetIds) {
            this.deviceType = deviceType;
            this.status = status;
            this.meetingId = meetingId;
            this.targetIds = targetIds;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getStatus() {
            return status;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public List<String> getTargetIds() {
            return targetIds;
        }
    }

    /**
     * The member's answer to the host's device request, seen by the host.
     */
    public static class DeviceControlResultNtfyEvent {
        /**
         * True when the member agreed, false when refused.
         */
        private final boolean accept;

        public DeviceControlResultNtfyEvent(boolean accept) {
            this.accept = accept;
        }

        public boolean isAccept() {
            return accept;
        }
    }

    /**
     * The local user's answer to a device request, sent on to the control server by the library.
     */
    public static class DeviceControlEvent {
        /**
         * Carries only the decision, no meeting id or device type.
         */
        private final boolean accept;

        public DeviceControlEvent(boolean accept) {
            this.accept = accept;
        }

        public boolean isAccept() {
            return accept;
        }
    }

    /**
     * Kick, host transfer or speaker change of a member.
     */
    public static class MemberOperationEvent {
        /**
         * Whether it was a kick, host transfer or speaker change is read from the message.
         */
        private final OperationMemberMessage operationMemberMessage;
        private final String meetingId;

        public MemberOperationEvent(OperationMemberMessage operationMemberMessage, String meetingId) {
            this.operationMemberMessage = operationMemberMessage;
            this.meetingId = meetingId;
        }

        public OperationMemberMessage getOperationMemberMessage() {
            return operationMemberMessage;
        }

        public String getMeetingId() {
            return meetingId;
        }
    }

    /**
     * A keep-alive ping of a meeting.
     */
    public static class MeetingPingMessageEvent {
        /**
         * Names only the pinged meeting; no member or time is carried.
         */
        private final String meetingId;

        public MeetingPingMessageEvent(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getMeetingId() {
            return meetingId;
        }
    }

    /**
     * The control server refused a share because another resource is shared.
     */
    public static class ShareResourceRefused {
    }

    /**
     * The local user turns the own microphone on or off.
     */
    public static class SelfControlMic {
        private final boolean status;

        public SelfControlMic(boolean status) {
            this.status = status;
        }

        public boolean isStatus() {
            return status;
        }
    }

    /**
     * The local user turns the own camera on or off.
     */
    public static class SelfControlCamera {
        private final boolean status;

        public SelfControlCamera(boolean status) {
            this.status = status;
        }

        public boolean isStatus() {
            return status;
        }
    }
}

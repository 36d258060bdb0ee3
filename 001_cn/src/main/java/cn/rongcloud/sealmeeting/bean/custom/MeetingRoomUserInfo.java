/*
 * Holds the state of one meeting participant: identity, display data, speaker and pin flags, media
 * status and RTC view objects. Most fields are plain values set through setters. A few getters
 * read elsewhere instead. For the local user, isVideoStatus and isAudioStatus return the values
 * cached in CacheManager. getRcrtcRemoteUser asks the RTC engine's current room every time instead
 * of using the stored field. setSpeaker with a user id also records the current speaker in
 * CacheManager.
 */
package cn.rongcloud.sealmeeting.bean.custom;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.IdentityType;

import java.io.Serializable;

public class MeetingRoomUserInfo implements Serializable {

    /**
     * Every field is volatile, so a write made on one thread is seen by reads on other threads.
     */
    private volatile String userId;
    private volatile String name;
    private volatile String portrait;
    private volatile boolean isStick;
    private volatile boolean isSelf;
    private volatile boolean isSpeaker;
    private volatile boolean videoStatus;
    private volatile boolean audioStatus;
    private volatile boolean isSubscribeVideo;
    private volatile boolean isSubscribeCustomVideo;
    private volatile IdentityType identityType;
    private volatile ActionType actionType;
    private volatile RCRTCVideoView rcrtcVideoView;
    private volatile RCRTCVideoView screenVideoView;
    private volatile RCRTCStreamType streamType;
    private volatile RCRTCRemoteUser rcrtcRemoteUser;
    private volatile RCRTCLocalUser localUser;

    public MeetingRoomUserInfo() {
    }

    /**
     * Sets only id, name, action type and the two media flags; every other field keeps its default
     * of null or false.
     */
    private MeetingRoomUserInfo(String id, ActionType actionType, String name, RCRTCRemoteUser remoteUser, boolean videoStatus,boolean audioStatus) {
        this.userId = id;
        this.name = name;
        this.actionType = actionType;
        this.videoStatus = videoStatus;
        this.audioStatus = audioStatus;
    }

    /**
     * Copies through the setters, so a null name or portrait becomes an empty string and a null
     * video view is logged.
     */
    private void setThis(MeetingRoomUserInfo userInfo) {
        this.setUserId(userInfo.getUserId());
        this.setName(userInfo.getName());
        this.setPortrait(userInfo.getPortrait());
        this.setStick(userInfo.isStick());
        this.setSelf(userInfo.isSelf());
        this.setSpeaker(userInfo.isSpeaker());
        this.setVideoStatus(userInfo.isVideoStatus());
        this.setAudioStatus(userInfo.isAudioStatus());
        this.setSubscribeVideo(userInfo.isSubscribeVideo());
        this.setSubscribeCustomVideo(userInfo.isSubscribeCustomVideo());
        this.setStreamType(userInfo.getStreamType());
        this.setActionType(userInfo.getActionType());
        this.setRcrtcVideoView(userInfo.getRcrtcVideoView());
        this.setScreenVideoView(userInfo.getScreenVideoView());
        this.setLocalUser(userInfo.getLocalUser());

        // The identity type is copied through its private accessors, the only callers of which are
        // inside this class.
        this.setIdentityType(userInfo.getIdentityType());
    }

    private IdentityType getIdentityType() {
        return identityType;
    }

    private void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public RCRTCStreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    /**
     * Also records the speaker in CacheManager using the id passed in, not this.userId; passing
     * false stores an empty id there in place of the previous one.
     */
    public void setSpeaker(boolean speaker, String userId) {
        isSpeaker = speaker;
        if (speaker){
            CacheManager.getInstance().cacheMeetingSpeakerId(userId);
        }else {
            CacheManager.getInstance().cacheMeetingSpeakerId("");
        }
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        // Null is stored as an empty string, so getPortrait returns null only when the default
        // constructor was used and this setter was never called.
        if (portrait == null){
            portrait = "";
        }
        this.portrait = portrait;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    /**
     * Changes only the local flag and leaves CacheManager's speaker record alone.
     */
    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public boolean isSubscribeCustomVideo() {
        return isSubscribeCustomVideo;
    }

    public void setSubscribeCustomVideo(boolean subscribeCustomVideo) {
        isSubscribeCustomVideo = subscribeCustomVideo;
    }

    public boolean isSubscribeVideo() {
        return isSubscribeVideo;
    }

    public void setSubscribeVideo(boolean subscribeVideo) {
        isSubscribeVideo = subscribeVideo;
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    public void setLocalUser(RCRTCLocalUser localUser) {
        this.localUser = localUser;
    }

    public RCRTCVideoView getRcrtcVideoView() {
        return rcrtcVideoView;
    }

    public void setRcrtcVideoView(RCRTCVideoView rcrtcVideoView) {
        // A null view is still stored; the log line names the user to help trace which tile lost
        // its view.
        if (rcrtcVideoView == null){
            SLog.i("SealMeeting", "setRcrtcVideoView value is null by name:" + name);
        }
        this.rcrtcVideoView = rcrtcVideoView;
    }

    public RCRTCVideoView getScreenVideoView() {
        return screenVideoView;
    }

    public void setScreenVideoView(RCRTCVideoView screenVideoView) {
        this.screenVideoView = screenVideoView;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public String getName() {
        // Covers the default constructor, which leaves name null.
        if (name == null){
            return "";
        }
        return name;
    }

    public void setName(String name) {
        if (name == null){
            name = "";
        }
        this.name = name;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVideoStatus() {
        // For the logged-in user the cached value wins over the field, so after
        // setVideoStatus(false) this can still return true if CacheManager holds true; userId must
        // be set, since equals is called on it.
        if (this.userId.equals(CacheManager.getInstance().getUserId())){
            return CacheManager.getInstance().getMeetingVideoStatus();
        }
        return videoStatus;
    }

    public void setVideoStatus(boolean videoStatus) {
        this.videoStatus = videoStatus;
    }

    public boolean isAudioStatus() {
        // Same rule as video: the local user's audio state comes from CacheManager, and other
        // users get the stored field.
        if (this.userId.equals(CacheManager.getInstance().getUserId())){
            return CacheManager.getInstance().getMeetingAudioStatus();
        }
        return audioStatus;
    }

    public void setAudioStatus(boolean audioStatus) {
        this.audioStatus = audioStatus;
    }

    public RCRTCRemoteUser getRcrtcRemoteUser() {
        try {
            // Looked up live by this user's id on each call; any exception during the lookup is
            // swallowed and null is returned.
            return RCRTCEngine.getInstance().getRoom().getRemoteUser(this.userId);
        } catch (Exception e){
        }
        return null;
    }

    public RCRTCRemoteUser getRcrtcRemoteUserByEngine(String userId) {
        try {
            // A null or empty id returns null without touching the engine.
            if (userId != null && !userId.isEmpty()) {
                return RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so the video and audio values shown can differ from what the
        // getters return for the local user.
        final StringBuffer sb = new StringBuffer("MeetingRoomUserInfo{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", portrait='").append(portrait).append('\'');
        sb.append(", isStick=").append(isStick);
        sb.append(", isSelf=").append(isSelf);
        sb.append(", isSpeaker=").append(isSpeaker);
        sb.append(", videoStatus=").append(videoStatus);
        sb.append(", audioStatus=").append(audioStatus);
        sb.append(", isSubscribeVideo=").append(isSubscribeVideo);
        sb.append(", isSubscribeCustomVideo=").append(isSubscribeCustomVideo);
        sb.append(", identityType=").append(identityType);
        sb.append(", actionType=").append(actionType);
        sb.append(", rcrtcVideoView=").append(rcrtcVideoView);
        sb.append(", screenVideoView=").append(screenVideoView);
        sb.append(", streamType=").append(streamType);
        sb.append(", rcrtcRemoteUser=").append(rcrtcRemoteUser);
        sb.append(", localUser=").append(localUser);
        sb.append('}');
        return sb.toString();
    }
}

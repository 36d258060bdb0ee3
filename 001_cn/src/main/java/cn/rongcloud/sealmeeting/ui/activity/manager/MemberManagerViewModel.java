/*
 * Holds the meeting member-management state for a screen: it sends rename, recording,
 * meeting-setting and member-info requests through MeetingModel and turns each network result into
 * a LiveData value the UI observes. Request methods register an observeForever observer on the
 * returned network LiveData, and that observer pushes the outcome into the matching field, so
 * callers must observe the field's LiveData to see results. The remaining methods are pure list
 * builders that order meeting members for display using the current user, host, speaker and
 * screen-sharer ids read from the CacheManager singleton. Only three LiveData fields are created
 * in the constructor; the rest are created lazily or anew by their getters.
 */
package cn.rongcloud.sealmeeting.ui.activity.manager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerViewModel extends ViewModel {
    private MeetingModel meetingModel;
    private ControlModel controlModel;
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoLiveData;
    /**
     * Assigned only by getAddMeetingUserInfoRepoLiveData, so that getter must run before
     * memberListUserInfoDetail(List) writes to it.
     */
    private MutableLiveData<List<MeetingUserInfoRepo>> addMeetingUserInfoRepoLiveData;
    private MutableLiveData<Boolean> meetingSettingLiveData;
    private MutableLiveData<Boolean> kickMemberLiveData;
    /**
     * Created only by its getter; nothing in this class posts a value to it.
     */
    private MutableLiveData<Boolean> meetingMemberDeviceLiveData;
    /**
     * Created on first use by either the getter or the setter, so observers and posters share one
     * instance regardless of which is called first.
     */
    private MutableLiveData<Boolean> meetingUpdateNameLiveData;
    private MutableLiveData<Boolean> meetingStartRecordLiveData;
    private MutableLiveData<Boolean> meetingStopRecordLiveData;

    public MemberManagerViewModel(ControlModel controlModel, MeetingModel meetingModel) {
        this.controlModel = controlModel;
        this.meetingModel = meetingModel;
        this.meetingUserInfoRepoLiveData = new MutableLiveData<>();
        this.meetingSettingLiveData = new MutableLiveData<>();
        this.kickMemberLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoLiveData() {
        return meetingUserInfoRepoLiveData;
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getAddMeetingUserInfoRepoLiveData() {
        // Each call replaces the field with a fresh LiveData, so an observer attached to an
        // earlier instance receives no later member-info results.
        addMeetingUserInfoRepoLiveData = new MutableLiveData<>();
        return addMeetingUserInfoRepoLiveData;
    }

    public MutableLiveData<Boolean> getMeetingSettingLiveData() {
        return meetingSettingLiveData;
    }

    public MutableLiveData<Boolean> getKickMemberLiveData() {
        return kickMemberLiveData;
    }

    public MutableLiveData<Boolean> getMeetingMemberDeviceLiveData() {
        // A new instance is returned on every call, so repeated calls never share a LiveData.
        meetingMemberDeviceLiveData = new MutableLiveData<>();
        return meetingMemberDeviceLiveData;
    }

    public MutableLiveData<Boolean> getMeetingUpdateNameLiveData() {
        if (meetingUpdateNameLiveData == null) {
            meetingUpdateNameLiveData = new MutableLiveData<>();
        }
        return meetingUpdateNameLiveData;
    }

    /**
     * Uses postValue, so it may be called from any thread; the value reaches observers later on
     * the main thread.
     */
    public void setMeetingUpdateNameLiveData(Boolean isNameLiveData) {
        if (meetingUpdateNameLiveData == null) {
            meetingUpdateNameLiveData = new MutableLiveData<>();
        }
        meetingUpdateNameLiveData.postValue(isNameLiveData);
    }

    public MutableLiveData<Boolean> getMeetingStartRecordLiveData() {
        if (meetingStartRecordLiveData == null) {
            meetingStartRecordLiveData = new MutableLiveData<>();
        }
        return meetingStartRecordLiveData;
    }

    public void setMeetingStartRecordLiveData(Boolean isRecordLiveData) {
        if (meetingStartRecordLiveData == null) {
            meetingStartRecordLiveData = new MutableLiveData<>();
        }
        meetingStartRecordLiveData.postValue(isRecordLiveData);
    }

    public MutableLiveData<Boolean> getMeetingStopRecordLiveData() {
        if (meetingStopRecordLiveData == null) {
            meetingStopRecordLiveData = new MutableLiveData<>();
        }
        return meetingStopRecordLiveData;
    }

    public void setMeetingStopRecordLiveData(Boolean isStopRecordLiveData) {
        if (meetingStopRecordLiveData == null) {
            meetingStopRecordLiveData = new MutableLiveData<>();
        }
        meetingStopRecordLiveData.postValue(isStopRecordLiveData);
    }

    /**
     * 修改用户的在会中名称
     *
     * @param userId 用户ID
     * @param name   修改名称
     */
    public boolean changeUserMeetingName(String userId, String name) {
        // Null or empty input returns false without sending any request.
        if (userId == null || userId.isEmpty() || name == null || name.isEmpty()) {
            return false;
        }
        NetStateLiveData netStateLiveData = meetingModel.meetingUpdateName(userId, name);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Every change of the net-state code pushes isSuccess(), so observers may see more
                // than one value for a single rename.
                setMeetingUpdateNameLiveData(netStateLiveData.isSuccess());
            }
        });
        // True only means the request was sent; success arrives later through the rename LiveData.
        return true;
    }

    /**
     * 会议开始录制
     */
    public void recordMeetingStart(String meetingID, String name, String userID, String rtcToken) {
        // Any empty argument shows the generic error toast and sends no request.
        if (meetingID.isEmpty() || name.isEmpty() || rtcToken.isEmpty() || userID.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData netStateLiveData = meetingModel.startRecordMeeting(meetingID, name, userID, rtcToken);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The observer is never removed, so each later state change of this request posts
                // again.
                setMeetingStartRecordLiveData(netStateLiveData.isSuccess());
            }
        });

    }

    /**
     * 会议停止录制
     */
    public void recordMeetingStop(String meetingID, String userID) {
        if (meetingID.isEmpty() || userID.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData netStateLiveData = meetingModel.stopRecordMeeting(meetingID, userID);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                SLog.e("SealMeeting", "The recording is over, Value\uff1a" + netStateLiveData.isSuccess());
                setMeetingStopRecordLiveData(netStateLiveData.isSuccess());
            }
        });
    }

    /**
     * 根据userID请求会中的用户信息
     */
    public void memberListUserInfoDetail(ArrayList<MemberListUserInfo> datas) {
        List<String> userIds = new ArrayList<>();
        // Ids are collected in the same order as datas; an empty list still sends a request with
        // no ids.
        for (MemberListUserInfo data : datas) {
            userIds.add(data.getRcrtcUser().getUserId());
        }
        String meetingId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(meetingId, userIds).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> data) {
                // A null result or null payload is ignored, so the LiveData keeps its previous
                // list.
                if (data == null) {
                    return;
                }
                List<MeetingUserInfoRepo> meetingUserInfoRepo = data.getData();
                if (meetingUserInfoRepo == null) {
                    return;
                }
                meetingUserInfoRepoLiveData.setValue(meetingUserInfoRepo);
            }
        });
    }

    /**
     * 根据userID请求会中的用户信息
     */
    public void memberListUserInfoDetail(List<String> userIds) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(meetingId, userIds).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> data) {
                if (data == null) {
                    return;
                }
                List<MeetingUserInfoRepo> meetingUserInfoRepo = data.getData();
                if (meetingUserInfoRepo == null) {
                    return;
                }
                // Writes to the field created by getAddMeetingUserInfoRepoLiveData, keeping
                // additions separate from the full member list.
                addMeetingUserInfoRepoLiveData.setValue(meetingUserInfoRepo);
            }
        });
    }

    /**
     * 会议设置
     */
    public void meetingSetting(String meetingId, boolean value, boolean type) {
        // value and type are passed through unchanged; the outcome is delivered with setValue,
        // which runs on the main thread inside the observer callback.
        NetStateLiveData netStateLiveData = meetingModel.meetingSetting(meetingId, value, type);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer netStateCode) {
                meetingSettingLiveData.setValue(netStateLiveData.isSuccess());
            }
        });
    }

    /**
     * 根据设备控制消息记录日志
     */
    public void meetingDeviceMemberMessage(DeviceControlMessage message) {
        // A null or empty target list is logged as a mute of everyone, whatever the device type
        // and status are.
        if (message.getTargetIds() == null || message.getTargetIds().isEmpty()) {
            SLog.e("SealMeeting", "All the mute");
        } else {
            String status = message.getStatus();
            String deviceType = message.getDeviceType();
            // Each device/status pair is checked separately; an unknown type or status logs
            // nothing.
            if ("mic".equals(deviceType) && "open".equals(status)) {
                for (String tid : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Open the " + tid + " tid");
                }
            }
            if ("mic".equals(deviceType) && "close".equals(status)) {
                for (String tid : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Mute " + tid);
                }
            }
            if ("camera".equals(deviceType) && "open".equals(status)) {
                for (String tid : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Turn the camera on for " + tid);
                }
            }
            if ("camera".equals(deviceType) && "close".equals(status)) {
                for (String tid : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Turn off the camera on " + tid);
                }
            }
        }
    }

    /**
     * 为 MeetingUserInfoRepoList 排序（把置顶 isTop() 为 true 的对象排到最前面）
     */
    public List<MeetingUserInfoRepo> sortMeetingUserInfoRepoList(List<MeetingUserInfoRepo> meetingUserInfoRepos) {
        // A stable partition: relative order is kept within each group, so [A, B(top), C, D(top)]
        // becomes [B, D, A, C].
        List<MeetingUserInfoRepo> topList = new ArrayList<>();  // 存储置顶的对象
        List<MeetingUserInfoRepo> nonTopList = new ArrayList<>();  // 存储非置顶的对象
        List<MeetingUserInfoRepo> sortedList = new ArrayList<>();  // 用于存储最后的排序结果

        // 遍历列表，根据 isTop() 分组
        for (MeetingUserInfoRepo repo : meetingUserInfoRepos) {
            if (repo.isTop()) {
                topList.add(repo);
            } else {
                nonTopList.add(repo);
            }
        }

        // 将置顶的和非置顶的对象组合起来
        sortedList.addAll(topList);  // 先添加置顶的
        sortedList.addAll(nonTopList);  // 后添加非置顶的

        return sortedList;
    }

    public List<MeetingRoomUserInfo> reSetUserListByMember(List<MeetingRoomUserInfo> meetingRoomUserInfos) {
        // The result is built in us; if an exception occurs, the partly built list is still
        // returned.
        List<MeetingRoomUserInfo> us = new ArrayList<>();
        try {
            us.clear();
            boolean isSelf = false;
            // The loop does not stop on a match; it only records whether the current user is
            // present.
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                if (meetingRoomUserInfos.get(i).getUserId().equals(CacheManager.getInstance().getUserId())) {
                    isSelf = true;
                }
            }
            if (!isSelf) {
                // When the current user is missing, a member built from cached name and
                // audio/video status is inserted at index 0 of the caller's list, so the input
                // list is changed as well.
                MeetingRoomUserInfo meetingRoomUserInfo = new MeetingRoomUserInfo();
                meetingRoomUserInfo.setUserId(CacheManager.getInstance().getUserId());
                meetingRoomUserInfo.setName(CacheManager.getInstance().getUserName());
                meetingRoomUserInfo.setVideoStatus(CacheManager.getInstance().getMeetingVideoStatus());
                meetingRoomUserInfo.setAudioStatus(CacheManager.getInstance().getMeetingAudioStatus());
                meetingRoomUserInfos.add(0, meetingRoomUserInfo);
                us.add(meetingRoomUserInfo);
            } else {
                // If the current user appears more than once, every copy is added.
                for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                    if (meetingRoomUserInfos.get(i).getUserId().equals(CacheManager.getInstance().getUserId())) {
                        us.add(meetingRoomUserInfos.get(i));
                    }
                }
            }
            // 如果自己不是房主且房间内有房主，则把房主（第一）添加到自己的后面去
            for (MeetingRoomUserInfo u : meetingRoomUserInfos) {
                if (u.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                    if (!u.getUserId().equals(CacheManager.getInstance().getUserId())) {
                        us.add(u);
                        break;
                    }
                }
            }
            // 如果自己和房主不是发言人且房间内有发言人，则把发言人添加到房主后面去
            for (MeetingRoomUserInfo u : meetingRoomUserInfos) {
                // Uses List.contains, which compares by MeetingRoomUserInfo equality, not by user
                // id, to avoid adding the host again when the host is also the speaker.
                if (u.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                    if (!u.getUserId().equals(CacheManager.getInstance().getUserId())) {
                        if (!us.contains(u)) {
                            us.add(u);
                        }
                        break;
                    }
                }
            }
            // 把要置顶的人放在发言人后面
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                if (meetingRoomUserInfos.get(i).isStick()) {
                    boolean isUser = false;
                    for (int j = 0; j < us.size(); j++) {
                        MeetingRoomUserInfo meetingRoomUserInfo = us.get(j);
                        if (userInfo.getUserId().equals(meetingRoomUserInfo.getUserId())) {
                            isUser = true;
                            break;
                        }
                    }
                    if (!isUser) {
                        us.add(userInfo);
                    }
                }
            }
            // 把此时还没有加上去的人先后顺序加上去
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                int position = -1;
                boolean isUser = false;
                for (int j = 0; j < us.size(); j++) {
                    MeetingRoomUserInfo meetingRoomUserInfo = us.get(j);
                    if (userInfo.getUserId().equals(meetingRoomUserInfo.getUserId())) {
                        isUser = true;
                        break;
                    }
                    position = 0;
                }
                // 只有在已排序列表不为空时才追加
                if (!isUser) {
                    if (position != -1) {
                        us.add(userInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return us;
    }

    /**
     * 按发言人、共享屏幕者、自己、置顶、主持人、其他成员的顺序排列
     */
    public List<MeetingRoomUserInfo> reSetUserListBySpeakerToTop(List<MeetingRoomUserInfo> meetingRoomUserInfos,
                                                                 List<RCRTCRemoteUser> remoteUsers, boolean isSwitchScreen, boolean isConference) {
        // Works on a copy, so the caller's list is never modified.
        List<MeetingRoomUserInfo> originalList = new ArrayList<>(meetingRoomUserInfos);
        List<MeetingRoomUserInfo> us = new ArrayList<>();
        try {
            // The order of these calls fixes the display order: speaker, screen sharer, self,
            // stuck members, host, then everyone else; each step skips ids already placed.
            addSpeakerUserToList(originalList, us);
            addSwitchScreenUserToList(originalList, us, isSwitchScreen);
            addSelfToList(originalList, us);
            addTopUserToList(originalList, us);
            addHostUserToList(originalList, us);
            addOrdinaryUserToList(originalList, remoteUsers, us, isConference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A count mismatch, for example members missing from remoteUsers in conference mode, is
        // logged and reported to Bugly as a caught exception, but the list is still returned.
        if (originalList.size() != us.size()) {
            SLog.e("SealMeeting", "Custom Exception message: An error occurred in the sorting, and the initial number of people is not the same as the number of people in the sorting");
            CrashReport.postCatchedException(new Throwable("Custom Exception message: An error occurred in the sorting, and the initial number of people is not the same as the number of people in the sorting"));
        }
        return us;
    }

    private void addSpeakerUserToList(List<MeetingRoomUserInfo> originalList, List<MeetingRoomUserInfo> us) {
        // No speaker id means this slot is skipped.
        if (CacheManager.getInstance().getMeetingSpeakerId().isEmpty()) return;
        for (MeetingRoomUserInfo user : originalList) {
            if (user.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                // If the speaker is already in us the scan continues rather than stopping.
                if (!filterUserInList(us, user.getUserId())) {
                    us.add(user);
                    break;
                }
            }
        }
    }

    private void addSwitchScreenUserToList(List<MeetingRoomUserInfo> originalList, List<MeetingRoomUserInfo> us, boolean isSwitchScreen) {
        if (!isSwitchScreen) return;
        String userId = CacheManager.getInstance().getMeetingSwitchScreenUserId();
        // When the current user is the sharer, nothing is added here and the current user is
        // placed by addSelfToList instead.
        if (userId == null || userId.isEmpty() || userId.equals(CacheManager.getInstance().getUserId())) {
            return;
        }
        for (int j = 0; j < originalList.size(); j++) {
            MeetingRoomUserInfo user = originalList.get(j);
            if (user.getUserId().equals(userId)) {
                if (!filterUserInList(us, user.getUserId())) {
                    us.add(user);
                    break;
                }
            }
        }
    }

    private void addSelfToList(List<MeetingRoomUserInfo> originalList, List<MeetingRoomUserInfo> us) {
        // Already placed when the current user is the speaker or the screen sharer.
        if (filterUserInList(us, CacheManager.getInstance().getUserId())) return;
        for (int i = 0; i < originalList.size(); i++) {
            if (originalList.get(i).getUserId().equals(CacheManager.getInstance().getUserId())) {
                us.add(originalList.get(i));
                break;
            }
        }
    }

    /**
     * Adds every stuck member in list order, not just the first.
     */
    private void addTopUserToList(List<MeetingRoomUserInfo> originalList, List<MeetingRoomUserInfo> us) {
        for (int i = 0; i < originalList.size(); i++) {
            MeetingRoomUserInfo user = originalList.get(i);
            if (user.isStick()) {
                if (!filterUserInList(us, user.getUserId())) {
                    us.add(user);
                }
            }
        }
    }

    /**
     * Adds only the first entry matching the host id.
     */
    private void addHostUserToList(List<MeetingRoomUserInfo> originalList, List<MeetingRoomUserInfo> us) {
        for (MeetingRoomUserInfo user : originalList) {
            if (user.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                if (!filterUserInList(us, user.getUserId())) {
                    us.add(user);
                    break;
                }
            }
        }
    }

    private void addOrdinaryUserToList(List<MeetingRoomUserInfo> originalList, List<RCRTCRemoteUser> remoteUsers, List<MeetingRoomUserInfo> us, boolean isConference) {
        // In conference mode only members with a remote RTC user are added, so members without one
        // are dropped from the result.
        if (isConference) {
            us.addAll(filterIdentityUser(us, originalList, remoteUsers));
        } else if (us.size() <= 0) {
            us.addAll(originalList);
        } else {
            for (int i = 0; i < originalList.size(); i++) {
                MeetingRoomUserInfo user = originalList.get(i);
                if (filterUserInList(us, user.getUserId())) continue;
                us.add(user);
            }
        }
    }


    /**
     * Output order follows remoteUsers, not originalList: remoteUsers [R2, R1] with originalList
     * [self, R1, R2, X] gives [R2, R1], and X is left out because it has no remote user.
     */
    public List<MeetingRoomUserInfo> filterIdentityUser(List<MeetingRoomUserInfo> list, List<MeetingRoomUserInfo> originalList, List<RCRTCRemoteUser> remoteUsers) {
        List<MeetingRoomUserInfo> users = new ArrayList<>();
        for (int i = 0; i < remoteUsers.size(); i++) {
            RCRTCRemoteUser remoteUser = remoteUsers.get(i);
            for (int j = 0; j < originalList.size(); j++) {
                MeetingRoomUserInfo user = originalList.get(j);
                if (remoteUser.getUserId().equals(user.getUserId())) {
                    // Speaker, current user, stuck members and host are excluded because earlier
                    // steps place them.
                    if (!user.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                        if (!user.getUserId().equals(CacheManager.getInstance().getUserId()) && !user.isStick()) {
                            if (!user.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                                // Only list is checked for duplicates, not users, so a remote user
                                // id listed twice adds the same member twice.
                                if (!filterUserInList(list, user.getUserId())) {
                                    users.add(user);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return users;
    }

    /**
     * 判断用户是否已在列表中
     */
    private boolean filterUserInList(List<MeetingRoomUserInfo> us, String userId) {
        // A null list or a null or empty id counts as already present, so such users are never
        // added by the callers.
        if (us == null || userId == null || userId.isEmpty()) {
            SLog.e("SealMeeting", "filterUserInList: An error occurred for filtering duplicate users，MeetingRoomUserInfos or userID is empty ");
            return true;
        }
        if (us.size() <= 0) return false;
        boolean flag = false;
        for (MeetingRoomUserInfo u : us) {
            // Entries that are null or have no id are skipped rather than matched.
            if (u == null || u.getUserId() == null || u.getUserId().isEmpty()) continue;
            if (u.getUserId().equals(userId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}

/*
 * Holds the meeting screen's data: it sends meeting requests through MeetingModel and ControlModel
 * and republishes each answer on its own LiveData, so callers that observe different channels can
 * tell which request an answer belongs to. Each request method subscribes with observeForever to
 * the LiveData the model returns and forwards the result with postValue, so posts may come from
 * any thread and only the latest pending value reaches observers. Most channels are created lazily
 * by whichever of their getter or setter runs first. The remaining methods edit a caller-owned
 * list of MeetingRoomUserInfo in place, merging CacheManager state and remote RTC stream states
 * into each entry, and count how many four-entry pages that list needs.
 */
package cn.rongcloud.sealmeeting.ui.activity.call;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*viewmodel 层 数据更新*/
public class CallMeetingViewModel extends ViewModel {
    public final int listTarget = 4;
    public final int doubleTarget = 2;
    public final int oneTarget = 1;
    public boolean currentIsShowDoubleMode = false;

    private MeetingModel meetingModel;
    private ControlModel controlModel;
    /**
     * Each channel below stays null until its getter or setter first runs; the accessors create it
     * on demand, so the getter and the setter always share one instance.
     */
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByMemberCheckRecord;
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByChangeHostBySelf;
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByDetail;
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByCheckRecord;
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByMemberUserJoin;
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByMemberAdapterCheck;
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByIdsByInit;
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByPublishCheckCustomStream;
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByCheckCustomStream;
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByUserJoin;
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoSignRepoLiveData;
    private MutableLiveData<Boolean> endMeetingDataResult;
    private MutableLiveData<Boolean> quitMeetingDataResult;
    private MutableLiveData<Boolean> cancelSpeakerDataResult;
    private MutableLiveData<Boolean> setSpeakerDataResult;
    private MutableLiveData<Boolean> transferHostDataResult;
    /**
     * Unlike the other channels this one is built in the constructor, so its getter has no null
     * check and setNetStateDataResult can post straight away.
     */
    private MutableLiveData<Boolean> netStateDataResult;

    public boolean pageCountIsChange = false;

    /**
     * Both models are supplied by the caller and kept for the life of the ViewModel; only
     * netStateDataResult is created here, because its getter never creates it.
     */
    public CallMeetingViewModel(MeetingModel meetingModel, ControlModel controlModel) {
        this.meetingModel = meetingModel;
        this.controlModel = controlModel;
        netStateDataResult = new MutableLiveData<>();
    }

    /**
     * Because of the lazy creation here and in the setter, a value posted before anyone observes
     * is kept by the LiveData and delivered to a later observer.
     */
    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByIdsByInit() {
        if (meetingUserInfoRepoByIdsByInit == null) {
            meetingUserInfoRepoByIdsByInit = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByIdsByInit;
    }

    /**
     * postValue hands the list to the main thread, so this may be called from a network callback;
     * a null list is posted as is and observers must handle it.
     */
    public void setMeetingUserInfoRepoByIdsByInit(List<MeetingUserInfoRepo> meetingUserInfoRepoByIdsByInit) {
        if (this.meetingUserInfoRepoByIdsByInit == null) {
            this.meetingUserInfoRepoByIdsByInit = new MutableLiveData<>();
        }
        this.meetingUserInfoRepoByIdsByInit.postValue(meetingUserInfoRepoByIdsByInit);
    }

    public MutableLiveData<Boolean> getSetSpeakerDataResult() {
        if (setSpeakerDataResult == null) {
            setSpeakerDataResult = new MutableLiveData<>();
        }
        return setSpeakerDataResult;
    }

    /**
     * The four MeetingInfoRepo channels carry the same kind of meeting detail; keeping them apart
     * lets each caller observe only the answer to its own request, filled by the matching
     * getMeetingInfoBy method below.
     */
    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByMemberCheckRecord() {
        if (meetingInfoRepoByMemberCheckRecord == null) {
            meetingInfoRepoByMemberCheckRecord = new MutableLiveData<>();
        }
        return meetingInfoRepoByMemberCheckRecord;
    }

    public void setMeetingInfoRepoByMemberCheckRecord(MeetingInfoRepo meetingInfoRepoByMemberCheckRecord) {
        if (this.meetingInfoRepoByMemberCheckRecord == null) {
            this.meetingInfoRepoByMemberCheckRecord = new MutableLiveData<>();
        }
        this.meetingInfoRepoByMemberCheckRecord.postValue(meetingInfoRepoByMemberCheckRecord);
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByChangeHostBySelf() {
        if (meetingInfoRepoByChangeHostBySelf == null) {
            meetingInfoRepoByChangeHostBySelf = new MutableLiveData<>();
        }
        return meetingInfoRepoByChangeHostBySelf;
    }

    public void setMeetingInfoRepoByChangeHostBySelf(MeetingInfoRepo meetingInfoRepoByChangeHostBySelf) {
        if (this.meetingInfoRepoByChangeHostBySelf == null) {
            this.meetingInfoRepoByChangeHostBySelf = new MutableLiveData<>();
        }
        this.meetingInfoRepoByChangeHostBySelf.postValue(meetingInfoRepoByChangeHostBySelf);
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByCheckRecord() {
        if (meetingInfoRepoByCheckRecord == null) {
            meetingInfoRepoByCheckRecord = new MutableLiveData<>();
        }
        return meetingInfoRepoByCheckRecord;
    }

    public void setMeetingInfoRepoByCheckRecord(MeetingInfoRepo meetingInfoRepoByCheckRecord) {
        if (this.meetingInfoRepoByCheckRecord == null) {
            this.meetingInfoRepoByCheckRecord = new MutableLiveData<>();
        }
        this.meetingInfoRepoByCheckRecord.postValue(meetingInfoRepoByCheckRecord);
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByDetail() {
        if (meetingInfoRepoByDetail == null) {
            meetingInfoRepoByDetail = new MutableLiveData<>();
        }
        return meetingInfoRepoByDetail;
    }

    public void setMeetingInfoRepoByDetail(MeetingInfoRepo meetingInfoRepoByDetail) {
        if (this.meetingInfoRepoByDetail == null) {
            this.meetingInfoRepoByDetail = new MutableLiveData<>();
        }
        this.meetingInfoRepoByDetail.postValue(meetingInfoRepoByDetail);
    }

    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByPublishCheckCustomStream() {
        if (meetingUserInfoByPublishCheckCustomStream == null) {
            meetingUserInfoByPublishCheckCustomStream = new MutableLiveData<>();
        }
        return meetingUserInfoByPublishCheckCustomStream;
    }

    /**
     * The parameter name matches the other custom-stream channel, but the value goes to the
     * publish-check channel, not to meetingUserInfoByCheckCustomStream.
     */
    public void setMeetingUserInfoByPublishCheckCustomStream(MeetingUserInfoRepo meetingUserInfoByCheckCustomStream) {
        if (this.meetingUserInfoByPublishCheckCustomStream == null) {
            this.meetingUserInfoByPublishCheckCustomStream = new MutableLiveData<>();
        }
        this.meetingUserInfoByPublishCheckCustomStream.postValue(meetingUserInfoByCheckCustomStream);
    }

    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByCheckCustomStream() {
        if (meetingUserInfoByCheckCustomStream == null) {
            meetingUserInfoByCheckCustomStream = new MutableLiveData<>();
        }
        return meetingUserInfoByCheckCustomStream;
    }

    public void setMeetingUserInfoByCheckCustomStream(MeetingUserInfoRepo meetingUserInfoByCheckCustomStream) {
        if (this.meetingUserInfoByCheckCustomStream == null) {
            this.meetingUserInfoByCheckCustomStream = new MutableLiveData<>();
        }
        this.meetingUserInfoByCheckCustomStream.postValue(meetingUserInfoByCheckCustomStream);
    }

    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByUserJoin() {
        if (meetingUserInfoByUserJoin == null) {
            meetingUserInfoByUserJoin = new MutableLiveData<>();
        }
        return meetingUserInfoByUserJoin;
    }

    public void setMeetingUserInfoByUserJoin(MeetingUserInfoRepo meetingUserInfoByUserJoin) {
        if (this.meetingUserInfoByUserJoin == null) {
            this.meetingUserInfoByUserJoin = new MutableLiveData<>();
        }
        this.meetingUserInfoByUserJoin.postValue(meetingUserInfoByUserJoin);
    }

    public MutableLiveData<Boolean> getEndMeetingDataResult() {
        if (endMeetingDataResult == null) {
            endMeetingDataResult = new MutableLiveData<>();
        }
        return endMeetingDataResult;
    }

    /**
     * Receives the outcome of meetingEnd's request, true when the net state reports success and
     * false otherwise.
     */
    public void setEndMeetingDataResult(Boolean result) {
        if (endMeetingDataResult == null) {
            endMeetingDataResult = new MutableLiveData<>();
        }
        endMeetingDataResult.postValue(result);
    }

    public MutableLiveData<Boolean> getQuitMeetingDataResult() {
        if (quitMeetingDataResult == null) {
            quitMeetingDataResult = new MutableLiveData<>();
        }
        return quitMeetingDataResult;
    }

    /**
     * Receives the outcome of meetingQuit's request in the same way as the end-meeting channel.
     */
    public void setQuitMeetingDataResult(Boolean result) {
        if (quitMeetingDataResult == null) {
            quitMeetingDataResult = new MutableLiveData<>();
        }
        quitMeetingDataResult.postValue(result);
    }

    /**
     * Returns the instance built in the constructor; the only value this class posts to it is
     * true, from meetingSetting.
     */
    public MutableLiveData<Boolean> getNetStateDataResult() {
        return netStateDataResult;
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByMemberUserJoin() {
        if (meetingUserInfoRepoByMemberUserJoin == null) {
            meetingUserInfoRepoByMemberUserJoin = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByMemberUserJoin;
    }

    /**
     * Private because only memberListUserInfoDetailByMemberUserJoin feeds it; observers use the
     * public getter.
     */
    private void setMeetingUserInfoRepoByMemberUserJoin(List<MeetingUserInfoRepo> meetingUserInfoRepoByMemberUserJoin) {
        if (this.meetingUserInfoRepoByMemberUserJoin == null) {
            this.meetingUserInfoRepoByMemberUserJoin = new MutableLiveData<>();
        }
        this.meetingUserInfoRepoByMemberUserJoin.postValue(meetingUserInfoRepoByMemberUserJoin);
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByMemberAdapterCheck() {
        if (meetingUserInfoRepoByMemberAdapterCheck == null) {
            meetingUserInfoRepoByMemberAdapterCheck = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByMemberAdapterCheck;
    }

    /**
     * Private because only memberListUserInfoDetailByMemberAdapterCheck feeds it; observers use
     * the public getter.
     */
    private void setMeetingUserInfoRepoByMemberAdapterCheck(List<MeetingUserInfoRepo> meetingUserInfoRepoByMemberAdapterCheck) {
        if (this.meetingUserInfoRepoByMemberAdapterCheck == null) {
            this.meetingUserInfoRepoByMemberAdapterCheck = new MutableLiveData<>();
        }
        this.meetingUserInfoRepoByMemberAdapterCheck.postValue(meetingUserInfoRepoByMemberAdapterCheck);
    }


    /**
     * Posts without a null check because the field is assigned in the constructor.
     */
    private void setNetStateDataResult(boolean result) {
        netStateDataResult.postValue(result);
    }

    /**
     * 设置会议
     *
     * @param roomId
     * @param isOpen
     * @param isOnly
     */
    public void meetingSetting(String roomId, boolean isOpen, boolean isOnly) {
        // roomId must be non-null, since isEmpty is called on it; an empty id sends no request and
        // posts nothing.
        if (roomId.isEmpty()) {
            return;
        }
        // The returned NetStateLiveData exposes an inner state LiveData that changes as the
        // request progresses, and the observer checks success on every change.
        NetStateLiveData netStateLiveData = meetingModel.meetingSetting(roomId, isOpen, isOnly);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only success is reported: a failed request posts nothing, so observers of
                // netStateDataResult never receive false from here.
                if (netStateLiveData.isSuccess()) {
                    setNetStateDataResult(true);
                }
            }
        });
    }

    //会议结束
    public void meetingEnd(String roomId) {
        // Same non-null requirement as meetingSetting; meetingQuit below is the only request
        // method taking a roomId that also returns early on null.
        if (roomId.isEmpty()) {
            return;
        }
        NetStateLiveData endMeeting = controlModel.endMeeting(roomId);
        endMeeting.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Unlike meetingSetting, this posts on every state change, so a failure reaches
                // observers as false.
                setEndMeetingDataResult(endMeeting.isSuccess());
            }
        });
    }

    //会议退出
    public void meetingQuit(String roomId) {
        // A null or empty id returns before any request, and nothing is posted to the quit
        // channel.
        if (roomId == null || roomId.isEmpty()) {
            return;
        }
        NetStateLiveData meetingQuit = meetingModel.meetingQuit(roomId);
        meetingQuit.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                setQuitMeetingDataResult(meetingQuit.isSuccess());
            }
        });
    }

    //查询会议详情
    public void getMeetingInfoByMemberCheckRecord(String roomId) {
        // Each getMeetingInfoBy method sends the same meetingInfo request and differs only in the
        // channel it fills; a null or empty roomId behaves as in meetingSetting.
        if (roomId.isEmpty()) {
            return;
        }
        meetingModel.meetingInfo(roomId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                // getData is posted as is, so a result without a body reaches observers of the
                // member-check channel as null.
                setMeetingInfoRepoByMemberCheckRecord(meetingInfoRepoNetResult.getData());
            }
        });
    }

    //查询会议详情
    public void getMeetingInfoByChangeHostBySelf(String roomId) {
        if (roomId.isEmpty()) {
            return;
        }
        // The answer goes only to the change-host channel, so observers of the other detail
        // channels are not triggered by this request.
        meetingModel.meetingInfo(roomId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByChangeHostBySelf(meetingInfoRepoNetResult.getData());
            }
        });
    }

    public void getMeetingInfoByDetail(String roomId) {
        if (roomId.isEmpty()) {
            return;
        }
        // Same request as above, answered on the detail channel.
        meetingModel.meetingInfo(roomId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByDetail(meetingInfoRepoNetResult.getData());
            }
        });
    }

    public void getMeetingInfoByCheckRecord(String roomId) {
        if (roomId.isEmpty()) {
            return;
        }
        // Same request as above, answered on the check-record channel.
        meetingModel.meetingInfo(roomId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByCheckRecord(meetingInfoRepoNetResult.getData());
            }
        });
    }

    /**
     * 初始化信息直接获取由远端返回的userid集合
     * 查询详细信息
     */
    public void memberListUserInfoDetailsByInit(List<MeetingRoomUserInfo> ids) {
        // Only user ids are sent; ids must be non-null, and an empty list returns before any
        // request.
        List<String> idList = new ArrayList<>();
        for (MeetingRoomUserInfo id : ids) {
            idList.add(id.getUserId());
        }
        // A size cannot be negative, so this is the empty check; nothing is posted, and observers
        // keep whatever list they had.
        if (idList.size() <= 0) {
            return;
        }
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        // observeForever has no lifecycle owner, so the observer stays registered and posts again
        // whenever the returned LiveData changes.
        meetingModel.meetingUserInfo(roomId, idList).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                // A missing result and a missing body both become a posted null, so observers hear
                // back each time a result arrives.
                if (listNetResult == null) {
                    setMeetingUserInfoRepoByIdsByInit(null);
                    return;
                }
                List<MeetingUserInfoRepo> data = listNetResult.getData();
                if (data == null) {
                    setMeetingUserInfoRepoByIdsByInit(null);
                    return;
                }
                setMeetingUserInfoRepoByIdsByInit(data);
            }
        });
    }

    /**
     * Unlike the init variant, ids is passed on without an empty check, a null NetResult is
     * dropped with nothing posted, and a null body is still posted as null.
     */
    public void memberListUserInfoDetailByMemberUserJoin(List<String> ids) {
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(roomId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> data = listNetResult.getData();
                setMeetingUserInfoRepoByMemberUserJoin(data);
            }
        });
    }

    public void memberListUserInfoDetailByMemberAdapterCheck(List<String> ids) {
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        // Same request as the member-join variant, answered on the adapter-check channel so the
        // two callers do not receive each other's lists.
        meetingModel.meetingUserInfo(roomId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> data = listNetResult.getData();
                setMeetingUserInfoRepoByMemberAdapterCheck(data);
            }
        });
    }

    /**
     * 分页情况下，查看自定义流情况需要和服务器确认语句
     *
     * @param id
     */
    public void memberUserInfoDetailByPublishCheckCustomStream(String id) {
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        // The single id is wrapped in a one-element list because meetingUserInfo takes a list of
        // ids.
        List<String> ids = new ArrayList<>();
        ids.add(id);
        meetingModel.meetingUserInfo(roomId, ids)
                .observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
                    @Override
                    public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                        if (listNetResult == null) {
                            return;
                        }
                        List<MeetingUserInfoRepo> data = listNetResult.getData();
                        // Only the first entry is used; an empty or missing body posts null so the
                        // observer can tell the lookup returned nobody, while a null NetResult
                        // posts nothing.
                        if (data != null && !data.isEmpty()) {
                            setMeetingUserInfoByPublishCheckCustomStream(data.get(0));
                        } else {
                            setMeetingUserInfoByPublishCheckCustomStream(null);
                        }
                    }
                });
    }

    public void memberUserInfoDetailByCheckCustomStream(String id) {
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        List<String> ids = new ArrayList<>();
        ids.add(id);
        // Same single-user lookup as the publish-check variant, answered on the
        // check-custom-stream channel.
        meetingModel.meetingUserInfo(roomId, ids)
                .observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
                    @Override
                    public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                        if (listNetResult == null) {
                            return;
                        }
                        List<MeetingUserInfoRepo> data = listNetResult.getData();
                        if (data != null && !data.isEmpty()) {
                            setMeetingUserInfoByCheckCustomStream(data.get(0));
                        } else {
                            setMeetingUserInfoByCheckCustomStream(null);
                        }
                    }
                });
    }

    public void memberUserInfoDetailByUserJoin(String id) {
        //调用接口后获取的是一个异步数据更新调用
        String roomId = CacheManager.getInstance().getMeetingId();
        List<String> ids = new ArrayList<>();
        ids.add(id);
        // Same single-user lookup, answered on the user-join channel.
        meetingModel.meetingUserInfo(roomId, ids)
                .observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
                    @Override
                    public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                        if (listNetResult == null) {
                            return;
                        }
                        List<MeetingUserInfoRepo> data = listNetResult.getData();
                        if (data != null && !data.isEmpty()) {
                            setMeetingUserInfoByUserJoin(data.get(0));
                        } else {
                            setMeetingUserInfoByUserJoin(null);
                        }
                    }
                });
    }

    /**
     * Counts entries whose stick flag is set; flags true, false, true give 2. An empty list
     * returns 0, and a null list throws on size.
     */
    public int getTopSize(List<MeetingRoomUserInfo> list) {
        if (list.size() > 0) {
            List<MeetingRoomUserInfo> stickUsers = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isStick()) {
                    stickUsers.add(list.get(i));
                }
            }
            return stickUsers.size();
        }
        return 0;
    }

    /**
     * Keeps the map in step with isSpeaker for one key: an absent key is added only when isSpeaker
     * is true, and a present key is removed only when it is false. A present key with isSpeaker
     * true keeps its old value, and a null map is ignored.
     */
    public void addSpeakUserToMap(HashMap<String, String> map, String key, String value, boolean isSpeaker) {
        if (map != null) {
            if (map.containsKey(key)) {
                if (!isSpeaker) {
                    map.remove(key);
                }
            } else {
                if (isSpeaker) {
                    map.put(key, value);
                }
            }
        }
    }

    /**
     * Moves the speaker mark in two passes: the first clears only the first entry found marked as
     * speaker, then the second sets the user with userId, storing its id or an empty string when
     * isSpeaker is false. Example: A is speaker and B is passed with true, so A ends false and B
     * true; passing A with false leaves nobody marked. An unknown userId still clears the current
     * speaker.
     */
    public void setSpeakerData(List<MeetingRoomUserInfo> userInfoList, String userId, boolean
            isSpeaker) {
        if (userInfoList.size() > 0) {
            for (int i = 0; i < userInfoList.size(); i++) {
                MeetingRoomUserInfo bean = userInfoList.get(i);
                if (bean.isSpeaker()) {
                    bean.setSpeaker(false);
                    break;
                }
            }
            for (int i = 0; i < userInfoList.size(); i++) {
                MeetingRoomUserInfo bean = userInfoList.get(i);
                if (bean.getUserId().equals(userId)) {
                    bean.setSpeaker(isSpeaker, !isSpeaker ? "" : userId);
                    break;
                }
            }
        }
    }

    /**
     * Changes the stick flag of the first entry with userId; unknown ids and empty lists leave the
     * list as it was, and getTopSize later counts the result.
     */
    public void setTopData(List<MeetingRoomUserInfo> userInfoList, String userId, boolean
            isStick) {
        if (userInfoList.size() > 0) {
            for (int i = 0; i < userInfoList.size(); i++) {
                MeetingRoomUserInfo bean = userInfoList.get(i);
                if (bean.getUserId().equals(userId)) {
                    bean.setStick(isStick);
                    break;
                }
            }
        }
    }

    /**
     * Edits oldInfo in place and returns that same object, tagged USER_CHANGE_NAME as its latest
     * action.
     */
    public MeetingRoomUserInfo setUserName(MeetingRoomUserInfo oldInfo, String newName) {
        oldInfo.setActionType(ActionType.USER_CHANGE_NAME);
        oldInfo.setName(newName);
        return oldInfo;
    }

    /**
     * Returns a new list ordering remote users as video first, then audio only, then those with an
     * empty stream list, each group keeping input order. A user with more than one stream counts
     * as video whatever the types; a single-stream user counts by that stream's type and is
     * dropped when it is neither video nor audio. Users whose stream list is null are dropped.
     * Example: A audio only, B audio plus video, C no streams, D null streams gives B, A, C.
     */
    public List<RCRTCRemoteUser> setRemoteList(List<RCRTCRemoteUser> remoteList) {
        List<RCRTCRemoteUser> vList = new ArrayList<>();
        List<RCRTCRemoteUser> aList = new ArrayList<>();
        List<RCRTCRemoteUser> naList = new ArrayList<>();
        for (RCRTCRemoteUser remoteUser : remoteList) {
            if (remoteUser.getStreams() != null) {
                List<RCRTCInputStream> streams = remoteUser.getStreams();
                if (streams.size() > 0) {
                    if (streams.size() == 1) {
                        // With exactly one stream the loop body runs once and breaks, so it only
                        // reads that stream's type.
                        for (RCRTCInputStream remoteStream : remoteUser.getStreams()) {
                            if (remoteStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                vList.add(remoteUser);
                            }
                            if (remoteStream.getMediaType() == RCRTCMediaType.AUDIO) {
                                aList.add(remoteUser);
                            }
                            break;
                        }
                    } else {
                        vList.add(remoteUser);
                    }
                } else {
                    naList.add(remoteUser);
                }
            }
        }
        // The concatenation order fixes the ranking; the input list itself is not modified.
        List<RCRTCRemoteUser> lastRemoteList = new ArrayList<>();
        lastRemoteList.addAll(vList);
        lastRemoteList.addAll(aList);
        lastRemoteList.addAll(naList);
        return lastRemoteList;
    }

    /**
     * Applies a local state change for the current user; a null list is ignored, as is any action
     * type other than join, video change and audio change.
     */
    public void dispatcherSelfResource(List<MeetingRoomUserInfo> userInfoList, ActionType
            actionType) {
        if (userInfoList != null) {
            if (actionType == ActionType.USER_JOIN_ROOM) {
                // On join a new self entry is appended at the end; the list is not searched for an
                // existing self entry, so a repeated join adds a second one.
                MeetingRoomUserInfo bean = new MeetingRoomUserInfo();
                bean.setUserId(CacheManager.getInstance().getUserId());
                // Name lookup order: the staff record from the local database, whose name is also
                // cached as the user name; otherwise the meeting-specific name when non-empty;
                // otherwise the cached user name.
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(CacheManager.getInstance().getUserId());
                String userName;
                if (staffInfo != null) {
                    userName = staffInfo.getName();
                    CacheManager.getInstance().cacheUserName(userName);
                } else {
                    if (CacheManager.getInstance().getMeetingUserName().isEmpty()) {
                        userName = CacheManager.getInstance().getUserName();
                    } else {
                        userName = CacheManager.getInstance().getMeetingUserName();
                    }
                }
                bean.setName(userName);
                bean.setPortrait(CacheManager.getInstance().getUserPortrait());
                bean.setSelf(true);
                // Speaker is cleared, and audio and video come from the cached meeting toggles, so
                // the entry matches what CacheManager holds at the moment of joining.
                bean.setSpeaker(false);
                bean.setActionType(actionType);
                boolean audioStatus = CacheManager.getInstance().getMeetingAudioStatus();
                bean.setAudioStatus(audioStatus);
                boolean videoStatus = CacheManager.getInstance().getMeetingVideoStatus();
                bean.setVideoStatus(videoStatus);
                userInfoList.add(bean);
            } else if (actionType == ActionType.USER_CHANGE_VIDEO) {
                // Only the first self entry is refreshed, and only the flag for the changed
                // medium; the value is read from CacheManager, so it must be updated there before
                // this call.
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        if (bean.isSelf()) {
                            bean.setActionType(actionType);
                            boolean videoStatus = CacheManager.getInstance().getMeetingVideoStatus();
                            bean.setVideoStatus(videoStatus);
                            break;
                        }
                    }
                }
            } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        if (bean.isSelf()) {
                            bean.setActionType(actionType);
                            boolean audioStatus = CacheManager.getInstance().getMeetingAudioStatus();
                            bean.setAudioStatus(audioStatus);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts pages with one entry set aside for the local user: create gets index 1 and isSelf
     * true.
     */
    public int calculateCreateNum(List<MeetingRoomUserInfo> userInfoList) {
        return create(userInfoList, 1, true);
    }

    /**
     * isSelf both sets aside one entry and turns off the one-page minimum that create gives any
     * non-empty list.
     */
    public int calculateCreateNum(List<MeetingRoomUserInfo> userInfoList, boolean isSelf) {
        int index = 0;
        if (isSelf) {
            index = 1;
        }
        return create(userInfoList, index, isSelf);
    }

    //按每页 4 人计算需要的页数
    private int create(List<MeetingRoomUserInfo> userInfoList, int index, boolean isSelf) {
        // Pages hold four entries, and size is the count after removing index entries. Examples:
        // isSelf with 10 entries gives size 9, and 9 / 4 is 2 with 1 left over, so 3 pages; isSelf
        // with 5 entries gives size 4, so 1 page; isSelf with 2 entries gives size 1 and returns
        // 0.
        int count = 0;
        // Without the local user any non-empty list needs one page, which covers a size of 1,
        // since the branch below only handles sizes above 1.
        if (!isSelf) {
            if (userInfoList.size() > 0) {
                count = 1;
            }
        }
        int size = userInfoList.size() - index;
        if (size > 1) {
            if (size > 4) {
                count = size / 4;
                // Integer division rounds down, so a remainder adds one more page; size 8 gives
                // exactly 2 and size 9 gives 3.
                if (size - count * 4 > 0) {
                    count = count + 1;
                }
            } else {
                count = 1;
            }
        }
        return count;
    }

    /**
     * Merges one remote user's event into the list, matching entries by user id; a null remote
     * user is ignored, and an action type with no branch changes nothing.
     */
    public void dispatcherRemoteUserResource(List<MeetingRoomUserInfo> userInfoList, RCRTCRemoteUser
            remoteUser, ActionType actionType) {
        if (remoteUser != null) {
            // Join is idempotent: an id already present ends the method, otherwise an entry built
            // by createUserInfoBean is appended.
            if (actionType == ActionType.USER_JOIN_ROOM) {
                //用户加入房间
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (userInfoList.get(i).getUserId().equals(remoteUser.getUserId())) {
                            return;
                        }
                    }
                }
                userInfoList.add(createUserInfoBean(remoteUser, actionType));
            } else if (actionType == ActionType.USER_QUIT_ROOM) {
                //用户退出房间
                if (userInfoList.size() > 0) {
                    // The iterator removes every entry with this id, not just the first, because
                    // the loop does not stop after a match.
                    Iterator<MeetingRoomUserInfo> iterator = userInfoList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getUserId().equals(remoteUser.getUserId())) {
                            iterator.remove();
                        }
                    }
                }
            } else if (actionType == ActionType.USER_PUBLISH_RESOURCE) {
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        if (bean.getUserId().equals(remoteUser.getUserId())) {
                            // A first publish tags PUBLISH and any later one REPEAT_PUBLISH, so
                            // consumers can tell a new publish from an update of an existing one.
                            if ((bean.getActionType() == ActionType.USER_PUBLISH_RESOURCE)
                                    || (bean.getActionType() == ActionType.USER_REPEAT_PUBLISH_RESOURCE)) {
                                bean.setActionType(ActionType.USER_REPEAT_PUBLISH_RESOURCE);
                            } else {
                                bean.setActionType(ActionType.USER_PUBLISH_RESOURCE);
                            }
                            // Only streams tagged RongCloudRTC change the flags, and each tag must
                            // be non-null since equals is called on it; a flag is true when its
                            // stream's state is NORMAL, and a medium with no such stream keeps its
                            // previous flag.
                            if (remoteUser.getStreams() != null) {
                                for (RCRTCInputStream matchRcrtcInputStream : remoteUser.getStreams()) {
                                    if (!matchRcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                        continue;
                                    }
                                    if (matchRcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                        boolean status = matchRcrtcInputStream.getResourceState() == RCRTCResourceState.NORMAL;
                                        bean.setVideoStatus(status);
                                    }
                                    if (matchRcrtcInputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                                        boolean status = matchRcrtcInputStream.getResourceState() == RCRTCResourceState.NORMAL;
                                        bean.setAudioStatus(status);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } else if (actionType == ActionType.USER_UN_PUBLISH_RESOURCE) {
                //用户取消发布资源
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        if (bean.getUserId().equals(remoteUser.getUserId())) {
                            // With no streams left, both media flags, the video subscription and
                            // both views are cleared; otherwise only video state is cleared, and
                            // only when no tagged video stream remains.
                            if (remoteUser.getStreams() == null || remoteUser.getStreams().isEmpty()) {
                                bean.setActionType(ActionType.USER_UN_PUBLISH_RESOURCE);
                                bean.setAudioStatus(false);
                                bean.setVideoStatus(false);
                                bean.setSubscribeVideo(false);
                                bean.setRcrtcVideoView(null);
                                bean.setScreenVideoView(null);
                            } else {
                                if (!isContainVideoStream(remoteUser)) {
                                    bean.setVideoStatus(false);
                                    bean.setSubscribeVideo(false);
                                    bean.setRcrtcVideoView(null);
                                }
                            }
                            // The recursive PUBLISH pass re-reads the remaining tagged streams and
                            // replaces the action type, so the UN_PUBLISH set above ends as
                            // PUBLISH, and an entry already in PUBLISH ends as REPEAT_PUBLISH. The
                            // recursion goes one level deep because the PUBLISH branch makes no
                            // further call.
                            dispatcherRemoteUserResource(userInfoList, remoteUser,
                                    ActionType.USER_PUBLISH_RESOURCE);
                            break;
                        }
                    }
                }
            } else if (actionType == ActionType.USER_CHANGE_VIDEO) {
                //用户取修改视频属性
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        // Video and audio change events refresh only their own flag from the
                        // tagged streams, leaving the other flag and the views as they were.
                        if (bean.getUserId().equals(remoteUser.getUserId())) {
                            bean.setActionType(actionType);
                            if (remoteUser.getStreams() != null) {
                                for (RCRTCInputStream matchRcrtcInputStream : remoteUser.getStreams()) {
                                    if (!matchRcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                        continue;
                                    }
                                    if (matchRcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                        boolean status = matchRcrtcInputStream.getResourceState() == RCRTCResourceState.NORMAL;
                                        bean.setVideoStatus(status);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
                //用户取修改音频属性
                if (userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo bean = userInfoList.get(i);
                        if (bean.getUserId().equals(remoteUser.getUserId())) {
                            bean.setActionType(actionType);
                            if (remoteUser.getStreams() != null) {
                                for (RCRTCInputStream matchRcrtcInputStream : remoteUser.getStreams()) {
                                    if (!matchRcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                        continue;
                                    }
                                    if (matchRcrtcInputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                                        boolean status = matchRcrtcInputStream.getResourceState() == RCRTCResourceState.NORMAL;
                                        bean.setAudioStatus(status);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True when at least one stream is video and tagged RongCloudRTC; a null user or a null or
     * empty stream list gives false, and video streams under other tags are not counted.
     */
    public boolean isContainVideoStream(RCRTCRemoteUser remoteUser) {
        if (remoteUser != null) {
            if (remoteUser.getStreams() != null && !remoteUser.getStreams().isEmpty()) {
                List<RCRTCInputStream> streams = remoteUser.getStreams();
                for (int i = 0; i < streams.size(); i++) {
                    if (streams.get(i).getMediaType() == RCRTCMediaType.VIDEO
                            && streams.get(i).getTag().equals("RongCloudRTC")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same rule as isContainVideoStream to audio streams.
     */
    public boolean isContainAudioStream(RCRTCRemoteUser remoteUser) {
        if (remoteUser != null) {
            if (remoteUser.getStreams() != null && !remoteUser.getStreams().isEmpty()) {
                List<RCRTCInputStream> streams = remoteUser.getStreams();
                for (int i = 0; i < streams.size(); i++) {
                    if (streams.get(i).getMediaType() == RCRTCMediaType.AUDIO
                            && streams.get(i).getTag().equals("RongCloudRTC")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a remote entry with everything off, then upgrades the action type to PUBLISH when any
     * stream exists. Unlike the dispatcher branches, stream tags are not checked here, and when
     * several streams share a type the last one in the list decides its flag: a NORMAL video
     * stream followed by a non-NORMAL one gives false.
     */
    public MeetingRoomUserInfo createUserInfoBean(RCRTCRemoteUser remoteUser, ActionType
            actionType) {
        MeetingRoomUserInfo bean = new MeetingRoomUserInfo();
        bean.setActionType(actionType);
        bean.setUserId(remoteUser.getUserId());
        bean.setSubscribeVideo(false);
        bean.setSelf(false);
        bean.setRcrtcVideoView(null);
        bean.setScreenVideoView(null);
        bean.setAudioStatus(false);
        bean.setVideoStatus(false);
        if (remoteUser.getStreams() != null) {
            List<RCRTCInputStream> streams = remoteUser.getStreams();
            if (streams.size() > 0) {
                bean.setActionType(ActionType.USER_PUBLISH_RESOURCE);
            }
            for (RCRTCInputStream remoteStream : streams) {
                if (remoteStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    boolean status = remoteStream.getResourceState() == RCRTCResourceState.NORMAL;
                    bean.setVideoStatus(status);
                }
                if (remoteStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    boolean status = remoteStream.getResourceState() == RCRTCResourceState.NORMAL;
                    bean.setAudioStatus(status);
                }
            }
        }
        return bean;
    }
}

/*
 * Wraps the meeting server's REST calls and the IM and RTC room clients behind one singleton.
 * setServerInfo builds a MeetingLibModel for a base URL and hands it to init, which also
 * subscribes to the event bus and registers an IM extension module; a request method called before
 * that dereferences a null model. Each request method gets a NetStateLiveData from the model,
 * observes it with observeForever, and turns the outcome into onSuccess or onError on a
 * caller-supplied listener. CacheManager holds the shared state (user id, token, meeting id,
 * device type, status, host role) that one method writes and later ones read. Host-only operations
 * test the cached user's host role before reporting any server result.
 */
package cn.rongcloud.sealmeetinglib.lib;

import android.content.Context;

import androidx.lifecycle.Observer;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.client.MeetingLibClient;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.IJoinRTCRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.LeaveRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.LibErrorCode;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.listener.OnControlDeviceRequestListener;
import cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingLockStatusChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingStoppedListener;
import cn.rongcloud.sealmeetinglib.listener.OnQuitMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnRequestMeetingControlInfo;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnSpeakerChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserLoginListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single shared instance; all state lives in the meetingLibModel field and in CacheManager.
 */
public class MeetingLibManager {

    /**
     * Null until init runs; every request method dereferences it without a check, so calling one
     * first throws NullPointerException.
     */
    private MeetingLibModel meetingLibModel;

    /**
     * Returns the holder's instance, which is built when MeetingLibManagerHelper is first loaded,
     * so the first call creates it and later calls reuse it.
     */
    public static MeetingLibManager getInstance() {
        return MeetingLibManagerHelper.MANAGER;
    }

    /**
     * Java class initialization runs once, so MANAGER is created exactly once, on the first
     * getInstance call.
     */
    private static class MeetingLibManagerHelper {
        private static MeetingLibManager MANAGER = new MeetingLibManager();
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private MeetingLibManager() {

    }

    /**
     * Must run before any request method: it stores the model they all use, subscribes this object
     * so onDeviceControlEvent receives events, and registers the meeting extension module with the
     * IM library.
     */
    public void init(MeetingLibModel meetingLibModel) {
        this.meetingLibModel = meetingLibModel;
        EventBusUtil.getInstance().registerEventBus(this);

        List<String> moduleNames = new ArrayList<>();
        String moduleName = "cn.rongcloud.sealmeetinglib.module.MeetingExtensionModule";
        moduleNames.add(moduleName);
        // The module is given by name rather than by class reference, so a rename or move of that
        // class is not caught at compile time.
        IMLibExtensionModuleManager.getInstance().registerModulesByName(moduleNames);
    }

    /**
     * Only stops event delivery; meetingLibModel stays set, so request methods still work after
     * this.
     */
    public void unInit() {
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    /**
     * Runs on the Android main thread per ThreadMode.MAIN, whatever thread posted the event. It
     * answers a pending device control request with the accept or reject choice carried by the
     * event, and only logs the outcome because no caller listener exists here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceControlEvent(LibEvent.DeviceControlEvent deviceControlEvent) {
        SLog.e("SealMeeting-Lib",
                "The Lib layer receives the operation status sent from the upper layer:"
                        + deviceControlEvent.isAccept());
        controlDeviceRequest(deviceControlEvent.isAccept(), new OnControlDeviceRequestListener() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeeting-Lib", "Upload operation my device status was successful");
            }

            @Override
            public void onError(int code, String error) {
                SLog.e("SealMeeting-Lib",
                        "Upload operation My device status failed___" + code + "--" + error);
            }
        });
    }

    private static final String MEETING_EXTENSION_MODULE = "cn.rongcloud.sealmeetinglib.module.MeetingExtensionModule";

    /**
     * Call with the server base URL before anything else; it builds a model bound to that URL and
     * passes it to init on the shared instance.
     */
    public void setServerInfo(String url) {
        SLog.e("SealMeeting", "set meetingLib server url:" + url);
        MeetingLibModel meetingLibModel = MeetingLibClient.getInstance().init(url);
        // getInstance returns this same object, so this is the same as calling init directly.
        MeetingLibManager.getInstance().init(meetingLibModel);
    }

    /**
     * Sends the app key, secret and VoIP token to the login endpoint and reports the result on
     * onUserLoginListener, which may be null. A null VoipToken is sent as an empty string.
     */
    public void userLogin(String sealMTAppKey, String sealMTAppSecret,
            String VoipToken, OnUserLoginListener onUserLoginListener) {
        NetStateLiveData<NetResult<UserLoginRepo>> userLoginStringNetStateLiveData =
                meetingLibModel.userLoginString(
                        new UserLoginReq(sealMTAppKey, sealMTAppSecret, VoipToken == null ? "" : VoipToken));
        // The app key is cached as the user id right away, before the server answers, so it stays
        // cached even when login fails; the host checks in later methods read this value.
        CacheManager.getInstance().cacheUserId(sealMTAppKey);

        userLoginStringNetStateLiveData.observeForever(new Observer<NetResult<UserLoginRepo>>() {
            @Override
            public void onChanged(NetResult<UserLoginRepo> userLoginRepoNetResult) {
                // Only a result code of exactly 10000 counts as success; any other code, with its
                // message, goes to onError.
                if (10000 == userLoginRepoNetResult.getCode()) {
                    // On success the returned token is cached for later authenticated calls;
                    // getData is assumed non-null when the code is 10000.
                    String rcmtToken = userLoginRepoNetResult.getData().getRcmtToken();
                    CacheManager.getInstance().cacheRcmtToken(rcmtToken);
                    if (onUserLoginListener != null) {
                        onUserLoginListener.onSuccess();
                    }
                } else {
                    if (onUserLoginListener != null) {
                        onUserLoginListener.onError(
                                userLoginRepoNetResult.getCode(), userLoginRepoNetResult.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Fetches the meeting's control info, then joins the IM and RTC rooms. A null or empty id
     * fails at once with code 0 and a client error type. After that the listener is called without
     * a null check, so it must be non-null when meetingId is valid.
     */
    public void joinMeeting(Context context, final String meetingId,
            OnJoinMeetingListener onJoinMeetingListener) {
        if (meetingId == null || meetingId.isEmpty()) {
            if (onJoinMeetingListener != null) {
                onJoinMeetingListener.onError(0, "Error! MeetingId is empty",
                        JoinMeetingErrorEnum.JOIN_MEETING_ERROR_CLIENT);
            }
            return;
        }
        NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfo =
                meetingLibModel.meetingControlInfo(meetingId);

        meetingControlInfo.observeForever(new Observer<NetResult<MeetingControlInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingControlInfoRepo> meetingControlInfoRepoNetResult) {
                // Uses the same 10000 success code as userLogin; any other code is reported as a
                // meeting server error and no room join is attempted.
                if (meetingControlInfoRepoNetResult.getCode() == 10000) {
                    MeetingControlInfoRepo meetingControlInfoRepo =
                            meetingControlInfoRepoNetResult.getData();
                    // onSuccess fires before the room joins start, so after it the caller can
                    // still get onIMSuccess, onRTCSuccess, or onError tagged IM or RTC. One join
                    // attempt can therefore produce both a success and an error callback.
                    onJoinMeetingListener.onSuccess(meetingControlInfoRepo);
                    joinImAndRtc(context, meetingId, onJoinMeetingListener);
                } else {
                    onJoinMeetingListener.onError(meetingControlInfoRepoNetResult.getCode(),
                            meetingControlInfoRepoNetResult.getMsg(),
                            JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_LIB_SERVER);
                }
            }
        });
    }

    /**
     * Posts both joins to the UI thread and starts them one after another without waiting on
     * either. They finish on their own and in any order, and the enum passed to onError tells the
     * caller which one failed.
     */
    private void joinImAndRtc(Context context, final String meetingId,
            final OnJoinMeetingListener onJoinMeetingListener) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                IMClient.getInstance().joinImRoom(meetingId, new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onJoinMeetingListener.onIMSuccess(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        onJoinMeetingListener.onError(errorCode.getValue(), errorCode.getMessage(),
                                JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_IM);
                    }
                });

                RTCClient.getInstance()
                        .joinRtcRoom(context, meetingId, new IJoinRTCRoomCallBack() {
                            @Override
                            public void onJoinSuccess(RCRTCRoom rcrtcRoom) {
                                onJoinMeetingListener.onRTCSuccess(rcrtcRoom);
                            }

                            @Override
                            public void onJoinFail(RTCErrorCode rtcErrorCode) {
                                onJoinMeetingListener.onError(rtcErrorCode.getValue(), rtcErrorCode.getReason(),
                                        JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_RTC);
                            }

                            // The member list reported by the RTC join is dropped; callers receive
                            // nothing from this callback.
                            @Override
                            public void onJoinedMemberList(List<MemberListUserInfo> memberListUserInfoList) {
                            }
                        });
            }
        });
    }

    /**
     * Unlike joinMeeting, success here is judged by whether the result has data, not by its code:
     * a response with data is passed to onSuccess whatever its code, and one without data goes to
     * onError with its code and a fixed message. A null or empty id fails at once with code -1.
     */
    public void requestMeetingControlInfo(String meetingID, OnRequestMeetingControlInfo onRequestMeetingControlInfo) {
        if (meetingID == null || meetingID.isEmpty()) {
            if (onRequestMeetingControlInfo != null) {
                onRequestMeetingControlInfo.onError(-1, "meetingId is null");
            }
            return;
        }
        NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfoRepoNetResult =
                meetingLibModel.meetingControlInfo(meetingID);
        meetingControlInfoRepoNetResult.observeForever(
                new Observer<NetResult<MeetingControlInfoRepo>>() {
                    @Override
                    public void onChanged(NetResult<MeetingControlInfoRepo> meetingControlInfoRepoNetResult) {
                        if (meetingControlInfoRepoNetResult.getData() != null) {
                            if (onRequestMeetingControlInfo != null) {
                                onRequestMeetingControlInfo.onSuccess(meetingControlInfoRepoNetResult.getData());
                            }
                        } else {
                            if (onRequestMeetingControlInfo != null) {
                                onRequestMeetingControlInfo.onError(meetingControlInfoRepoNetResult.getCode(),
                                        "request info is null");
                            }
                        }
                    }
                });
    }

    /**
     * Only the cached user, when it is host, sends the request; otherwise onError gets
     * NO_PERMISSION at once and no request is made. The listener is called without a null check.
     */
    public void updateMeetingLockStatus(String meetingId, LockStatus lockStatus,
            OnMeetingLockStatusChangedListener onMeetingLockStatusChangedListener) {
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            NetStateLiveData<NetResult<Void>> updateMeetingLockStatus =
                    meetingLibModel.updateMeetingLockStatus(meetingId, lockStatus.getLockStatus());
            // This observes the request-state stream, not the result value. Each state change is
            // checked with isSuccess; on a failed state a NetResult is read and reported. A state
            // change that comes while getValue is still null produces no callback.
            updateMeetingLockStatus.getNetStateMutableLiveData()
                    .observeForever(new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            if (updateMeetingLockStatus.isSuccess()) {
                                onMeetingLockStatusChangedListener.onSuccess();
                            } else {
                                NetResult data = updateMeetingLockStatus.getValue();
                                if (data != null) {
                                    onMeetingLockStatusChangedListener.onError(data.getCode(), data.getMsg());
                                }
                            }
                        }
                    });
        } else {
            onMeetingLockStatusChangedListener.onError(LibErrorCode.NO_PERMISSION.getCode(),
                    LibErrorCode.NO_PERMISSION.getMsg());
        }
    }

    /**
     * Same host gate and state-observer pattern as updateMeetingLockStatus, calling the meeting
     * end endpoint.
     */
    public void stopMeeting(String meetingId, OnMeetingStoppedListener onMeetingStoppedListener) {
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            NetStateLiveData<NetResult<Void>> meetingEndNetStateLiveData =
                    meetingLibModel.meetingEnd(meetingId);
            // The meeting id is cached before the server answers, so it is stored even when ending
            // fails.
            CacheManager.getInstance().cacheMeetingId(meetingId);
            meetingEndNetStateLiveData.getNetStateMutableLiveData()
                    .observeForever(new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {

                            if (meetingEndNetStateLiveData.isSuccess()) {
                                onMeetingStoppedListener.onSuccess();
                            } else {
                                NetResult data = meetingEndNetStateLiveData.getValue();
                                if (data != null) {
                                    onMeetingStoppedListener.onError(data.getCode(), data.getMsg());
                                }
                            }
                        }
                    });
        } else {
            onMeetingStoppedListener.onError(LibErrorCode.NO_PERMISSION.getCode(),
                    LibErrorCode.NO_PERMISSION.getMsg());
        }
    }

    /**
     * Leaves the IM chat room and the RTC room in parallel. The listener gets one IM outcome and
     * one RTC outcome, in either order, and may be null.
     */
    public void quitMeeting(String roomId, final OnQuitMeetingListener onQuitMeetingListener) {
        IMClient.getInstance().quitChatRoom(roomId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (onQuitMeetingListener != null) {
                    onQuitMeetingListener.onImSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (onQuitMeetingListener != null) {
                    onQuitMeetingListener.onImError(errorCode.getValue(), errorCode.getMessage());
                }
            }
        });

        RTCClient.getInstance().leaveRoom(roomId, new LeaveRoomCallBack() {
            @Override
            public void leaveSuccess() {
                // RTCClient.unInit runs after leaving whether or not the leave succeeded, so the
                // RTC client is torn down in both branches.
                RTCClient.getInstance().unInit();
                if (onQuitMeetingListener != null) {
                    onQuitMeetingListener.onRtcSuccess();
                }
            }

            @Override
            public void leaveFail(RTCErrorCode rtcErrorCode) {
                RTCClient.getInstance().unInit();
                if (onQuitMeetingListener != null) {
                    onQuitMeetingListener.onRtcError(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }
        });
    }

    /**
     * Host-only request that applies deviceType and operationType to the given members. A non-host
     * gets NO_PERMISSION at once, and the listener is called without a null check.
     */
    public void controlDevice(String meetingId, List<String> memberIds,
            DeviceType deviceType, OperationType operationType,
            OnControlDeviceRequestListener onRequestDeviceControlListener) {
        // The meeting id is cached even when the caller is not host, and controlDeviceRequest
        // later sends its reply for whatever meeting id is cached.
        CacheManager.getInstance().cacheMeetingId(meetingId);
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            NetStateLiveData<NetResult<Void>> deviceControlNetStateLiveData =
                    meetingLibModel.deviceControl(meetingId,
                            new DeviceControlReq(deviceType.getType(),
                                    operationType.getOperation(), memberIds));

            deviceControlNetStateLiveData.getNetStateMutableLiveData()
                    .observeForever(new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            if (deviceControlNetStateLiveData.isSuccess()) {
                                onRequestDeviceControlListener.onSuccess();
                            } else {
                                NetResult data = deviceControlNetStateLiveData.getValue();
                                if (data != null) {
                                    onRequestDeviceControlListener.onError(data.getCode(), data.getMsg());
                                }
                            }
                        }
                    });
        } else {
            onRequestDeviceControlListener.onError(LibErrorCode.NO_PERMISSION.getCode(),
                    LibErrorCode.NO_PERMISSION.getMsg());
        }
    }

    /**
     * Replies to a device control request using the device type, status and meeting id last cached
     * in CacheManager. isAccept only chooses between the accept and reject endpoints; both get the
     * same request body.
     */
    private void controlDeviceRequest(boolean isAccept,
            OnControlDeviceRequestListener onRequestDeviceControlListener) {
        String deviceType = CacheManager.getInstance().getDeviceType();
        String status = CacheManager.getInstance().getStatus();
        if (isAccept) {
            NetStateLiveData<NetResult<Void>> deviceControlAcceptNetStateLiveData =
                    meetingLibModel.deviceControlAccept(CacheManager.getInstance().getMeetingId(),
                            new DeviceControlReq(deviceType, status));
            deviceControlAcceptNetStateLiveData.getNetStateMutableLiveData()
                    .observeForever(new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            if (deviceControlAcceptNetStateLiveData.isSuccess()) {
                                onRequestDeviceControlListener.onSuccess();
                            } else {
                                NetResult data = deviceControlAcceptNetStateLiveData.getValue();
                                if (data != null) {
                                    onRequestDeviceControlListener.onError(data.getCode(), data.getMsg());
                                }
                            }
                        }
                    });
        } else {
            NetStateLiveData<NetResult<Void>> deviceControlRejectNetStateLiveData =
                    meetingLibModel.deviceControlReject(CacheManager.getInstance().getMeetingId(),
                            new DeviceControlReq(deviceType, status));
            deviceControlRejectNetStateLiveData.getNetStateMutableLiveData()
                    .observeForever(new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            if (deviceControlRejectNetStateLiveData.isSuccess()) {
                                onRequestDeviceControlListener.onSuccess();
                            } else {
                                NetResult data = deviceControlRejectNetStateLiveData.getValue();
                                if (data != null) {
                                    onRequestDeviceControlListener.onError(data.getCode(), data.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Issues the kick request and reports its outcome only when the cached user is host; for
     * anyone else the method returns with no listener callback.
     */
    public void kickUserOut(String meetingId, String userId,
            OnUserKickedOutListener onUserKickedOutListener) {
        NetStateLiveData<NetResult<Void>> result =
                meetingLibModel.kickUser(meetingId, userId);
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (result.isSuccess()) {
                        onUserKickedOutListener.onSuccess();
                    } else {
                        NetResult data = result.getValue();
                        if (data != null) {
                            onUserKickedOutListener.onError(data.getCode(), data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same pattern as kickUserOut, calling the transfer host endpoint: the outcome reaches the
     * listener only when the cached user is host.
     */
    public void transferHost(String meetingId, String userId,
            OnHostChangedListener onHostChangeListener) {
        NetStateLiveData<NetResult<Void>> result =
                meetingLibModel.transferHost(meetingId, userId);
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (result.isSuccess()) {
                        onHostChangeListener.onSuccess();
                    } else {
                        NetResult data = result.getValue();
                        if (data != null) {
                            onHostChangeListener.onError(data.getCode(), data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same pattern as kickUserOut, calling the set speaker endpoint; no callback arrives when the
     * cached user is not host.
     */
    public void setSpeaker(String meetingId, String userId,
            OnSpeakerChangedListener onHostChangeListener) {
        NetStateLiveData<NetResult<Void>> result =
                meetingLibModel.setSpeaker(meetingId, userId);
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (result.isSuccess()) {
                        onHostChangeListener.onSuccess();
                    } else {
                        NetResult data = result.getValue();
                        if (data != null) {
                            onHostChangeListener.onError(data.getCode(), data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Counterpart of setSpeaker calling the unset speaker endpoint, with the same host-only
     * reporting.
     */
    public void unSetSpeaker(String meetingId, String userId,
            OnSpeakerChangedListener onHostChangeListener) {
        NetStateLiveData<NetResult<Void>> result =
                meetingLibModel.unSetSpeaker(meetingId, userId);
        boolean isMyRole = CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        if (isMyRole) {
            result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (result.isSuccess()) {
                        onHostChangeListener.onSuccess();
                    } else {
                        NetResult data = result.getValue();
                        if (data != null) {
                            onHostChangeListener.onError(data.getCode(), data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Has no host check, so any member can start sharing. subResource is sent as the resource id,
     * and the listener is called without a null check.
     */
    public void startShareResource(String meetingId, String subResource,
            OnSharedResourceChangedListener onShareResourceChangedListener) {
        NetStateLiveData<NetResult<Void>> result =
                meetingLibModel.startShareResource(meetingId, subResource);
        result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (result.isSuccess()) {
                    onShareResourceChangedListener.onSuccess();
                } else {
                    NetResult data = result.getValue();
                    if (data != null) {
                        onShareResourceChangedListener.onError(data.getCode(), data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Mirror of startShareResource that calls the end share endpoint with the same resource id
     * body.
     */
    public void stopShareResource(String meetingId, String subResource,
            OnSharedResourceChangedListener onShareResourceChangedListener) {
        NetStateLiveData<NetResult<Void>> result = meetingLibModel.endShareResource(meetingId, subResource);
        result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (result.isSuccess()) {
                    onShareResourceChangedListener.onSuccess();
                } else {
                    NetResult data = result.getValue();
                    if (data != null) {
                        onShareResourceChangedListener.onError(data.getCode(), data.getMsg());
                    }
                }
            }
        });
    }
}

/*
 * Runs the in-call screen of a meeting: after the RTC room arrives in a sticky EventBus event, it
 * applies the local mic, camera and speaker state, fills the member list, starts the clock and
 * ping timers and restores any shared resource. Members live in one list, userInfoList, which RTC
 * and server events update through CallMeetingViewModel; orderMeetingUsers reorders that list and
 * spreads it across a ViewPager2 whose page 0 shows one member or the shared resource and whose
 * other pages hold up to four members each, delivered by sticky events. The shared resource
 * (whiteboard, screen share or media file) is kept in CacheManager as JSON, and its presence
 * decides whether page 0 gets a member or the resource. Host transfer, speaker changes,
 * device-control requests, the recording timer, chat and leaving all run through EventCallClick
 * and the EventBus subscribers, and onDestroy removes the forever observers, releases the timers
 * and unregisters the receiver and EventBus.
 */
package cn.rongcloud.sealmeeting.ui.activity.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.receiver.NetworkConnectChangedReceiver;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.MeetingRoomMemberManager;
import cn.rongcloud.sealmeeting.base.RoomFragmentMemberManager;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.custom.WhiteInfoBean;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.lifecycle.CallMeetingLifecycle;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.adapter.CallChatMessageListAdapter;
import cn.rongcloud.sealmeeting.ui.adapter.DebugInfoAdapter;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingPagerAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.dialog.factory.HostQuitRoomDialogFactory;
import cn.rongcloud.sealmeeting.ui.dialog.factory.MeetingClickMoreDialogFactory;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingListFragment;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingScreenFragment;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.ui.widget.screen_cast.RongRTCScreenCastHelper;
import cn.rongcloud.sealmeeting.util.BluetoothUtil;
import cn.rongcloud.sealmeeting.util.ButtonDelayUtil;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityCallMeetingBinding;
import cn.rongcloud.sealmeetinglib.adapter.SendMessageAdapter;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.IPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingStoppedListener;
import cn.rongcloud.sealmeetinglib.listener.OnRequestMeetingControlInfo;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;
import cn.rongcloud.sealmeetinglib.util.ResolutionType;

import com.google.gson.Gson;

import io.rong.callkit.RongCallKit;
import io.rong.imkit_source.adapter.ExtensionClickListenerAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseSealMeetingActivity, which supplies mContext, mActivity, canonicalName,
 * currentActivityIsResume and helpers such as showToast and val2Unit; canonicalName groups this
 * screen's CountDownManager timers and its loading dialog, so onDestroy can release the timers
 * under that key.
 */
public class CallMeetingActivity extends BaseSealMeetingActivity {
    /**
     * Separator written after each speaker name in onEventRoomAudioChange; the final one is cut
     * off before the text is shown.
     */
    private static final String NAME_SPLIT = "，";
    /**
     * Thresholds for the round-trip value in StatusReport: below 100 selects the good icon, 100 to
     * 599 the medium one, 600 or more the bad one; for example an rtt of 250 shows the medium
     * icon.
     */
    private static final int NET_VALUE_100 = 100;
    private static final int NET_VALUE_600 = 600;
    /**
     * Length handed to startRecordTimer when recording starts: Integer.MAX_VALUE milliseconds,
     * that is 2147483647 ms or about 24.8 days, after which recording is stopped if the cache
     * still says it is on.
     */
    private static final long RECORD_TIME = Integer.MAX_VALUE;
    /**
     * Date pattern for the start time in the cached share text and in the pin invitation content.
     */
    private static final String SHARE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
    /**
     * Local camera and mic state; seeded from the launch bundle, forced off in initStreamStatus
     * when the join details demand it, and then changed together with the bottom buttons and the
     * CacheManager copies.
     */
    private boolean videoStatus = false, audioStatus = false;
    /**
     * Camera choice passed to setCameraStatus; switchCamera flips it only after the switch reports
     * success, so it follows the camera actually in use.
     */
    private boolean cameraMode = true;
    private CallMeetingViewModel callMeetingViewModel;
    private MemberManagerViewModel memberManagerViewModel;
    /**
     * The member list obtained from MeetingRoomMemberManager in onCreate; the code changes it in
     * place (clear, addAll, setName, setPortrait) and never reassigns the field, so every method
     * here works on the same list object.
     */
    private List<MeetingRoomUserInfo> userInfoList = null;
    /**
     * Cleared at every audio-level event; the worker in onEventRoomAudioChange collects speakers
     * in its own local map instead.
     */
    private HashMap<String, String> currentSpeakMap = null;
    private ActivityCallMeetingBinding dataCallBinding;
    private ViewPager2 viewPager2;
    private FragmentManager supportFragmentManager;
    private MeetingPagerAdapter meetingPagerAdapter;
    /**
     * Held in fields because they are attached with observeForever, which is not tied to a
     * lifecycle, and removing them in onDestroy needs the same instances.
     */
    private Observer<MeetingUserInfoRepo> requestUserInfoByJoinRepoObserver,
        requestUserInfoByPublishCustomResourceObserver;
    /**
     * Chat message adapter shared by sendMessage and onReceiveMessage; both append to it and then
     * scroll to the end.
     */
    private CallChatMessageListAdapter chatMessageListAdapter;
    private DebugInfoAdapter debugInfoAdapter;
    /**
     * Request code for the screen-capture permission intent; onActivityResult creates and
     * publishes the screen stream when data comes back under this code.
     */
    private static final int REQUEST_PROJECTION_CODE = 100;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Tags that name each timer inside this activity's canonicalName group in CountDownManager;
     * the same tag is used when a timer is started again later.
     */
    private static final String LOADING_DIALOG_CALL = "loadingDialogCall",
        JOIN_MEETING_COUNTDOWN_TIMER = "joinMeetingCountDownTimer",
        NAVIGATION_COUNTDOWN_TIMER = "navigationCountDownTimer", MEETING_PING_COUNTDOWN_TIMER = "meetingPingCountDownTimer",
        LEAVE_MEETING_COUNTDOWN_TIMER = "leaveMeetingCountDownTimer",
        MEETING_COUNTDOWN_TIMER = "meetingCountDownTimer";
    /**
     * One Gson instance reused to read and write the ResourceBean JSON held in the CacheManager
     * resource cache.
     */
    private Gson meetingGson;
    private JoinMeetingRepo joinMeetingRepo;
    /**
     * Null until the sticky SendRCRTCRoomEvent arrives; the three-second join timer treats a value
     * that is still null as a failed join.
     */
    private RCRTCRoom rtcRoom;
    /**
     * Toggled by showDebugLayout to show or hide the debug panel.
     */
    private boolean isOpenDebug;
    private RadioGroup radioGroup;
    /**
     * Page-count thresholds for the third, fourth and fifth page indicators in controlVisible,
     * also compared with the page index in onPageSelected.
     */
    private final int RADIO_DOUBLE = 2, RADIO_THREE = 3, RADIO_FOUR = 4, RADIO_FIVE = 5;
    /**
     * Member entry built for the remote user publishing a ScreenShare or MediaFileVideo stream;
     * its name and portrait are filled when that user's details return, then it is posted in
     * SendScreenShareResourceEvent.
     */
    private MeetingRoomUserInfo customResourceUserInfoBean;
    /**
     * Screen capture helper and the custom video stream it feeds, both created in
     * onActivityResult; stopProjection stops the helper and unpublishes the stream.
     */
    private RongRTCScreenCastHelper rongRTCScreenCastHelper;
    private RCRTCVideoOutputStream screenCustomVideo;
    /**
     * currentIsShowWhiteBroad is set by startWhite and cleared by endWhite; currentIsHaveResource
     * follows the resource cache; isShowAlertDialog keeps a second device-control dialog from
     * opening over the first.
     */
    private boolean currentIsShowWhiteBroad = false, currentIsHaveResource = false, isShowAlertDialog = false;
    private EventCallClick eventCallClick;
    /**
     * Kind of resource being shared; set when a resource starts and reset to RESOURCE_TYPE_NULL
     * when it is cleared.
     */
    private ResourceType currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
    /**
     * resourceExtra holds the JSON of the latest resource event and is reused when a whiteboard
     * join is posted in onResume; screenVideoExtra is the JSON this user sends when starting a
     * screen share.
     */
    private String resourceExtra, screenVideoExtra;
    /**
     * leaveMeetingIsOutLoginClearCache, set by onOffLineEvent, makes the quit result also log the
     * user out; reJoinHereWhiteRoom defers a whiteboard join to onResume when the resource starts
     * while another activity is in front.
     */
    private boolean leaveMeetingIsOutLoginClearCache = false, reJoinHereWhiteRoom = false;
    private CallMeetingLifecycle callMeetingLifecycle;
    /**
     * Density passed to RongRTCScreenCastHelper.init for the 720 by 1280 capture.
     */
    private int screenVideoDpi = 400;
    private StringBuffer speakName;
    /**
     * Maps a list-page index, counted from 1, to the up to four members sent to that page; created
     * once in orderMeetingUsers and cleared before each later distribution.
     */
    private HashMap<Integer, List<MeetingRoomUserInfo>> targetHashMap;
    /**
     * Recording auto-stop timer; cancelled before a new one starts, when recording ends and in
     * onDestroy.
     */
    private CountDownTimer recordCountDownTimer;
    /**
     * Connectivity receiver registered in initReceiver and unregistered in onDestroy.
     */
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first so its fields, such as mContext and canonicalName, are ready
        // for the code below.
        super.onCreate(savedInstanceState);
        // On API 28 and later the window may draw into a display cutout on the short edges, so the
        // call view can use the full screen.
        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        dataCallBinding = DataBindingUtil.setContentView(this, R.layout.activity_call_meeting);
        // Both view models come from the same factory and are scoped to this activity, so
        // fragments and dialogs using this owner share them.
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        memberManagerViewModel =
            new ViewModelProvider(this, new CommonViewModelFactory()).get(MemberManagerViewModel.class);
        // The click handler and view model are bound to the layout; the layout's click attributes
        // call EventCallClick methods.
        eventCallClick = new EventCallClick();
        dataCallBinding.setCallViewModel(callMeetingViewModel);
        dataCallBinding.setClickEvent(eventCallClick);
        // CallMeetingLifecycle observes this activity's lifecycle until onDestroy removes it.
        callMeetingLifecycle = new CallMeetingLifecycle();
        getLifecycle().addObserver(callMeetingLifecycle);
        // The loading dialog stays until orderMeetingUsers finishes a distribution, or until the
        // offline path dismisses it after its three-second wait.
        LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, LOADING_DIALOG_CALL);
        meetingGson = new Gson();
        // Sets up the timer group for canonicalName before initUtil starts the first timers in it.
        CountDownManager.getInstance().initCountDownList(canonicalName);
        // Both member managers are initialised before getUserInfoList is read, so the field gets
        // the list prepared for this call.
        MeetingRoomMemberManager.getInstance().init();
        RoomFragmentMemberManager.getInstance().init();
        userInfoList = MeetingRoomMemberManager.getInstance().getUserInfoList();
        // Initial capacity of 16 for the speaker map.
        currentSpeakMap = new HashMap<>(16);
        // Reads the launch bundle; any exception here is printed and leaves joinMeetingRepo null,
        // which the check below handles.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                videoStatus = bundle.getBoolean("video_status", false);
                audioStatus = bundle.getBoolean("audio_status", false);

                joinMeetingRepo = (JoinMeetingRepo)bundle.getSerializable("joinMeetingRepo");

                // The launch choices are cached at once; initStreamStatus caches them again after
                // the forced-close flags are applied.
                CacheManager.getInstance().cacheMeetingVideoStatus(videoStatus);
                CacheManager.getInstance().cacheMeetingAudioStatus(audioStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without join details the call can't be shown or run, so the meeting flow is ended and
        // onCreate returns before any view setup or EventBus registration.
        if (joinMeetingRepo == null) {
            showToast(R.string.error);
            eventCallClick.endMeeting();
            return;
        }
        // Order matters: views and the pager exist before listeners, timers and observers use
        // them, and EventBus registration comes last because EventBus delivers waiting sticky
        // events, such as the room event, at registration.
        initView();
        // 处理页面数据
        initData();
        initListener();
        initUtil();
        initLiveDataObserver();
        initReceiver();
        EventBusUtil.getInstance().registerEventBus(this);
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts with a receiver created once; the matching
     * unregisterReceiver call is in onDestroy.
     */
    private void initReceiver() {
        // 网络监听
        if (networkConnectChangedReceiver == null) {
            networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkConnectChangedReceiver, intentFilter);
    }

    /**
     * Attaches the observer for join-time user details, the recording-stop observer, and the
     * observer for the first batch of member details that setViewData requests.
     */
    private void initLiveDataObserver() {
        // 加入房间，通过userId获取用户详情
        requestUserInfoByJoinResult();
        stopRecordObserver();
        // When the first batch of details arrives, each member gets the name and portrait of the
        // first entry with the same userId, the cached resource is checked against live streams,
        // and the pages are rebuilt.
        callMeetingViewModel.getMeetingUserInfoRepoByIdsByInit().observe(this, new Observer<List<MeetingUserInfoRepo>>() {
            @Override
            public void onChanged(List<MeetingUserInfoRepo> meetingUserInfoRepos) {
                // 添加用户信息到布局中
                if (meetingUserInfoRepos != null && !meetingUserInfoRepos.isEmpty()) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        MeetingRoomUserInfo userInfo = userInfoList.get(i);
                        for (int j = 0; j < meetingUserInfoRepos.size(); j++) {
                            MeetingUserInfoRepo meetingUserInfoRepo = meetingUserInfoRepos.get(j);
                            if (userInfo.getUserId().equals(meetingUserInfoRepo.getUserId())) {
                                userInfo.setName(meetingUserInfoRepo.getUserName());
                                userInfo.setPortrait(meetingUserInfoRepo.getPortrait());
                                break;
                            }
                        }
                    }
                }
                // A cached resource is validated before layout because
                // checkCustomResourceReSetValue may clear it, which changes the isCreate argument
                // below.
                if (!CacheManager.getInstance().getMeetingResource().isEmpty()) {
                    checkCustomResourceReSetValue();
                }
                // isCreate is true only when no resource remains, so page 0 gets a member instead
                // of the resource; the last argument makes userInfoList take the new order.
                orderMeetingUsers(userInfoList, CacheManager.getInstance().getMeetingResource().isEmpty(), false,
                    true);
            }
        });
    }

    /**
     * Starts two one-shot timers with one-second ticks: a three-second join timeout and a
     * five-second timer that hides the top and bottom bars.
     */
    private void initUtil() {
        // 设置加入房间的定时器
        CountDownManager.getInstance().startTimer(canonicalName, JOIN_MEETING_COUNTDOWN_TIMER, 3 * 1000, 1000,
            new CountDownAdapter() {
                @Override
                public void onFinish(String tag) {
                    // 加入rtcRoom超时
                    if (rtcRoom == null) {
                        showToast(R.string.meeting_join_error);
                        eventCallClick.leaveMeetingOnly();
                        finish();
                    }
                }
            });
        CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER, 5 * 1000, 1000,
            new CountDownAdapter() {
                @Override
                public void onFinish(String tag) {
                    // The bars are hidden only if they are showing; the mic indicator then sits
                    // above the open message panel or at the bottom of the screen.
                    if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
                        dataCallBinding.callTopView.setVisibility(View.GONE);
                        dataCallBinding.callBottomView.setVisibility(View.GONE);
                        if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
                            setMicImgAbove(dataCallBinding.callMessageList);
                        } else {
                            setMicImgAlignParentBottom();
                        }
                    }
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImConnectionOffLineEvent(Event.IMConnectionStatusChangeEvent changeEvent) {
        switch (changeEvent.getConnectionStatus()) {
            case CONNECTED:
                break;
            default:
                break;
        }
    }

    /**
     * Shows the network-loading overlay while the network is unavailable and hides it when it
     * returns; onResume checks again in case the change happened while the screen was paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkAbleEvent(NetEvent.NetworkAbleEvent networkAbleEvent) {
        if (networkAbleEvent.isEnable()) {
            // 网络恢复连接
            dataCallBinding.callNetLoading.setVisibility(View.GONE);
        } else {
            // 网络连接断开
            dataCallBinding.callNetLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles this account going offline: the quit is flagged to log out, RTC is shut down, the
     * server is asked to quit, and three seconds later the loading dialog is dismissed and
     * quitLogin runs, whether or not the quit result has come back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOffLineEvent(LibEvent.OnOffLineEvent onOffLineEvent) {
        // 您已下线
        showToast(R.string.off_line);
        // Read by leaveMeetingOnly's observer, which then also dismisses the loading dialog and
        // logs out.
        leaveMeetingIsOutLoginClearCache = true;
        LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, LOADING_DIALOG_CALL);
        // 断开RoomRTC
        RTCClient.getInstance().unInit();
        // 等待结束
        eventCallClick.leaveMeetingOnly();
        CountDownManager.getInstance().startTimer(canonicalName, LEAVE_MEETING_COUNTDOWN_TIMER, 3 * 1000, 1000,
            new CountDownAdapter() {
                @Override
                public void onFinish(String tag) {
                    LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
                    quitLogin();
                }
            });
    }

    /**
     * Starts the net_loading animation on the network image with a linear interpolator for an even
     * speed, sizes the top bar, sets up the debug panel and builds the pager.
     */
    private void initView() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.net_loading);
        rotate.setInterpolator(new LinearInterpolator());
        dataCallBinding.callNetImg.startAnimation(rotate);
        // 1.顶部View的margin
        initTopView();
        // 2.debug的View
        initDebugView();
        // 3.初始化ViewPager和listFragment
        viewPager2 = dataCallBinding.callVp2;
        // The radio group holds the page indicators; initPager shows and checks them as pages
        // change.
        radioGroup = dataCallBinding.meetingRadioGroup;
        initPager();
    }

    private void initPager() {
        // Maps page indexes 0 to 4 to the five indicator buttons; pages past index 4 reuse button
        // four or five in onPageSelected.
        HashMap<Integer, RadioButton> hashMap = new HashMap<>(10);
        hashMap.put(0, dataCallBinding.meetingRadioButtonOne);
        hashMap.put(1, dataCallBinding.meetingRadioButtonTwo);
        hashMap.put(2, dataCallBinding.meetingRadioButtonThree);
        hashMap.put(3, dataCallBinding.meetingRadioButtonFour);
        hashMap.put(4, dataCallBinding.meetingRadioButtonFive);
        supportFragmentManager = getSupportFragmentManager();
        meetingPagerAdapter = new MeetingPagerAdapter(supportFragmentManager, getLifecycle());
        // The adapter is attached before the callbacks below are registered and before the first
        // fragment is added.
        viewPager2.setAdapter(meetingPagerAdapter);
        // 注册Page变化监听器
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Last page reached by a jump of more than one page; it is updated only on such jumps,
            // not on neighbouring moves.
            private int prePosition;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    // From the fourth page on, the button that returns to page 0 is shown.
                    if (position >= 3) {
                        dataCallBinding.meetingReplaceScreen.setVisibility(View.VISIBLE);
                    } else {
                        dataCallBinding.meetingReplaceScreen.setVisibility(View.GONE);
                    }
                    // Indicators are cleared and one is checked by rule: with 7 pages, position 5
                    // checks button four and position 6 checks button five; positions 0 to 4 use
                    // the map unless the first rule applies, e.g. position 4 of 7 checks button
                    // four.
                    radioGroup.clearCheck();
                    if (position > RADIO_THREE && position < meetingPagerAdapter.getItemCount() - 1) {
                        dataCallBinding.meetingRadioButtonFour.setChecked(true);
                    } else if (position > RADIO_FOUR && position == meetingPagerAdapter.getItemCount() - 1){
                        dataCallBinding.meetingRadioButtonFive.setChecked(true);
                    } else {
                        Objects.requireNonNull(hashMap.get(position)).setChecked(true);
                    }
                    // Fragments learn the selected page through this event on every selection.
                    EventBus.getDefault()
                        .post(new cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerCurrentPageEvent(position));
                    // 跳转到非相邻页面时通知页面状态变化
                    if (prePosition != position && prePosition != position - 1 && prePosition != position + 1) {
                        // Reached for a jump of two or more pages, e.g. from 0 to 3 through
                        // setCurrentItem; an IDLE state for the target page is posted in addition
                        // to the normal scroll-state events.
                        prePosition = position;
                        EventBus.getDefault()
                            .post(new cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerStateChangeEvent(
                                ViewPager2.SCROLL_STATE_IDLE, position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // The current page is cached at each scroll-state change, then the state and page
                // are broadcast to the fragments.
                CacheManager.getInstance().cacheMeetingViewPagerCurrentCount(viewPager2.getCurrentItem());
                EventBus.getDefault()
                    .post(new cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerStateChangeEvent(state,
                        viewPager2.getCurrentItem()));
            }
        });
        // Called by the adapter whenever fragments are added or removed, with the new page count.
        meetingPagerAdapter.setOnPageSizeChangeCallBack(new MeetingPagerAdapter.OnPageSizeChangeCallBack() {
            @Override
            public void onPageChange(int pageCount) {
                try {
                    // 页面不在前台时记录页数变化
                    if (!currentActivityIsResume) {
                        // Noted for onRestart, which rebuilds the pages when the activity comes
                        // back to the front.
                        callMeetingViewModel.pageCountIsChange = true;
                    }
                    // Indicators appear only with two or more pages.
                    if (pageCount >= 2) {
                        radioGroup.setVisibility(View.VISIBLE);
                    } else {
                        radioGroup.setVisibility(View.GONE);
                    }
                    controlVisible(pageCount);
                    if (viewPager2 != null && meetingPagerAdapter != null) {
                        // The offscreen limit equals the page count, so ViewPager2 keeps every
                        // page created rather than only the neighbours of the current one.
                        viewPager2.setOffscreenPageLimit(meetingPagerAdapter.getItemCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Page 0 is the MeetingScreenFragment; orderMeetingUsers counts list pages as getItemCount
        // minus one on that basis.
        meetingPagerAdapter.addFragment(new MeetingScreenFragment());
        initChatList();
    }


    /**
     * Shows indicators three, four and five once the page count reaches 3, 4 and 5; for example 4
     * pages show three and four and hide five.
     */
    private void controlVisible(int pageCount) {
        if (pageCount >= RADIO_THREE) {
            dataCallBinding.meetingRadioButtonThree.setVisibility(View.VISIBLE);
        } else {
            dataCallBinding.meetingRadioButtonThree.setVisibility(View.GONE);
        }
        if (pageCount >= RADIO_FOUR) {
            dataCallBinding.meetingRadioButtonFour.setVisibility(View.VISIBLE);
        } else {
            dataCallBinding.meetingRadioButtonFour.setVisibility(View.GONE);
        }
        if (pageCount >= RADIO_FIVE) {
            dataCallBinding.meetingRadioButtonFive.setVisibility(View.VISIBLE);
        } else {
            dataCallBinding.meetingRadioButtonFive.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only devices matched by isDeviceInSamSung get their top bar resized here; on others the
        // layout set in initTopView stays.
        super.onConfigurationChanged(newConfig);
        // 判断是否是三星手机，是三星设置全面屏和刘海屏的排列方式
        if (isDeviceInSamSung()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Landscape: transparent status bar, and the bar height is val2Unit(1, 44) plus a top
            // padding of val2Unit(1, 25).
            if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                // 横屏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                int n = val2Unit(1, 44);
                int m = val2Unit(1, 25);
                layoutParams.height = n + m;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
                dataCallBinding.callTopView.setPadding(0, m, 0, 0);
            } else {
                // Portrait: on API 28 and later the cutout is not used and the padding is
                // val2Unit(1, 0); older versions pad by val2Unit(1, 30).
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    Window window = mActivity.getWindow();
                    WindowManager.LayoutParams winLp = window.getAttributes();
                    winLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    window.setAttributes(winLp);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
                int n = val2Unit(1, 44);
                int m = val2Unit(1,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 0 : 30);
                layoutParams.height = n + m;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
                dataCallBinding.callTopView.setPadding(0, m, 0, 0);
            }
        }
    }

    /**
     * Sizes the top bar for the starting orientation: the isDeviceInSamSung branch matches
     * onConfigurationChanged, devices reported by hasNotchInHuaWei add the notch height, and the
     * rest add a value derived from the status bar height.
     */
    private void initTopView() {
        int n = val2Unit(1, 44);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isDeviceInSamSung()) {
            if (!getOrientationIsPortrait()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                int m = val2Unit(1, 25);
                layoutParams.height = n + m;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
                dataCallBinding.callTopView.setPadding(0, m, 0, 0);

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    Window window = mActivity.getWindow();
                    WindowManager.LayoutParams winLp = window.getAttributes();
                    winLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    window.setAttributes(winLp);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
                int m = val2Unit(1,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 0 : 30);
                layoutParams.height = n + m;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
                dataCallBinding.callTopView.setPadding(0, m, 0, 0);
            }
        } else {
            // 华为
            if (hasNotchInHuaWei(mContext)) {
                // 华为手机
                setFullScreenWindowLayoutInDisplayCutout(mActivity.getWindow());
                // Index 1 of getNotchSize is used as the extra height; this branch sets no top
                // padding.
                int size[] = getNotchSize(mContext);
                int barHeight = size[1];
                layoutParams.height = n + barHeight;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
            } else {
                // 通用方案
                int m = val2Unit(1, val2Unit(getStatusBarHeight()));
                // The bar height is the base height plus the status-bar value m, and m is also the
                // top padding so the content starts below it.
                layoutParams.height = n + m;
                dataCallBinding.callTopView.setLayoutParams(layoutParams);
                dataCallBinding.callTopView.setPadding(0, m, 0, 0);
            }
        }
    }

    private void initDebugView() {
        debugInfoAdapter = new DebugInfoAdapter(this);
        // Binds the debug list; requireNonNull throws at once if the included debug layout is
        // missing from the binding.
        Objects.requireNonNull(dataCallBinding.debugLayout).debugInfoList.setAdapter(debugInfoAdapter);
    }

    public void showDebugLayout() {
        // Each call flips the flag, so two taps on the network icon hide the panel again.
        isOpenDebug = !isOpenDebug;
        if (isOpenDebug) {
            Objects.requireNonNull(dataCallBinding.debugLayout).debugInfo.setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(dataCallBinding.debugLayout).debugInfo.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerLocate(
        @NonNull cn.rongcloud.sealmeeting.base.Event.MeetingViewPagerLocatePageEvent locatePageEvent) {
        // Jumps only when getItemCount is at least the requested index.
        if (meetingPagerAdapter.getItemCount() >= locatePageEvent.getLocate()) {
            viewPager2.setCurrentItem(locatePageEvent.getLocate());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClickVideoItem(cn.rongcloud.sealmeeting.base.Event.ControlNavigationEvent controlNavigationEvent) {
        // A tap on a video closes the message panel first if it is open, and does nothing else on
        // that tap.
        if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
            dataCallBinding.callMessageList.setVisibility(View.GONE);
            KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
            if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
                setMicImgAbove(dataCallBinding.callBottomView);
            } else {
                setMicImgAlignParentBottom();
            }
            return;
        }
        // 隐藏或显示顶部和底部的toolBar
        if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
            // Otherwise a tap hides visible bars, or shows hidden ones and restarts the
            // five-second hide timer.
            dataCallBinding.callTopView.setVisibility(View.GONE);
            dataCallBinding.callBottomView.setVisibility(View.GONE);
            setMicImgAlignParentBottom();
            return;
        }
        dataCallBinding.callTopView.setVisibility(View.VISIBLE);
        dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
        setMicImgAbove(dataCallBinding.callBottomView);
        CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
    }

    private void initChatList() {
        // The chat background is set to alpha 204 of 255, about 80 percent opaque, and the list
        // starts empty.
        dataCallBinding.callListChat.getBackground().setAlpha(204);
        chatMessageListAdapter = new CallChatMessageListAdapter();
        ArrayList<Message> messageList = new ArrayList<>();
        dataCallBinding.callListChat.setAdapter(chatMessageListAdapter);
        chatMessageListAdapter.setMessages(messageList);
    }

    private void sendMessage(String messageContent) {
        // The sender shown with the text is the meeting nickname when one is cached, otherwise the
        // account name, with the cached portrait.
        TextMessage textMessage = new TextMessage(messageContent);
        textMessage.setUserInfo(new UserInfo(CacheManager.getInstance().getUserId(),
                (CacheManager.getInstance().getMeetingUserName().isEmpty() ? CacheManager.getInstance().getUserName()
                        : CacheManager.getInstance().getMeetingUserName()),
                Uri.parse(CacheManager.getInstance().getUserPortrait())));

        // The text is wrapped by IMClient into a message for the meeting conversation before
        // sending.
        Message message = IMClient.getInstance().transformMessage(textMessage);
        IMClient.getInstance().sendMessage(message, new SendMessageAdapter() {
            @Override
            public void onSuccess(Message message) {
                // On success the list is made visible, the message appended and the list scrolled
                // to it; failures are only logged.
                dataCallBinding.callListChat.setVisibility(View.VISIBLE);
                chatMessageListAdapter.addMessages(message);
                locateMessageLast();
                SLog.e("SealMeeting", "The interface sent a message successfully during the meeting：" + message.getContent());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                super.onError(message, errorCode);
                SLog.e("SealMeeting", "The interface failed to send a message during the meeting code：" + errorCode.getValue() + errorCode.getMessage());
            }
        });
    }

    /**
     * Sends a ping carrying the meeting id; startTimerTask calls it every five minutes, and
     * results are only logged.
     */
    private void sendMeetingPingMessage() {
        MeetingPingMessage meetingPingMessage = new MeetingPingMessage();
        meetingPingMessage.setMeetingId(CacheManager.getInstance().getMeetingId());
        Message meetingId = IMClient.getInstance().transformMeetingPingMessage(meetingPingMessage);
        IMClient.getInstance().sendMessage(meetingId, new SendMessageAdapter() {
            @Override
            public void onSuccess(Message message) {
                SLog.e("SealMeeting", "sendMeetingPingMessage success");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                SLog.e("SealMeeting", "sendMeetingPingMessage error");
            }
        });
    }

    private void locateMessageLast() {
        // Both calls use the message count as the position; smoothScrollToPosition animates and
        // setSelection sets the final position.
        if (chatMessageListAdapter.getCount() > 0) {
            dataCallBinding.callListChat.smoothScrollToPosition(chatMessageListAdapter.getCount());
            dataCallBinding.callListChat.setSelection(chatMessageListAdapter.getCount());
        }
    }

    private void initListener() {
        // 初始化输入键盘
        initInputKeyboard();
        // Shows the system bars while the top bar is visible and hides them when it is gone.
        dataCallBinding.callTopView.setOnTopViewVisibleChangeListener(new CustomMeetingTopView.OnTopViewVisibleChangeListener() {
            @Override
            public void onChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    setBarVisibility(CallMeetingActivity.this, true);
                } else if (visibility == View.GONE) {
                    setBarVisibility(CallMeetingActivity.this, false);
                }
            }
        });
        // debug View
        dataCallBinding.callTopNetState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDebugLayout();
            }
        });
        // Button shown from the fourth page on; it moves the pager back to page 0.
        dataCallBinding.meetingReplaceScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager2 != null) {
                    viewPager2.setCurrentItem(0);
                }
            }
        });
        // Opens the chat panel: clears the unread dot, hides both bars, shows the panel and list,
        // and moves the mic indicator above the panel.
        dataCallBinding.callBottomPeopleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCallBinding.callBottomMessageUnRead.getVisibility() == View.VISIBLE) {
                    dataCallBinding.callBottomMessageUnRead.setVisibility(View.GONE);
                }
                dataCallBinding.callBottomView.setVisibility(View.GONE);
                dataCallBinding.callTopView.setVisibility(View.GONE);
                // 遮罩
                dataCallBinding.callMessageList.setVisibility(View.VISIBLE);
                dataCallBinding.callListChat.setVisibility(View.VISIBLE);

                setMicImgAbove(dataCallBinding.callMessageList);
            }
        });
        // Closes the chat panel, restores both bars, closes the keyboard and restarts the
        // five-second hide timer.
        dataCallBinding.callMessageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataCallBinding.callMessageList.setVisibility(View.GONE);
                dataCallBinding.callTopView.setVisibility(View.VISIBLE);
                dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
                setMicImgAbove(dataCallBinding.callBottomView);
                KeyBoardUtil.closeKeyBoard(mActivity, dataCallBinding.callMessageClose);
                CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
            }
        });
    }

    private void initInputKeyboard() {
        // Styles the input bar, then calls initResource after the images are set.
        dataCallBinding.callInputKeyboard.setLayoutBackground(R.color.black);
        dataCallBinding.callInputKeyboard.setEmotionImageResource(R.drawable.rc_emotion_toggle_selector_meeting);
        dataCallBinding.callInputKeyboard.setKeyBoardImageResource(R.drawable.rc_keyboard_selector_meeting);
        dataCallBinding.callInputKeyboard.initResource();
        // The input bar targets the chat room conversation whose id is the meeting id read from
        // CacheManager.
        dataCallBinding.callInputKeyboard
            .setConversation(Conversation.ConversationType.CHATROOM, CacheManager.getInstance().getMeetingId());
        dataCallBinding.callInputKeyboard.setExtensionClickListener(new ExtensionClickListenerAdapter() {
            @Override
            public void onSendToggleClick(View v, String text) {
                // Empty text is ignored; otherwise the extension panel collapses, the text is sent
                // and the keyboard closes.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                dataCallBinding.callMessageClose.setVisibility(View.VISIBLE);
                dataCallBinding.callListChat.setVisibility(View.VISIBLE);
                dataCallBinding.callInputKeyboard.collapseExtension();
                setMicImgAbove(dataCallBinding.callMessageList);
                sendMessage(text);
                KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
            }

            @Override
            public void onEditTextClick(EditText editText) {
                // Tapping the text field shows the list and close button and hides the bottom bar.
                dataCallBinding.callListChat.setVisibility(View.VISIBLE);
                // 显示关闭按钮
                dataCallBinding.callMessageClose.setVisibility(View.VISIBLE);
                dataCallBinding.callBottomView.setVisibility(View.GONE);
            }

            @Override
            public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
                // 表情键
                dataCallBinding.callMessageClose.setVisibility(View.GONE);
                // Opening the emoji board hides the list and its close button.
                dataCallBinding.callListChat.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetOrientationEvent(@NonNull cn.rongcloud.sealmeeting.base.Event.CallMeetingJumpOtherEvent event) {
        // Before another screen opens, the orientation is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(cn.rongcloud.sealmeeting.base.Event.OnReceiverMessageEvent onReceiverMessageEvent) {
        Message message = onReceiverMessageEvent.getMessage();
        // Messages without content or sender info are dropped before they reach the list.
        if (message == null || message.getContent() == null || message.getContent().getUserInfo() == null) {
            return;
        }
        // 更新会议内消息
        if (dataCallBinding.callMessageList.getVisibility() != View.VISIBLE) {
            // The unread dot appears only while the chat panel is hidden.
            dataCallBinding.callBottomMessageUnRead.setVisibility(View.VISIBLE);
        } else {
            dataCallBinding.callBottomMessageUnRead.setVisibility(View.GONE);
        }
        chatMessageListAdapter.addMessages(message);
        locateMessageLast();
    }

    private void initData() {
        // The title shows the meeting number from the join details.
        dataCallBinding.callTopTitle.setText(joinMeetingRepo.getNumber());
    }

    /**
     * Sticky, so a room posted before registration is still delivered. A null room ends the
     * meeting; otherwise incoming calls are ignored, meeting data is cached, and local streams,
     * members, timers and any active resource are set up in that order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceiveRCRTCRoom(
        @NonNull cn.rongcloud.sealmeeting.base.Event.SendRCRTCRoomEvent sendRCRTCRoomEvent) {
        if (sendRCRTCRoomEvent.getRcrtcRoom() == null) {
            // 加入会议失败
            SLog.e("SealMeeting"," join the meeting error, RCRTCRoom is null ");
            showToast(getResourceString(R.string.join_rtc_room_error));
            eventCallClick.endMeeting();
            return;
        }
        // Incoming calls are ignored once the meeting room is joined.
        RongCallKit.ignoreIncomingCall(true);
        // Stored before the caching and setup below, since initStreamStatus and setViewData read
        // rtcRoom.
        this.rtcRoom = sendRCRTCRoomEvent.getRcrtcRoom();
        SLog.e("SealMeeting", " CallMeetingActivity receives a successful event to join the meeting ");
        CacheManager.getInstance().cacheMeetingSessionId(sendRCRTCRoomEvent.getRcrtcRoom().getSessionId());
        CacheManager.getInstance().cacheMeetingCallStatus(true);
        CacheManager.getInstance().cacheMeetingId(joinMeetingRepo.getId());
        // 静音，闭麦状态
        CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(joinMeetingRepo.isJoinForceCloseCamera());
        CacheManager.getInstance().cacheMeetingJoinIsCloseMic(joinMeetingRepo.isJoinForceCloseMic());
        // Share time text: the start formatted as yyyy/MM/dd HH:mm followed directly by the end
        // time from formatTimeHM.
        CacheManager.getInstance().cacheMeetingShareEmailTime(
            TimeUtil.formatTimeSimpleToString(joinMeetingRepo.getStartDt(), SHARE_TIME_FORMAT)
                + TimeUtil.formatTimeHM(joinMeetingRepo.getEndDt()));
        CacheManager.getInstance().cacheShareLink(SHARELINK + joinMeetingRepo.getId());
        // A default resolution of 480 is cached only when none is set, with the English label when
        // isEn is true.
        if (CacheManager.getInstance().getMeetingResolution().isEmpty()) {
            CacheManager.getInstance().cacheMeetingResolution((isEn()
                ? ResolutionType.RESOLUTION_480.getContentEn()
                : ResolutionType.RESOLUTION_480.getContent()));
        }
        // initStreamStatus may publish the default stream into rtcRoom, setViewData reads its
        // remote users, and initMeetingResource rebuilds the pages if a resource was cached.
        initStreamStatus();
        setViewData();
        startTimerTask();
        initMeetingResource(CacheManager.getInstance().getMeetingResource(), true);
    }

    /**
     * 设置初始的音频和视频状态
     */
    private void initStreamStatus() {
        // Forced-close flags from the join details override the choices passed in the launch
        // bundle.
        boolean joinForceCloseMic = joinMeetingRepo.isJoinForceCloseMic();
        boolean joinForceCloseCamera = joinMeetingRepo.isJoinForceCloseCamera();
        if (joinForceCloseMic) {
            audioStatus = false;
            dataCallBinding.callMic.setSelected(false);
            RTCClient.getInstance().setLocalMicEnable(false);
        } else {
            RTCClient.getInstance().setLocalMicEnable(audioStatus);
            dataCallBinding.callMic.setSelected(audioStatus);
        }
        // With the camera forced off, the camera is closed with mode false; otherwise the launch
        // choice is applied with the current cameraMode.
        if (joinForceCloseCamera) {
            videoStatus = false;
            dataCallBinding.callBottomVideoImg.setSelected(false);
            RTCClient.getInstance().setCameraStatus(false, false);
        } else {
            dataCallBinding.callBottomVideoImg.setSelected(videoStatus);
            RTCClient.getInstance().setCameraStatus(videoStatus, cameraMode);
        }
        // The loudspeaker is turned on only when no A2DP Bluetooth device and no wired headset is
        // connected; otherwise it stays off and the button shows the closed label.
        if (!BluetoothUtil.hasBluetoothA2dpConnected() && !BluetoothUtil.isWiredHeadsetOn(mContext)) {
            RTCClient.getInstance().setSpeakerEnable(true);
            dataCallBinding.callBottomAudioImg.setSelected(true);
            dataCallBinding.callBottomAudioTv.setText(R.string.call_bottom_audio_open);
        } else {
            RTCClient.getInstance().setSpeakerEnable(false);
            dataCallBinding.callBottomAudioImg.setSelected(false);
            dataCallBinding.callBottomAudioTv.setText(R.string.call_bottom_audio_close);
        }
        // Cached after the forced-close rules so other screens read the final state.
        CacheManager.getInstance().cacheMeetingVideoStatus(videoStatus);
        CacheManager.getInstance().cacheMeetingAudioStatus(audioStatus);
        // Publishes the default stream for audio-only joins: for example mic not forced, audio on,
        // video off and nothing published yet gives true.
        boolean tag =
            (!joinForceCloseMic || !joinForceCloseCamera) && !videoStatus && audioStatus && !CacheManager.getInstance().getMeetingPublishDefStatus();
        if (tag) {
            RTCClient.getInstance().publishDefaultStream(rtcRoom);
        }
    }

    /**
     * 1.设置布局数据 用户详情数据
     * 2.加入房间人UserId,获取用户信息
     */
    private void setViewData() {
        // The local user's entry is added or updated first, with the join action.
        callMeetingViewModel.dispatcherSelfResource(userInfoList,
            ActionType.USER_JOIN_ROOM);
        List<RCRTCRemoteUser> list = callMeetingViewModel.setRemoteList(rtcRoom.getRemoteUsers());
        // 加入房间，有人的情况
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each remote user already in the room is added with the join action and its audio
                // streams subscribed; user details for the whole list are then requested, and the
                // reply reaches the observer set in initLiveDataObserver.
                callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, list.get(i),
                    ActionType.USER_JOIN_ROOM);
                // 订阅音频流
                RTCClient.getInstance().subscribeAudioStream(list.get(i).getStreams(), null);
            }
        }
        // 根据UserIds获取用户详情
        callMeetingViewModel.memberListUserInfoDetailsByInit(userInfoList);
    }

    /**
     * Checks a cached resource against live streams: a whiteboard is kept as is, any other type is
     * kept only while some remote member still has a ScreenShare or MediaFileVideo video stream.
     */
    private void checkCustomResourceReSetValue() {
        // 是否是白板
        int resourceType = meetingGson.fromJson(CacheManager.getInstance().getMeetingResource(), ResourceBean.class)
            .getResourceType();
        // Whiteboard resources are not tied to a remote stream, so they skip the check.
        if (resourceType != ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
            boolean isShareResource = false;
            // The labelled continue leaves the inner loop on the first match; the flag check at
            // the top of the outer loop then ends the scan.
            out:
            // 自定义流
            for (int i = 0; i < userInfoList.size(); i++) {
                if (isShareResource) {
                    break;
                }
                MeetingRoomUserInfo meetingRoomUserInfo = userInfoList.get(i);
                RCRTCRemoteUser rcrtcRemoteUser = meetingRoomUserInfo.getRcrtcRemoteUser();
                if (rcrtcRemoteUser != null && rcrtcRemoteUser.getStreams() != null
                    && rcrtcRemoteUser.getStreams().size() > 0) {
                    List<RCRTCInputStream> inputStreams = rcrtcRemoteUser.getStreams();
                    for (RCRTCInputStream inputStream : inputStreams) {
                        if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                            if (inputStream.getTag().equals("ScreenShare") || inputStream.getTag()
                                .equals("MediaFileVideo")) {
                                isShareResource = true;
                                continue out;
                            }
                        }
                    }
                }
            }
            // 不是白板资源也不是自定义流
            if (!isShareResource) {
                // 清空资源
                CacheManager.getInstance().cacheMeetingResource("");
                // The cache is cleared first and then the flag, so callers that read either see no
                // resource.
                currentIsHaveResource = false;
            }
        }
    }

    /**
     * 1.判断Radio显隐
     * 2.创建ListFragment
     * 3.重新分配显示用户
     * 4.屏幕共享逻辑处理
     *
     * @param list
     * @param isCreate 分配Fragment个数的时候是否包含资源fragment。true创建，false不创建
     */
    private void orderMeetingUsers(List<MeetingRoomUserInfo> list, boolean isCreate, boolean changeShareScreen, boolean needUpdateLocalUserList) {
        // Any exception during the rebuild is caught, printed and reported with a generic error
        // toast.
        try {
            // userId,UserInfo按指定规则，重新生成一个新的userInfo
            List<MeetingRoomUserInfo> newList = memberManagerViewModel.reSetUserListBySpeakerToTop(list == null ? userInfoList : list, rtcRoom.getRemoteUsers(),
                    isCreate, changeShareScreen);
            // 是否需要将新list拷贝至userInfoList
            if (needUpdateLocalUserList) {
                // The reordered list is copied into userInfoList only when asked, so callers
                // passing a reduced copy leave the shared list alone.
                userInfoList.clear();
                userInfoList.addAll(newList);
            }
            // 人超过一定数量的时候显示数量，低于一定数量隐藏底部Radio方法
            int createNum = callMeetingViewModel.calculateCreateNum(newList, isCreate);
            // Adds or removes list pages until their count (items minus page 0) equals createNum;
            // e.g. 4 items and a createNum of 1 removes two pages, leaving 2 items.
            while (true) {
                // 创建Fragment和移除的基本规则
                int itemCount = meetingPagerAdapter.getItemCount() - 1;
                if (itemCount == createNum) {
                    break;
                } else if (itemCount < createNum) {
                    meetingPagerAdapter.addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), null));
                } else {
                    meetingPagerAdapter.removeFragment();
                }
            }
            // 向Fragment发信息，把人按满员规则进行加载
            if (isCreate) {
                // 人数较少时全部显示在第一页
                if (newList.size() <= 2) {
                    // With two or fewer members everyone goes to page 0 and the method returns
                    // without building list pages.
                    EventBus.getDefault().postSticky(
                        new cn.rongcloud.sealmeeting.base.Event.SendUserToScreenFragmentEvent(newList));
                    LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
                    return;
                } else {
                    // With more, the first member goes to page 0 and is removed from newList, so
                    // the remaining members start on page 1.
                    List<MeetingRoomUserInfo> newSpeakList = new ArrayList<>();
                    newSpeakList.add(newList.get(0));
                    newList.remove(0);
                    EventBus.getDefault().postSticky(
                        new cn.rongcloud.sealmeeting.base.Event.SendUserToScreenFragmentEvent(newSpeakList));
                }
            } else {
                // Without isCreate page 0 shows the shared resource, so every member goes to list
                // pages and any custom stream is subscribed again.
                checkCustomStreamCreateVideo();
            }
            // Nothing left to place means no list-page event is posted.
            if (newList.size() < 1) {
                return;
            }
            // 2 只传MeetingListFragment
            if (targetHashMap == null) {
                int itemCount = meetingPagerAdapter.getItemCount();
                // Capacity is getItemCount times 1.5 plus 1; for 3 items that is 5.
                targetHashMap = new HashMap<>((int) (itemCount * 1.5) + 1);
            } else {
                targetHashMap.clear();
            }
            // Members are taken in order, up to four per page; e.g. 7 members with isCreate true
            // and createNum 2 give one on page 0, four on page 1 and two on page 2, and any extra
            // page gets an empty list.
            Iterator<MeetingRoomUserInfo> iterator = newList.iterator();
            for (int index = 1; index <= createNum; index++) {
                List<MeetingRoomUserInfo> sendList = new ArrayList<>();
                while (iterator.hasNext()) {
                    if (sendList.size() >= 4 || !iterator.hasNext()) {
                        break;
                    }
                    sendList.add(iterator.next());
                    // Removing through the iterator empties newList as members are placed, so none
                    // lands on two pages.
                    iterator.remove();
                }
                // 1:List<MeetingRoomUserInfo>
                targetHashMap.put(index, sendList);
            }
            // Posted sticky so list fragments created after this still receive their members when
            // they register.
            if (targetHashMap.size() > 0) {
                EventBus.getDefault().postSticky(
                    new cn.rongcloud.sealmeeting.base.Event.SendUserToTargetFragmentEvent(targetHashMap));
            }
            // The first full distribution ends the loading shown in onCreate.
            LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
            //打印分布人员信息
            SLog.i("SealMeeting", "call orderMeetingUsers Method Distribution of personnel \n ");
            // The page-by-page log has its own catch, so a logging failure doesn't reach the outer
            // error toast.
            try {
                Set<Integer> pageLocations = targetHashMap.keySet();
                for (Integer pageLocation : pageLocations) {
                    if (pageLocation == null) {
                        continue;
                    }
                    List<MeetingRoomUserInfo> value = targetHashMap.get(pageLocation);
                    if (value == null || value.isEmpty()) {
                        continue;
                    }
                    SLog.i("SealMeeting", " start distribution pageLocation: " + pageLocation);
                    for (MeetingRoomUserInfo meetingRoomUserInfo : value) {
                        SLog.i( "SealMeeting" , "targetLocate:" + pageLocation + ", userInfo:" + meetingRoomUserInfo.toString() );
                    }
                    SLog.i("SealMeeting", " \n distribution pageLocation: " + pageLocation + " end \n ");
                }
            } catch (Exception e) {
                SLog.e("SealMeeting", "print UserInfo Error !");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.error);
        }
    }

    /**
     * 双击视频后，记录切换到第一页显示的用户，并重新分配其余成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoSendTarget(
        cn.rongcloud.sealmeeting.base.Event.DoubleClickVideoEvent doubleClickVideoEvent) {
        // Only double-clicks that target page 0 are handled.
        if (doubleClickVideoEvent.getTargetPage() == 0) {
            // 创建新的List
            List<MeetingRoomUserInfo> newList = new ArrayList<>(userInfoList);
            MeetingRoomUserInfo meetingRoomUserInfo = doubleClickVideoEvent.getMeetingRoomUserInfo();
            // 设置参加页面的userId
            String userId = meetingRoomUserInfo.getUserId();
            // The local user's id is stored as an empty string, so an empty value means this user
            // is shown on page 0.
            CacheManager.getInstance()
                    .cacheMeetingSwitchScreenUserId(userId.equals(CacheManager.getInstance().getUserId()) ? "" : userId);
            // The first entry with the chosen userId is removed from the copy; the remaining
            // members are spread over list pages (isCreate false) without rewriting userInfoList.
            Iterator<MeetingRoomUserInfo> iterator = newList.iterator();
            String userIdKey = meetingRoomUserInfo.getUserId();
            while (iterator.hasNext()) {
                if (iterator.next().getUserId().equals(userIdKey)) {
                    iterator.remove();
                    break;
                }
            }
            // 重新排列
            orderMeetingUsers(newList, false, false,false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetFragment(@NonNull cn.rongcloud.sealmeeting.base.Event.SetFragmentEvent setFragmentEvent) {
        int position = setFragmentEvent.getPosition();
        // Only removal requests are acted on, and only when the position exists in the adapter.
        if (!setFragmentEvent.isAdd()) {
            if (meetingPagerAdapter.getItemCount() >= position + 1) {
                meetingPagerAdapter.removeFragment(setFragmentEvent.getPosition());
            }
        }
    }

    /**
     * 重新分配成员，设置成员可操作
     * 重新分配布局，重新排序成员
     * 根据标记判断创建还是移除某个页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingReOrder(
        @NonNull cn.rongcloud.sealmeeting.base.Event.MeetingReOrderMemberAndOperatorEvent event) {
        int itemCount = event.getPageLocation();
        // The page is removed before any reorder, so the reorder counts pages without it.
        if (event.isDelete()) {
            if (meetingPagerAdapter.getItemCount() >= itemCount) {
                meetingPagerAdapter.removeFragment(event.getPageLocation());
            }
        }
        if (event.isReOrder()) {
            // All three reorder flags come straight from the event.
            orderMeetingUsers(userInfoList,
                    event.isContainScreenFragment(), event.isFilterIdentity(),event.isUpdateLocalList());
        }
    }

    private void requestMeetingInfo() {
        // Asks for meeting info and caches the recording flag from the reply.
        callMeetingViewModel.getMeetingInfoByCheckRecord(CacheManager.getInstance().getMeetingId());
        callMeetingViewModel.getMeetingInfoRepoByCheckRecord()
            .observe(this, new Observer<MeetingInfoRepo>() {
                @Override
                public void onChanged(MeetingInfoRepo meetingInfoRepo) {
                    if (meetingInfoRepo == null) {
                        return;
                    }
                    // A record status of 0 means not recording; any other value is cached as
                    // recording.
                    boolean notRecording = meetingInfoRepo.getRecordStatus() == 0;
                    CacheManager.getInstance().cacheMeetingRecordStatus(!notRecording);
                }
            });
    }

    /**
     * 会议时间显示和定时发送Meeting ping消息
     */
    private void startTimerTask() {
        // A failure while starting the timers is printed and shown as a generic error toast.
        try {
            // 开机累计计时到现在的时间
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Each field is formatted to at least two digits.
            DecimalFormat hhDecimalFormat = new DecimalFormat("00");
            DecimalFormat mmDecimalFormat = new DecimalFormat("00");
            DecimalFormat ssDecimalFormat = new DecimalFormat("00");
            // 会议显示时间
            CountDownManager.getInstance().startTimer(canonicalName, MEETING_COUNTDOWN_TIMER, Integer.MAX_VALUE, 1000,
                new CountDownAdapter() {
                    @Override
                    public void onTick(String tag, long millisUntilFinished) {
                        // Elapsed seconds since setup, measured with elapsedRealtime, which keeps
                        // counting during sleep and ignores wall-clock changes; e.g. 3725 seconds
                        // shows 01:02:05, and past 99 hours the hour field grows to three digits.
                        int time = (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000);
                        String hh = hhDecimalFormat.format(time / 3600);
                        String mm = mmDecimalFormat.format(time % 3600 / 60);
                        String ss = ssDecimalFormat.format(time % 60);
                        String timeFormat = new String(hh + ":" + mm + ":" + ss);
                        // The text is set on the UI thread through ThreadManager.
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                dataCallBinding.callTopTime.setText(timeFormat);
                            }
                        });
                    }
                });
            // 发送Meeting ping消息
            CountDownManager.getInstance()
                .startTimer(canonicalName, MEETING_PING_COUNTDOWN_TIMER, Integer.MAX_VALUE, 300 * 1000,
                    new CountDownAdapter() {
                        @Override
                        public void onTick(String tag, long millisUntilFinished) {
                            // The ping timer ticks every 300 * 1000 ms, one ping every five
                            // minutes, for the timer's Integer.MAX_VALUE length.
                            sendMeetingPingMessage();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingPingMessage(@NonNull LibEvent.MeetingPingMessageEvent meetingPingMessageEvent) {
        String meetingId = meetingPingMessageEvent.getMeetingId();
        // Incoming pings are logged only when they carry a meeting id.
        if (!TextUtils.isEmpty(meetingId)) {
            SLog.e("SealMeeting","receiveMeetingPingMessage success");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(
        @NonNull cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingMemberEvent meetingMemberEvent) {
        MeetingMemberMessage meetingMemberMessage = meetingMemberEvent.getMeetingMemberMessage();
        if (meetingMemberMessage == null) {
            return;
        }
        // Only type 1, a name change, is handled; other types do nothing.
        int type = meetingMemberMessage.getType();
        switch (type) {
            case 1:
                // 修改参会人信息
                if (meetingMemberMessage.getTargetId().equals(CacheManager.getInstance().getUserId())) {
                    // When the renamed member is this user, the cached meeting nickname changes
                    // too, so later chat messages use it.
                    CacheManager.getInstance().cacheMeetingUserName(meetingMemberMessage.getTargetName());
                }
                // The first member whose userId matches gets the new name.
                for (int i = 0; i < userInfoList.size(); i++) {
                    MeetingRoomUserInfo meetingRoomUserInfo = userInfoList.get(i);
                    String targetId = meetingMemberMessage.getTargetId();
                    String userId = meetingRoomUserInfo.getUserId();
                    if (userId.equals(targetId)) {
                        meetingRoomUserInfo.setName(meetingMemberMessage.getTargetName());
                        break;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNetStateChange(@NonNull RTCEvent.NetStateChangeEvent netStateChangeEvent) {
        StatusReport statusReport = netStateChangeEvent.getStatusReport();
        // The icon is picked from rtt using the thresholds in the constants above, and the debug
        // panel is refreshed on every report.
        int rtt = statusReport.rtt;
        if (rtt < NET_VALUE_100) {
            dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate);
        } else if (rtt >= NET_VALUE_100 && rtt < NET_VALUE_600) {
            dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate_medium);
        } else {
            dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate_bad);
        }
        updateDebugInfo(statusReport);
    }

    private void updateDebugInfo(@NonNull StatusReport statusReport) {
        // Debug版
        Objects.requireNonNull(dataCallBinding.debugLayout).debugInfoBitrateSend
            .setText(String.valueOf(statusReport.bitRateSend));
        // The debug panel shows send and receive bitrate and rtt, then the per-stream list parsed
        // from the same report together with the member list.
        dataCallBinding.debugLayout.debugInfoBitrateRcv.setText(String.valueOf(statusReport.bitRateRcv));
        dataCallBinding.debugLayout.debugInfoRttSend.setText(String.valueOf(statusReport.rtt));
        List<StatusBean> statusBeans = RTCClient.getInstance().parseToDebugInfoList(statusReport);
        debugInfoAdapter.setStatusBeanList(statusBeans, this.userInfoList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingResource(@NonNull LibEvent.MeetingResourceEvent meetingResourceEvent) {
        // Resource events caused by this user are skipped.
        if (meetingResourceEvent.getOperatorId() != null && meetingResourceEvent.getOperatorId().equals(CacheManager.getInstance().getUserId())) {
            return;
        }
        // A meeting-end action closes the call; any other action stores the event JSON in
        // resourceExtra first.
        if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_END.getCode()) {
            eventCallClick.endMeeting();
            showToast(R.string.call_meeting_end);
        } else {
            resourceExtra = meetingResourceEvent.getExtra();
            if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_START.getCode()) {
                // 具体类型
                initMeetingResource(resourceExtra, true);
                // If a HERE_WHITE whiteboard starts while another activity is in front, the join
                // is deferred to onResume through reJoinHereWhiteRoom.
                if (!getLastResumeActivityIsCurrent()) {
                    ResourceBean resourceBean = meetingGson.fromJson(resourceExtra, ResourceBean.class);
                    if (resourceBean.getResourceType() == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                        if (resourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE.getCode()) {
                            reJoinHereWhiteRoom = true;
                        }
                    }
                }
            } else if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
                // 具体类型
                initMeetingResource(resourceExtra, false);
                // A stopped resource also cancels any deferred whiteboard join.
                reJoinHereWhiteRoom = false;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SLog.e("SealMeeting", "onRestart,pageIsChange：" + callMeetingViewModel.pageCountIsChange);
        // Rebuilds the pages only if the page count changed while the activity was not resumed,
        // and clears the mark first.
        if (callMeetingViewModel.pageCountIsChange) {
            callMeetingViewModel.pageCountIsChange = false;
            String resource = CacheManager.getInstance().getMeetingResource();
            // isCreate stays true unless a cached resource was created by another user; then that
            // resource keeps page 0.
            boolean isCreator = true;
            if (!TextUtils.isEmpty(resource)) {
                // 重新赋值第一个Fragment
                ResourceBean resourceBean =
                    meetingGson.fromJson(CacheManager.getInstance().getMeetingResource(), ResourceBean.class);
                if (resourceBean != null) {
                    isCreator = CacheManager.getInstance().getUserId().equals(resourceBean.getCreatorId());
                }
            }
            orderMeetingUsers(userInfoList, isCreator, true, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posts the whiteboard join deferred by onEventMeetingResource, using the stored
        // resourceExtra, then clears the flag so it runs once.
        if (reJoinHereWhiteRoom) {
            // 加入白板
            EventBus.getDefault().post(
                new cn.rongcloud.sealmeeting.base.Event.NotifyScreenJoinHereWhiteEvent(resourceExtra));
            reJoinHereWhiteRoom = false;
        }
        // With video on and the default stream published, the default video stream is unmuted on
        // return.
        if (videoStatus) {
            if (CacheManager.getInstance().getMeetingPublishDefStatus()){
                RCRTCEngine.getInstance().getDefaultVideoStream().mute(false);
            }
        }
        // Network state is checked again because changes while paused may have been missed.
        boolean networkAble = SystemUtil.isNetworkConnected(mContext);
        // 网络连接断开
        dataCallBinding.callNetLoading.setVisibility(networkAble ? View.GONE : View.VISIBLE);
    }

    private void checkCustomStreamCreateVideo() {
        // Nothing to do without a cached resource.
        if (CacheManager.getInstance().getMeetingResource().isEmpty()) {
            return;
        }
        // 自定义流
        for (int i = 0; i < userInfoList.size(); i++) {
            // Finds the first member whose remote user has a ScreenShare or MediaFileVideo video
            // stream; that user becomes the resource entry.
            MeetingRoomUserInfo meetingRoomUserInfo = userInfoList.get(i);
            RCRTCRemoteUser rcrtcRemoteUser = meetingRoomUserInfo.getRcrtcRemoteUser();
            if (rcrtcRemoteUser != null && rcrtcRemoteUser.getStreams() != null
                && rcrtcRemoteUser.getStreams().size() > 0) {
                List<RCRTCInputStream> inputStreams = rcrtcRemoteUser.getStreams();
                for (RCRTCInputStream inputStream: inputStreams) {
                    if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                        if (inputStream.getTag().equals("ScreenShare") || inputStream.getTag()
                            .equals("MediaFileVideo")) {
                            customResourceUserInfoBean =
                                callMeetingViewModel.createUserInfoBean(meetingRoomUserInfo.getRcrtcRemoteUser(),
                                    ActionType.USER_PUBLISH_CUSTOM_RESOURCE);
                            // The resource video is subscribed and the publisher's details
                            // requested; the observer below posts the entry when the reply comes,
                            // with name and portrait only if the reply is non-null.
                            RTCClient.getInstance().subscribeVideoStream(inputStream, null);
                            callMeetingViewModel.memberUserInfoDetailByCheckCustomStream(
                                customResourceUserInfoBean.getUserId());
                            // This observer is bound to the activity's lifecycle.
                            callMeetingViewModel.getMeetingUserInfoByCheckCustomStream()
                                .observe(this, new Observer<MeetingUserInfoRepo>() {
                                    @Override
                                    public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
                                        if (meetingUserInfoRepo != null) {
                                            if (customResourceUserInfoBean != null) {
                                                customResourceUserInfoBean.setName(meetingUserInfoRepo.getUserName());
                                                customResourceUserInfoBean.setPortrait(meetingUserInfoRepo.getPortrait());
                                            }
                                        }
                                        // 接收当前的资源
                                        EventBus.getDefault().post(
                                            new cn.rongcloud.sealmeeting.base.Event.SendScreenShareResourceEvent(
                                                customResourceUserInfoBean));
                                    }
                                });
                            // 订阅成功，跳出循环
                            return;
                        }
                    }
                }
            }
        }
    }

    private void initMeetingResource(String extra, boolean isStart) {
        // Null or empty JSON is ignored.
        if (extra == null || extra.isEmpty()) {
            return;
        }
        // 具体类型
        ResourceBean resourceBean = meetingGson.fromJson(extra, ResourceBean.class);
        if (isStart) {
            // Start path: the resource is cached and flagged before the pages are rebuilt.
            CacheManager.getInstance().cacheMeetingResource(extra);
            currentIsHaveResource = true;

            int resourceType = resourceBean.getResourceType();
            // Page 0 is shown and members are spread with isCreate false, so page 0 is left for
            // the resource.
            viewPager2.setCurrentItem(0);
            orderMeetingUsers(null, false, false,true);

            if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                currentMeetingResourceType = ResourceType.RESOURCE_TYPE_WHITE_BROAD;
                String userId = CacheManager.getInstance().getUserId();
                // When this user is the speaker, WhiteActivity opens with the whiteboard details,
                // the join data and the raw JSON, and the method returns without calling
                // startWhite.
                if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && userId.equals(
                    CacheManager.getInstance().getMeetingSpeakerId())) {
                    // 开启白板
                    ResourceBean.ResourceContent resourceContent = resourceBean.getResourceContent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("meetingJoinWhite",
                        new WhiteInfoBean(resourceContent.getType(), resourceContent.getHwUuid(),
                            resourceContent.getHwRoomToken(), resourceContent.getRcUrl()));
                    bundle.putSerializable("joinMeetingRepo", joinMeetingRepo);
                    bundle.putString("meeting_white_extra", extra);
                    jumpActionAndSetData(WhiteActivity.class, false, bundle);
                    return;
                }
                // Otherwise startWhite runs for either of the two whiteboard creation types
                // checked here.
                if (resourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE.getCode() || resourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
                    startWhite();
                }
            } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                currentMeetingResourceType = ResourceType.RESOURCE_TYPE_SHARE_SCREEN;
            } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                currentMeetingResourceType = ResourceType.RESOURCE_TYPE_MEDIA_FILE;
            }
        } else {
            // Stop path: state is cleared before the rebuild so page 0 goes back to a member
            // (isCreate true); changeShareScreen is true when no speaker is set.
            currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
            CacheManager.getInstance().cacheMeetingResource("");
            currentIsHaveResource = false;

            int resourceType = resourceBean.getResourceType();
            customResourceUserInfoBean = null;
            orderMeetingUsers(null, true,
                CacheManager.getInstance().getMeetingSpeakerId().isEmpty(),true);

            if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                // The whiteboard layout is undone only if startWhite had run.
                if (currentIsShowWhiteBroad) {
                    endWhite();
                }
            } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                if (customResourceUserInfoBean != null) {
                    // 清理掉当前的屏幕共享资源
                    for (MeetingRoomUserInfo userInfo : userInfoList) {
                        if (userInfo.getUserId().equals(customResourceUserInfoBean.getUserId())) {
                            userInfo.setScreenVideoView(null);
                        }
                    }
                }
            } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                if (customResourceUserInfoBean != null) {
                    // 清理掉当前托管的资源
                    for (MeetingRoomUserInfo userInfo : userInfoList) {
                        if (userInfo.getUserId().equals(customResourceUserInfoBean.getUserId())) {
                            userInfo.setScreenVideoView(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes to page 0, keeps swiping enabled, places the mic indicator for the current bar state,
     * restarts the five-second hide timer and marks the whiteboard as shown.
     */
    private void startWhite() {
        viewPager2.setCurrentItem(0);
        viewPager2.setUserInputEnabled(true);
        if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
            setMicImgAbove(dataCallBinding.callBottomView);
        } else {
            setMicImgAlignParentBottom();
        }
        CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
        currentIsShowWhiteBroad = true;
    }

    private void endWhite() {
        // Clears the whiteboard mark and places the mic indicator; the hide timer restarts only if
        // the bottom bar is visible.
        currentIsShowWhiteBroad = false;
        if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
            setMicImgAbove(dataCallBinding.callBottomView);
            CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
        } else {
            setMicImgAlignParentBottom();
        }
        viewPager2.setUserInputEnabled(true);
    }

    /**
     * 设置和取消本地记录的置顶UserId
     * 重新排序Fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetUserTop(@NonNull cn.rongcloud.sealmeeting.base.Event.MeetingSetTopEvent event) {
        // Records the pin in the member list, then rebuilds: without a resource page 0 gets a
        // member and userInfoList keeps its order; with one the resource keeps page 0 and
        // userInfoList takes the new order.
        callMeetingViewModel.setTopData(this.userInfoList, event.getUserId(), event.isTop());
        // With two or fewer members everyone is on page 0, so no redistribution is done.
        if (userInfoList.size() <= 2) {
            return;
        }
        // 重新排列，有资源和没资源统一排序
        orderMeetingUsers(userInfoList, !currentIsHaveResource, false,currentIsHaveResource);
    }

    /**
     * Priority 100 means EventBus delivers this before lower-priority subscribers to the same
     * event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEventOperationChanged(@NonNull LibEvent.MemberOperationEvent memberOperationEvent) {
        OperationMemberMessage operationMemberMessage = memberOperationEvent.getOperationMemberMessage();
        if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.KICKED.getCode()) {
            // 判断是否是自己被踢出
            if (CacheManager.getInstance().getUserId().equals(operationMemberMessage.getTargetId())) {
                // When this user is kicked: a toast, EndMeetingEvent and the activity closes; no
                // quit request is sent from here.
                ToastUtil.showToast(getResourceString(R.string.self_tick_room));
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.EndMeetingEvent());
                finish();
            } else {
                // 其他人被踢出
                SLog.e("SealMeeting", operationMemberMessage.getTargetId() + " He was kicked out of the room");
            }
        } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_HOST.getCode()) {
            // 刷新Fragment同时，设置所有的操作开关
            CacheManager.getInstance().cacheMeetingHostId(operationMemberMessage.getTargetId());

            // After a host change the pages are rebuilt; isCreate is false only when a cached
            // resource was created by another user.
            String resource = CacheManager.getInstance().getMeetingResource();
            if (!resource.isEmpty()) {
                ResourceBean resourceBean = meetingGson.fromJson(resource, ResourceBean.class);
                boolean isCreator = resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId());
                orderMeetingUsers(null, isCreator, false,true);
            } else {
                orderMeetingUsers(null, true, false,true);
            }

            // When this user becomes host: a toast, then the forced-close flags and lock state are
            // fetched and cached, and host controls are enabled through
            // MeetingHostChangeToSelfEvent.
            if (operationMemberMessage.getTargetId().equals(CacheManager.getInstance().getUserId())) {
                // 您已转让为主持人
                showToast(R.string.self_transfer_host);
                // 组装自己的操作项，通知listFragment刷新
                // 校准自己麦克风和摄像头状态
                callMeetingViewModel.getMeetingInfoByChangeHostBySelf(CacheManager.getInstance().getMeetingId());
                // The reply caches the forced mic and camera flags and passes them on in
                // SendJoinMeetingMicAndCameraStatusEvent.
                callMeetingViewModel.getMeetingInfoRepoByChangeHostBySelf()
                    .observe(getLastResumeActivity(), new Observer<MeetingInfoRepo>() {
                        @Override
                        public void onChanged(@NonNull MeetingInfoRepo meetingInfoRepo) {
                            CacheManager.getInstance().cacheMeetingJoinIsCloseMic(meetingInfoRepo.isJoinForceCloseMic());
                            CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(meetingInfoRepo.isJoinForceCloseCamera());
                            // 通知入会时麦克风和摄像头的强制关闭状态
                            EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.SendJoinMeetingMicAndCameraStatusEvent(meetingInfoRepo.isJoinForceCloseMic(), meetingInfoRepo.isJoinForceCloseCamera()));
                        }
                    });
                MeetingLibManager.getInstance()
                        .requestMeetingControlInfo(CacheManager.getInstance().getMeetingId(), new OnRequestMeetingControlInfo() {
                            @Override
                            public void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo) {
                                // The lock state is true when getLockStatus equals the LOCK value;
                                // failures are only logged.
                                CacheManager.getInstance().cacheMeetingStatusIsLock(meetingControlInfoRepo.getLockStatus() == LockStatus.LOCK.getLockStatus());
                                // 设置会议锁定状态
                                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.SendJoinMeetingLockStatusEvent(meetingControlInfoRepo.getLockStatus() == LockStatus.LOCK.getLockStatus()));
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                SLog.e("SealMeeting","Obtain will control the state failure  code:" + errorCode + "--msg:" + msg);
                            }
                        });
                // 设置所有的操作开关
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.MeetingHostChangeToSelfEvent());
            } else {
                // 本地记录麦克风和摄像头,锁定状态标志
                CacheManager.getInstance().cacheMeetingJoinIsCloseMic(false);
                // A user who is not the new host resets the cached forced-close and lock flags to
                // false.
                CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(false);
                CacheManager.getInstance().cacheMeetingStatusIsLock(false);
            }
            // Recording status is fetched only when this user became host.
            if (operationMemberMessage.getTargetId().equals(CacheManager.getInstance().getUserId())) {
                // 获取会议录制状态
                requestMeetingInfo();
            }
        } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_SET_SPEAKER.getCode()) {
            // 刷新Fragment 资源在Fragment中刷新
            CacheManager.getInstance().cacheMeetingSpeakerId(operationMemberMessage.getTargetId());
            // The new speaker is cached and marked in the list, and the pager returns to page 0.
            callMeetingViewModel.setSpeakerData(userInfoList, operationMemberMessage.getTargetId(), true);
            viewPager2.setCurrentItem(0);
            String resource = CacheManager.getInstance().getMeetingResource();
            if (!resource.isEmpty()) {
                ResourceBean resourceBean = meetingGson.fromJson(resource, ResourceBean.class);
                boolean isCreator = CacheManager.getInstance().getUserId().equals(resourceBean.getCreatorId());

                // isCreate is true only if this user is both the new speaker and the resource
                // creator; e.g. when another member becomes speaker during a share, isCreate is
                // false and the resource keeps page 0.
                boolean isSpeaker = CacheManager.getInstance().getUserId().equals(operationMemberMessage.getTargetId());
                orderMeetingUsers(null, isSpeaker && isCreator, false,true);
            } else {
                orderMeetingUsers(null, true, false,true);
            }
        } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_UNSET_SPEAKER.getCode()) {
            // Clearing the speaker rebuilds with isCreate true and changeShareScreen true.
            CacheManager.getInstance().cacheMeetingSpeakerId("");
            callMeetingViewModel.setSpeakerData(userInfoList, "", false);
            orderMeetingUsers(null, true, true,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecordStatusChangeEvent(
        @NonNull cn.rongcloud.sealmeeting.base.Event.OnReceiveMeetingRecordStatusChangeEvent recordStatusChangeEvent) {
        MeetingRecordStatusMessage meetingRecordStatusMessage =
            recordStatusChangeEvent.getMeetingRecordStatusMessage();
        // Only the end action is handled: the recording flag is cleared and the host gets a toast.
        if (meetingRecordStatusMessage.getAction() == MeetingRecordStatusMessage.RecordActionEnum.RECORD_ACTION_END.getCode()) {
            CacheManager.getInstance().cacheMeetingRecordStatus(false);
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                showToast(R.string.manager_record_stop_success);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingRecordStatusChange(
        @NonNull cn.rongcloud.sealmeeting.base.Event.MeetingRecordStatusChangeEvent recordStatusChangeEvent) {
        cn.rongcloud.sealmeeting.base.Event.MeetingRecordStatusChangeEvent.RecordStatus recordStatus =
            recordStatusChangeEvent.getStatus();
        // A start arms the auto-stop timer; an end cancels it and clears the cached flag.
        if (recordStatus == cn.rongcloud.sealmeeting.base.Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_START) {
            // 开始录制定时器，到时后停止录制
            startRecordTimer(RECORD_TIME);
        } else if (recordStatus == cn.rongcloud.sealmeeting.base.Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_END) {
            // 取消录制定时器
            stopRecordTimer();
        }
    }

    /**
     * 录制定时器，到时后停止会议录制
     */
    private void startRecordTimer(long millisInFuture) {
        // An earlier timer is cancelled first, so one timer at most is pending.
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        // Ticks are every second and do nothing; only onFinish acts.
        recordCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisInFuture) {
            }

            @Override
            public void onFinish() {
                // 关闭会议录制
                if (CacheManager.getInstance().getMeetingRecordStatus()) {
                    // Stops recording only if the cache still says it is on when time runs out.
                    memberManagerViewModel.recordMeetingStop(CacheManager.getInstance().getMeetingId(),
                        CacheManager.getInstance().getMeetingSessionId());
                }
            }
        };
        recordCountDownTimer.start();
    }

    private void stopRecordTimer() {
        // The cached flag is cleared whether or not a timer exists.
        CacheManager.getInstance().cacheMeetingRecordStatus(false);
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
        }
    }

    private void stopRecordObserver() {
        memberManagerViewModel.getMeetingStopRecordLiveData()
            .observe(getLastResumeActivity(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // On a true value the flag is cleared, the auto-end toast shown and
                    // MeetingRecordMostTimeEvent posted.
                    if (aBoolean) {
                        CacheManager.getInstance().cacheMeetingRecordStatus(false);
                        showToast(R.string.dialog_record_auto_end);
                        EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.MeetingRecordMostTimeEvent());
                    }
                }
            });
    }

    private void setMicImgAbove(View view) {
        // The anchor is made visible before the mic indicator is placed above it.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        try {
            RelativeLayout callMicRadio = dataCallBinding.callMicRadio;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callMicRadio.getLayoutParams();
            // The bottom rule is removed before ABOVE is added, so the two don't both apply;
            // layout errors are caught and printed.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ABOVE, view.getId());
            callMicRadio.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMicImgAlignParentBottom() {
        try {
            RelativeLayout callMicRadio = dataCallBinding.callMicRadio;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callMicRadio.getLayoutParams();
            // The reverse of setMicImgAbove: ABOVE is removed and the indicator is pinned to the
            // parent's bottom.
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            callMicRadio.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetSelfDevice(@NonNull LibEvent.RequestDeviceControlNtfyEvent ntfyEvent) {
        List<String> list = ntfyEvent.getTargetIds();
        // A request applies to this user when it has no target list, an empty one, or one
        // containing this user's id.
        boolean tag =
            list == null || list.isEmpty() || list.contains(CacheManager.getInstance().getUserId());
        if (tag) {
            String deviceType = ntfyEvent.getDeviceType();
            boolean isCamera = ntfyEvent.getDeviceType().equals(DeviceType.TYPE_CAMERA.getType());
            // An open request needs consent; a close request is applied at once.
            boolean isOperationStatus =
                ntfyEvent.getStatus().equals(OperationType.OPERATION_OPEN.getOperation());
            if (isOperationStatus) {
                // The dialog appears only while this activity is in front and no earlier one is
                // open; otherwise no reply is posted.
                if (getLastResumeActivityIsCurrent() && !isShowAlertDialog) {
                    AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
                    AlertDialog dialog = alertDialogFactory.buildDialog(this,
                        getResourceString(isCamera ? R.string.dialog_open_camera
                            : R.string.dialog_open_mic),
                        getResourceString(R.string.dialog_positive),
                        getResourceString(R.string.dialog_negative));
                    // Not cancellable, so it closes only through a button, and each button posts
                    // the reply.
                    dialog.setCancelable(false);
                    alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onPositive() {
                            isShowAlertDialog = false;
                            EventBus.getDefault().post(new LibEvent.DeviceControlEvent(true));
                            if (isCamera) {
                                hostSetCamera(true);
                            } else {
                                // On accept the camera opens for the camera type, and the mic
                                // opens only for the mic type.
                                if (deviceType.equals(DeviceType.TYPE_MIC.getType())) {
                                    hostSetMic(true);
                                }
                            }
                        }

                        @Override
                        public void onNegative() {
                            isShowAlertDialog = false;
                            EventBus.getDefault().post(new LibEvent.DeviceControlEvent(false));
                        }
                    });
                    dialog.show();
                    isShowAlertDialog = true;
                }
            } else {
                // Close requests need no dialog; any type other than camera closes the mic.
                if (isCamera) {
                    hostSetCamera(false);
                } else {
                    hostSetMic(false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResponse(@NonNull LibEvent.DeviceControlResultNtfyEvent ntfyEvent) {
        // Shows whether the other user accepted or refused this user's device request.
        if (ntfyEvent.isAccept()) {
            // 对方同意
            showToast(R.string.operation_agree);
        } else {
            showToast(R.string.operation_refuse);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOperatorDevice(@NonNull cn.rongcloud.sealmeeting.base.Event.OperatorDeviceEvent event) {
        // Only opens devices; other types are ignored.
        if (event.getDeviceType() == DeviceType.TYPE_CAMERA) {
            // 打开摄像头
            hostSetCamera(true);
        } else if (event.getDeviceType() == DeviceType.TYPE_MIC) {
            // 打开麦克风
            hostSetMic(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelfControlMic(LibEvent.SelfControlMic selfControlMic) {
        // Applies this user's own mic change through the same path as host requests.
        hostSetMic(selfControlMic.isStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelfControlCamera(LibEvent.SelfControlCamera selfControlCamera) {
        hostSetCamera(selfControlCamera.isStatus());
    }

    private void hostSetCamera(boolean status) {
        // Applies the camera state to RTC, the field, the cache and the button, then notifies
        // through notifySelfChangeStatus.
        RTCClient.getInstance().setCameraStatus(status, cameraMode);
        videoStatus = status;
        CacheManager.getInstance().cacheMeetingVideoStatus(status);
        dataCallBinding.callBottomVideoImg.setSelected(status);

        notifySelfChangeStatus(status, ActionType.USER_CHANGE_VIDEO);
    }

    private void hostSetMic(boolean status) {
        RTCClient.getInstance().setLocalMicEnable(status);
        // Enabling the mic also publishes the default stream when the cache says it isn't
        // published yet.
        if (status && !CacheManager.getInstance().getMeetingPublishDefStatus()){
            RTCClient.getInstance().publishDefaultStream(rtcRoom);
        }
        audioStatus = status;
        dataCallBinding.callMic.setSelected(status);

        notifySelfChangeStatus(status, ActionType.USER_CHANGE_AUDIO);
    }

    /**
     * 通知自己的状态改变
     *
     * @param status
     * @param actionType
     */
    private void notifySelfChangeStatus(boolean status, ActionType actionType) {
        if (actionType == ActionType.USER_CHANGE_VIDEO) {
            CacheManager.getInstance().cacheMeetingVideoStatus(status);
        }
        if (actionType == ActionType.USER_CHANGE_AUDIO) {
            CacheManager.getInstance().cacheMeetingAudioStatus(status);
        }
        // The view model updates the self entry in userInfoList; then the first member flagged
        // self is posted with the action type.
        callMeetingViewModel.dispatcherSelfResource(userInfoList, actionType);
        for (MeetingRoomUserInfo info : userInfoList) {
            if (info.isSelf()) {
                EventBus.getDefault()
                        .post(new cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent(info, actionType, true));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeResolution(@NonNull cn.rongcloud.sealmeeting.base.Event.ChangeResolutionEvent event) {
        // Applies the chosen resolution to the default video stream with the frame rate fixed at
        // 30.
        RCRTCVideoStreamConfig.Builder builder = RCRTCVideoStreamConfig.Builder.create();
        builder.setVideoResolution(event.getRcrtcVideoResolution());
        builder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30);
        RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(builder.build());
    }

    /**
     * Runs on the main thread and hands the work to a worker, which posts view changes back;
     * errors while scheduling show a generic toast and are logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventRoomAudioChange(@NonNull RTCEvent.RoomAudioChangeEvent roomAudioChangeEvent) {
        try {
            // Each worker run fills its own speaker map and name buffer from a snapshot of the
            // member list taken here on the main thread, so overlapping runs share no state.
            currentSpeakMap.clear();
            final List<MeetingRoomUserInfo> users = new ArrayList<>(userInfoList);
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    // Speakers for this event are collected in a map local to the worker.
                    HashMap<String, String> currentSpeakMap = new HashMap<>(16);
                    HashMap<String, String> audioLevel = roomAudioChangeEvent.getAudioLevel();
                    for (MeetingRoomUserInfo userInfo : users) {
                        if (userInfo.getUserId() == null || userInfo.getUserId().isEmpty()) {
                            continue;
                        }
                        // audioLevel 为各用户的音量
                        if (audioLevel.containsKey(userInfo.getUserId())) {
                            // Levels arrive as strings keyed by userId and are parsed as integers.
                            int level = Integer.parseInt(Objects.requireNonNull(audioLevel.get(userInfo.getUserId())));
                            RCRTCRemoteUser remoteUser =
                                userInfo.getRcrtcRemoteUserByEngine(userInfo.getUserId());
                            // A member counts as speaking only with a level above 0 and a NORMAL
                            // audio stream among the streams carrying the default tag; members
                            // with no remote user found are skipped.
                            boolean hasAudioStream = false;
                            if (remoteUser != null && remoteUser.getStreams() != null
                                && remoteUser.getStreams().size() > 0) {
                                List<RCRTCInputStream> streams = remoteUser.getStreams();
                                for (RCRTCInputStream inputStream : streams) {
                                    if (!inputStream.getTag().equals("RongCloudRTC")) {
                                        continue;
                                    }
                                    if (inputStream.getMediaType() == RCRTCMediaType.AUDIO
                                            && inputStream.getResourceState() == RCRTCResourceState.NORMAL) {
                                        hasAudioStream = true;
                                    }
                                }
                                if (level > 0 && hasAudioStream) {
                                    // 哪些人在说话
                                    callMeetingViewModel.addSpeakUserToMap(currentSpeakMap, userInfo.getUserId(), userInfo.getName(), true);
                                }
                            }
                        }
                    }
                    // 显示说话的人信息
                    if (currentSpeakMap.size() > 0) {
                        Collection<String> values = currentSpeakMap.values();
                        // 哪些人在说话，最多拼接3个名字
                        StringBuffer speakName = new StringBuffer("");
                        // At most three names are joined, each followed by the separator; e.g.
                        // four speakers A, B, C, D give A，B，C，.
                        int count = 0;
                        for (String s : values) {
                            if (count < 3) {
                                count++;
                                speakName.append(s).append(NAME_SPLIT);
                            } else {
                                break;
                            }
                        }
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                dataCallBinding.callSpeakLin.setVisibility(View.VISIBLE);
                                // The trailing separator is cut, so A，B，C， shows as A，B，C.
                                if (speakName.substring(speakName.length() - 1).equals(NAME_SPLIT)) {
                                    dataCallBinding.callSpeakTv
                                        .setText(
                                            speakName.substring(0, speakName.length() - 1));
                                } else {
                                    dataCallBinding.callSpeakTv
                                        .setText(speakName.toString());
                                }
                            }
                        });

                    } else {
                        // With no speaker the speaking banner is hidden.
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // 隐藏说话人信息
                                dataCallBinding.callSpeakLin.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.error);
            SLog.e("SealMeeting",e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventRemoteUserPublishResource(
        @NonNull RTCEvent.RemoteUserPublishResourceEvent publishResourceEvent) {
        // 订阅音频
        RTCClient.getInstance().subscribeAudioStream(publishResourceEvent.getRcrtcRemoteUser().getStreams(), null);
        // 是否是屏幕共享或媒体文件的视频流
        for (RCRTCInputStream inputStream: publishResourceEvent.getList()) {
            // A ScreenShare or MediaFileVideo video stream is treated as the shared resource;
            // audio of the user's streams is already subscribed above.
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                if (inputStream.getTag().equals("ScreenShare") || inputStream.getTag()
                    .equals("MediaFileVideo")) {
                    // 订阅视频，接收userInfo
                    viewPager2.setCurrentItem(0);
                    // The pager moves to page 0, the resource entry is built, its video subscribed
                    // and the publisher's details requested.
                    customResourceUserInfoBean =
                        callMeetingViewModel.createUserInfoBean(publishResourceEvent.getRcrtcRemoteUser(),
                            ActionType.USER_PUBLISH_CUSTOM_RESOURCE);

                    RTCClient.getInstance().subscribeVideoStream(inputStream, null);
                    callMeetingViewModel.memberUserInfoDetailByPublishCheckCustomStream(
                        customResourceUserInfoBean.getUserId());
                    // The shared observer is created before observeForever attaches it.
                    receiveUserInfoByPublishCustomResource(inputStream.getTag());
                    // 监听返回
                    callMeetingViewModel.getMeetingUserInfoByPublishCheckCustomStream()
                        .observeForever(requestUserInfoByPublishCustomResourceObserver);
                    // Only the first resource stream is handled, and the general resource update
                    // below is skipped.
                    return;
                }
            }
        }
        // 其他资源逻辑
        callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, publishResourceEvent.getRcrtcRemoteUser(),
            ActionType.USER_PUBLISH_RESOURCE);
        // Other streams update the publisher's entry, then that entry is posted with the published
        // stream list.
        for (MeetingRoomUserInfo info: userInfoList) {
            if (info.getUserId().equals(publishResourceEvent.getRcrtcRemoteUser().getUserId())) {
                SLog.e( "SealMeeting" , "User: " + info.getName() + " publish resources");
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent(info, ActionType.USER_PUBLISH_RESOURCE, false, publishResourceEvent.getList()));
                break;
            }
        }
    }

    private void receiveUserInfoByPublishCustomResource(String tag) {
        // The observer is created once and captures the tag of the call that created it, which its
        // log line uses. It fills the resource entry when details exist and posts the entry either
        // way.
        if (requestUserInfoByPublishCustomResourceObserver == null) {
            requestUserInfoByPublishCustomResourceObserver = new Observer<MeetingUserInfoRepo>() {
                @Override
                public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
                    if (meetingUserInfoRepo != null) {
                        customResourceUserInfoBean.setName(meetingUserInfoRepo.getUserName());
                        customResourceUserInfoBean.setPortrait(meetingUserInfoRepo.getPortrait());
                        SLog.e("SealMeeting", "User " + meetingUserInfoRepo.getUserName() + " publish " + tag + " resources");
                    }
                    // 接收当前的资源
                    EventBus.getDefault()
                        .post(new cn.rongcloud.sealmeeting.base.Event.SendScreenShareResourceEvent(customResourceUserInfoBean));
                }
            };
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserUnPublishResource(
        @NonNull RTCEvent.RemoteUserUnPublishResourceEvent remoteUserUnPublishResourceEvent) {
        // Withdrawal of a resource stream only logs and unsubscribes that stream, then returns
        // without the member update below.
        for (RCRTCInputStream inputStream: remoteUserUnPublishResourceEvent.getList()) {
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                if (inputStream.getTag().equals("ScreenShare") || inputStream.getTag()
                        .equals("MediaFileVideo")) {
                    // 取消订阅视频
                    for (MeetingRoomUserInfo info : userInfoList) {
                        if (info.getUserId().equals(remoteUserUnPublishResourceEvent.getRcrtcRemoteUser().getUserId())) {
                            SLog.e("SealMeeting", "User " + info.getName() + " unpublish " + inputStream.getTag() + " resources");
                        }
                    }
                    RTCClient.getInstance().unSubScribeVideoStream(inputStream, null);
                    return;
                }
            }
        }
        // 判断自定义还是其他流
        callMeetingViewModel.dispatcherRemoteUserResource(this.userInfoList, remoteUserUnPublishResourceEvent.getRcrtcRemoteUser(),
            ActionType.USER_UN_PUBLISH_RESOURCE);
        // Other withdrawals update the member's entry and post it.
        for (MeetingRoomUserInfo info : userInfoList) {
            if (info.getUserId().equals(remoteUserUnPublishResourceEvent.getRcrtcRemoteUser().getUserId())) {
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent(info, ActionType.USER_UN_PUBLISH_RESOURCE, false));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserJoinRoom(@NonNull RTCEvent.RemoteUserJoinRoomEvent remoteUserJoinRoomEvent) {
        // The new user's entry is added first; the details request answers through
        // requestUserInfoByJoinRepoObserver.
        callMeetingViewModel.dispatcherRemoteUserResource(this.userInfoList, remoteUserJoinRoomEvent.getRcrtcRemoteUser(), ActionType.USER_JOIN_ROOM);
        // 获取用户信息，填充数据
        callMeetingViewModel.memberUserInfoDetailByUserJoin(remoteUserJoinRoomEvent.getRcrtcRemoteUser().getUserId());
    }

    // 收到加入房间用户的详情后，更新本地列表并分发到对应的Fragment
    private void requestUserInfoByJoinResult() {
        // Created once and attached with observeForever at the end; onDestroy removes it.
        if (requestUserInfoByJoinRepoObserver == null) {
            requestUserInfoByJoinRepoObserver = new Observer<MeetingUserInfoRepo>() {
                @Override
                public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
                    if (meetingUserInfoRepo == null) {
                        return;
                    }
                    SLog.e("SealMeeting", "requestUserInfoByJoinResult:" + meetingUserInfoRepo.toString());
                    // A portrait on another host is moved to the media server: if the scheme and
                    // authority differ from getMediaDownloadServerApi, only the path is kept, e.g.
                    // path /img/p.png becomes the server value followed by /img/p.png.
                    if (meetingUserInfoRepo.getPortrait() != null && !meetingUserInfoRepo.getPortrait().isEmpty()) {
                        try {
                            URL url = new URL(meetingUserInfoRepo.getPortrait());
                            String path = url.getPath();
                            if (path != null && !path.isEmpty()) {
                                // 和服务端登录的媒体Host不匹配,替换为服务端的
                                String serverApi = CacheManager.getInstance().getMediaDownloadServerApi();
                                String currentService = url.getProtocol() + "://" + url.getAuthority();
                                if (!currentService.equals(serverApi)){ //域名不匹配，需替换为当前登录的域名
                                    meetingUserInfoRepo.setPortrait(serverApi + path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String portrait = meetingUserInfoRepo.getPortrait();
                            if (portrait.startsWith("http://") || portrait.startsWith("https://")) {
                                //域名无法解析的url原样展示
                            } else {
                                // 不带http/https的URL, 加上登录代会议域名Host
                                String serverApi = CacheManager.getInstance().getMediaDownloadServerApi();
                                String separator = portrait.startsWith("/") ? "" : "/";
                                portrait = serverApi + separator + portrait;
                                meetingUserInfoRepo.setPortrait(portrait);
                            }
                        }
                    }

                    SLog.e("SealMeeting", "requestUserInfoByJoinResult:" + meetingUserInfoRepo.getUserName());
                    String meetingUserInfoUserId = meetingUserInfoRepo.getUserId();
                    MeetingRoomUserInfo dispatchUserInfo = null;
                    // The first member with the same userId is updated and becomes the one
                    // dispatched.
                    for (int j = 0; j < userInfoList.size(); j++) {
                        if (userInfoList.get(j).getUserId().equals(meetingUserInfoUserId)) {
                            MeetingRoomUserInfo tempMeetingRoomUserInfo = userInfoList.get(j);
                            if ((userInfoList.get(j).getName() == null || userInfoList.get(j).getName().isEmpty())) {
                                SLog.e("SealMeeting", "User " + meetingUserInfoRepo.getUserName() + " join the room");
                            }
                            // A member that already has a name and the same portrait got a repeat
                            // join, so the observer returns without redrawing.
                            if (tempMeetingRoomUserInfo.getName() != null && !tempMeetingRoomUserInfo.getName().isEmpty()) {
                                if (tempMeetingRoomUserInfo.getPortrait().equals(meetingUserInfoRepo.getPortrait())) {
                                    // 同一个用户多次收到Join，不需要重新渲染界面
                                    return;
                                }
                            }
                            // 添加至DataList
                            userInfoList.get(j).setName(meetingUserInfoRepo.getUserName());
                            userInfoList.get(j).setPortrait(meetingUserInfoRepo.getPortrait());
                            dispatchUserInfo = userInfoList.get(j);
                            break;
                        }
                    }
                    if (dispatchUserInfo != null) {
                        // 添加至Fragment
                        dispatcherJoinToRoomUserToFragment(dispatchUserInfo);
                    }
                }
            };
        }
        // Attached without a lifecycle owner, so it keeps receiving until onDestroy removes it.
        callMeetingViewModel.getMeetingUserInfoByUserJoin().observeForever(requestUserInfoByJoinRepoObserver);
    }

    /**
     * 把新加入的用户分配到指定的Fragment中，判断是第二页还是新建第二页
     */
    private void dispatcherJoinToRoomUserToFragment(MeetingRoomUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // With at most two members everyone sits on page 0 and the whole list is resent there;
        // with more, the new member goes to the last list page or a new one.
        SLog.e("SealMeeting", "dispatcher user ,userInfo:" + userInfo.toString());
        // 分发用户到Fragment中
        if (userInfoList.size() > 2) {
            // If the last page is a list page with fewer than four members, the user is added to
            // it; a full page causes a new page holding just this user.
            Fragment lastFragment = meetingPagerAdapter.getLastFragment();
            if (lastFragment instanceof MeetingListFragment) {
                // 如果最后一个页面未满
                int currentMembers = ((MeetingListFragment) lastFragment).getCurrentMembers();
                if (currentMembers < 4) {
                    // 如果最后一个页面没拉满，则添加用户进去
                    EventBus.getDefault()
                        .post(new cn.rongcloud.sealmeeting.base.Event.RoomMemberChangeEvent(userInfo, ActionType.USER_JOIN_ROOM,
                            meetingPagerAdapter.getItemCount() - 1));
                } else {
                    // 创建新的Fragment，并发送新的UserInfos
                    List<MeetingRoomUserInfo> newFragmentList = new ArrayList<>();
                    newFragmentList.add(userInfo);
                    meetingPagerAdapter
                        .addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), newFragmentList));
                }
            } else {
                // 更改第一个Fragment中显示的内容
                List<MeetingRoomUserInfo> listUserInfos = new ArrayList<>();
                // 移除第一个人，添加至新的Fragment中
                for (int i = 1; i < userInfoList.size(); i++) {
                    // 详情未到的用户在详情到达时再分发，否则会显示两次
                    if (!TextUtils.isEmpty(userInfoList.get(i).getName())) {
                        // When the last page isn't a list page, named members from index 1 on move
                        // to a new list page (unnamed ones are dispatched when their details
                        // arrive) and page 0 keeps member 0.
                        listUserInfos.add(userInfoList.get(i));
                    }
                }
                // 创建新的Fragment并传递新加入的用户
                meetingPagerAdapter.addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), listUserInfos));
                // 修改MeetingListFragment中的内容,重新Adapter渲染MeetingList
                List<MeetingRoomUserInfo> newUserList = new ArrayList<>();
                newUserList.add(userInfoList.get(0));
                EventBus.getDefault()
                    .post(new cn.rongcloud.sealmeeting.base.Event.SendUserToTargetFragmentEvent(newUserList, 0));
            }
        } else {
            // 人数没超过一个fragment人数，修改第一个页面展示内容
            EventBus.getDefault()
                .post(new cn.rongcloud.sealmeeting.base.Event.SendUserToTargetFragmentEvent(userInfoList, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserMuteVideo(@NonNull RTCEvent.RemoteUserMuteVideoEvent remoteUserMuteVideoEvent) {
        // Updates the remote user's video state in the list, then posts that member's entry.
        callMeetingViewModel.dispatcherRemoteUserResource(this.userInfoList,
            remoteUserMuteVideoEvent.getRcrtcRemoteUser(), ActionType.USER_CHANGE_VIDEO);
        for (MeetingRoomUserInfo info: userInfoList) {
            if (info.getUserId().equals(remoteUserMuteVideoEvent.getRcrtcRemoteUser().getUserId())) {
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent(info, ActionType.USER_CHANGE_VIDEO, false));
                SLog.e("SealMeetingRTC"," change the camera userName:" + info.getName() + ", mute:" + remoteUserMuteVideoEvent.isMute() + ", value:" + info.toString());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserMuteAudio(@NonNull RTCEvent.RemoteUserMuteAudioEvent remoteUserMuteAudioEvent) {
        // Same as the video case, for the remote user's audio state.
        callMeetingViewModel.dispatcherRemoteUserResource(this.userInfoList,
            remoteUserMuteAudioEvent.getRcrtcRemoteUser(), ActionType.USER_CHANGE_AUDIO);
        for (MeetingRoomUserInfo info: userInfoList) {
            if (info.getUserId().equals(remoteUserMuteAudioEvent.getRcrtcRemoteUser().getUserId())) {
                EventBus.getDefault().post(new cn.rongcloud.sealmeeting.base.Event.RoomResourceChangeEvent(info, ActionType.USER_CHANGE_AUDIO, false));
                SLog.e("SealMeetingRTC"," change the mic userName:" + info.getName() + ", mute:" + remoteUserMuteAudioEvent.isMute() + ", value:" + info.toString());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelfOffLine(@NonNull RTCEvent.SelfOffLineEvent selfOffLineEvent) {
        // This user dropping out of the RTC room ends the meeting flow.
        eventCallClick.endMeeting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserLeaveRoom(@NonNull RTCEvent.RemoteUserLeaveRoomEvent remoteUserLeaveRoomEvent) {
        // All sticky events are removed, including earlier page distributions, so a fragment
        // registering later doesn't get a list that still holds the departed user.
        EventBus.getDefault().removeAllStickyEvents();
        for (MeetingRoomUserInfo info: userInfoList) {
            if (!info.getUserId().equals(remoteUserLeaveRoomEvent.getRcrtcRemoteUser().getUserId())) {
                continue;
            }
            if (info.getName() != null && !info.getName().isEmpty()) {
                SLog.e("SealMeeting", "User " + info.getName() + " leave the room");
            }
            // The departed user's entry is updated and a quit change posted; the user's streams
            // are unsubscribed afterwards in every case.
            callMeetingViewModel.dispatcherRemoteUserResource(this.userInfoList, remoteUserLeaveRoomEvent.getRcrtcRemoteUser(), ActionType.USER_QUIT_ROOM);
            EventBus.getDefault()
                .post(new cn.rongcloud.sealmeeting.base.Event.RoomMemberChangeEvent(info, ActionType.USER_QUIT_ROOM));
            break;
        }
        // 取消订阅该用户的所有流
        RTCClient.getInstance().unSubscribeStreams(remoteUserLeaveRoomEvent.getRcrtcRemoteUser());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result returns early for every request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PROJECTION_CODE:
                // Builds a ScreenShare stream at 720 by 1280, 30 fps, with a bitrate range of 200
                // to 900, feeds it from the screen capture helper and publishes it into the room.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 封装RCRTCLocalStream设置
                    RCRTCVideoStreamConfig.Builder builder = RCRTCVideoStreamConfig.Builder.create()
                            .setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280)
                            .setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30).setMinRate(200).setMaxRate(900);
                    String kind = "ScreenShare";
                    screenCustomVideo = RCRTCEngine.getInstance().createVideoStream(kind, builder.build());
                    RCRTCVideoView rcRtcVideoView = new RCRTCVideoView(this);
                    screenCustomVideo.setVideoView(rcRtcVideoView);
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    rongRTCScreenCastHelper = new RongRTCScreenCastHelper();
                    // The capture size passed is 720 by 1280 at screenVideoDpi, matching the
                    // stream resolution.
                    rongRTCScreenCastHelper.init(this, screenCustomVideo, data, 720, 1280, screenVideoDpi, new RongRTCScreenCastHelper.CallTranscribe() {
                        @Override
                        public void callStopTranscribe() {
                        }
                    });
                    rongRTCScreenCastHelper.start();
                    // 直接发布
                    RTCClient.getInstance().publishCustomStream(rtcRoom, screenCustomVideo, new IPublishCustomStreamCallBack() {
                        @Override
                        public void onSuccess() {
                            showToast(R.string.screen_create_success);
                        }

                        @Override
                        public void onError(@NonNull RTCErrorCode code) {
                            showToast(R.string.error);
                            SLog.e("SealMeeting",code.getReason() + "--" + code.getValue());
                        }
                    });
                }
                break;
        }
        // The pin branch needs RESULT_OK and request code 101, the code used by
        // gotoPinAddMemberSelectActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    List<StaffInfo> selectedList =
                        data.getParcelableArrayListExtra("selectedContacts");
                    List<String> receiptIdList = new ArrayList<>();
                    PinMessageInfo pinMessageInfo = new PinMessageInfo();
                    if (selectedList != null && !selectedList.isEmpty()) {
                        for (StaffInfo staffInfo : selectedList) {
                            // This user is left out of the receivers.
                            if (!staffInfo.getUserId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                                receiptIdList.add(staffInfo.getUserId());
                            }
                        }

                        pinMessageInfo.setReceiptIdList(receiptIdList);
                        final LoadingDialog loadingDialog =
                            LoadingDialog.create(this).setDetailLabel(getString(R.string.meeting_pin_sending));
                        String subject = joinMeetingRepo.getSubject();
                        long startDt = joinMeetingRepo.getStartDt();
                        String time = TimeUtil.formatTimeSimpleToString(startDt, SHARE_TIME_FORMAT);
                        // The invitation carries subject, start time, the duration from end minus
                        // start, password, number and id.
                        String duration = TimeUtil.formatHours(joinMeetingRepo.getEndDt() - joinMeetingRepo.getStartDt());
                        String password = joinMeetingRepo.getPassword();
                        String number = joinMeetingRepo.getNumber();
                        String id = joinMeetingRepo.getId();
                        String pinContent = PinUtil.createPinContent(this, subject, time, duration, password, number, id);
                        pinMessageInfo.setContent(pinContent);

                        PinTask.getInstance().createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
                            @Override
                            public void onSuccessOnUiThread(PinMessageInfo data) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // sendPin success
                                ToastUtil.showToast(getString(R.string.meeting_pin_send_success));
                                // On success the pin is announced and saved to both the outbox and
                                // the all box.
                                EventBus.getDefault().post(new PinEvent.PinSentEvent(data));
                                // save pinMessage to database
                                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), data);
                                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), data);
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                // On failure the loading dialog closes and a toast is shown.
                                super.onFailOnUiThread(errorCode);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // sendPin fail
                                ToastUtil.showToast(getString(R.string.meeting_pin_send_failed));
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断触发返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the chat panel when it is open, restoring the bottom bar only if the top
            // bar is showing; otherwise back runs quitRoom, and both paths return false.
            if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
                dataCallBinding.callMessageList.setVisibility(View.GONE);
                KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
                if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
                    dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
                    setMicImgAbove(dataCallBinding.callBottomView);
                } else {
                    dataCallBinding.callBottomView.setVisibility(View.GONE);
                    setMicImgAlignParentBottom();
                }
                return false;
            } else {
                eventCallClick.quitRoom();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auto-stop timer is cancelled so it can't call recordMeetingStop after the screen is
        // gone.
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        // Forever observers are removed by instance, since LiveData keeps them until
        // removeObserver is called.
        if (requestUserInfoByJoinRepoObserver != null) {
            SLog.e("SealMeeting", "removeObserver requestUserInfoByJoinRepoObserver,value:" + requestUserInfoByJoinRepoObserver);
            callMeetingViewModel.getMeetingUserInfoByUserJoin().removeObserver(requestUserInfoByJoinRepoObserver);
            requestUserInfoByJoinRepoObserver = null;
        }
        if (requestUserInfoByPublishCustomResourceObserver != null) {
            SLog.e("SealMeeting", "removeObserver requestUserInfoByPublishCustomResourceObserver,value:" + requestUserInfoByPublishCustomResourceObserver);
            callMeetingViewModel.getMeetingUserInfoByPublishCheckCustomStream().removeObserver(requestUserInfoByPublishCustomResourceObserver);
            requestUserInfoByPublishCustomResourceObserver = null;
        }
        dataCallBinding.callNetImg.clearAnimation();
        // The meeting is also quit in MeetingLibManager, then the timers, lifecycle observer,
        // EventBus and receiver are released.
        MeetingLibManager.getInstance().quitMeeting(CacheManager.getInstance().getMeetingId(), null);
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        getLifecycle().removeObserver(callMeetingLifecycle);
        EventBusUtil.getInstance().unRegisterEventBus(this);
        if (networkConnectChangedReceiver != null) {
            unregisterReceiver(networkConnectChangedReceiver);
        }
    }

    /**
     * This two-argument variant does not call super, so it saves nothing.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // 不保存页面状态
    }

    /**
     * 跳转添加人界面
     */
    private void gotoPinAddMemberSelectActivity() {
        // Request code 101 matches the pin branch of onActivityResult.
        RouterFactory.getInstance().startPickActivityForResult(
            this,
            "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity",
            101,
            null,
            null,
            500,
            0,
            From.PIN_ADD_MEMBER_SELECT.getFrom()
        );
    }

    /**
     * Click handlers bound to the layout through setClickEvent; as an inner class it reads and
     * changes the activity's fields directly.
     */
    public class EventCallClick {
        /**
         * 静音按键
         */
        public void clickMic() {
            // The button's selected state is the current mic state; the new state is its inverse.
            boolean selected = dataCallBinding.callMic.isSelected();
            dataCallBinding.callMic.setSelected(!selected);
            RTCClient.getInstance().setLocalMicEnable(!selected);
            audioStatus = !selected;
            // Enabling the mic publishes the default stream when the cache says it isn't published
            // yet.
            if (!selected && !CacheManager.getInstance().getMeetingPublishDefStatus()){
                RTCClient.getInstance().publishDefaultStream(rtcRoom);
            }
            notifySelfChangeStatus(audioStatus, ActionType.USER_CHANGE_AUDIO);
        }

        /**
         * 视频按键
         */
        public void clickVideo() {
            // ButtonDelayUtil filters rapid repeat taps before the camera is toggled.
            if (!ButtonDelayUtil.isNormalClick()) {
                return;
            }
            boolean selected = dataCallBinding.callBottomVideoImg.isSelected();
            dataCallBinding.callBottomVideoImg.setSelected(!selected);
            RTCClient.getInstance().setCameraStatus(!selected, cameraMode);
            videoStatus = !selected;
            notifySelfChangeStatus(videoStatus, ActionType.USER_CHANGE_VIDEO);
        }

        /**
         * 扬声器按键
         */
        public void clickSpeaker() {
            // The speaker button's selected state means loudspeaker on; the label follows the new
            // state.
            boolean selected = dataCallBinding.callBottomAudioImg.isSelected();
            dataCallBinding.callBottomAudioImg.setSelected(!selected);
            RTCClient.getInstance().setSpeakerEnable(!selected);
            if (selected) {
                dataCallBinding.callBottomAudioTv.setText(getResourceString(R.string.call_bottom_audio_close));
            } else {
                dataCallBinding.callBottomAudioTv.setText(getResourceString(R.string.call_bottom_audio_open));
            }
        }

        /**
         * 退出房间按键
         */
        public void quitRoom() {
            endMeeting();
            // Non-hosts are told they left; the host chooses in the dialog from endMeeting.
            if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                // 如果自己不是主持人，提示你已退出会议
                showToast(R.string.call_quit_room);
            }
        }

        public void endMeeting() {
            // EndMeetingEvent is posted first, before the host dialog, even if the host then
            // cancels.
            EventBus.getDefault()
                .post(new cn.rongcloud.sealmeeting.base.Event.EndMeetingEvent());
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                HostQuitRoomDialogFactory hostQuitRoomDialogFactory = new HostQuitRoomDialogFactory();
                final Dialog dialog = hostQuitRoomDialogFactory.buildDialog(mContext);
                dialog.show();
                hostQuitRoomDialogFactory.setCallQuitRoomEvent(new HostQuitRoomDialogFactory.CallQuitRoomEvent() {
                    @Override
                    public void callQuit(String content) {
                        // An empty choice closes the dialog and the call continues; the other
                        // choices close the dialog and finish the activity.
                        if (content.isEmpty()) {
                            dialog.cancel();
                        } else {
                            // Ending the room stops the meeting for everyone; leaving only quits
                            // this user.
                            if (content.equals(getResourceString(R.string.call_end_room))) {
                                stopMeetingOnly();
                            } else if (content.equals(getResourceString(R.string.call_leave_room))) {
                                showToast(R.string.call_quit_room);
                                leaveMeetingOnly();
                            }
                            dialog.cancel();
                            CallMeetingActivity.this.finish();
                        }
                    }
                });
            } else {
                // A non-host leaves and the activity finishes at once.
                leaveMeetingOnly();
                CallMeetingActivity.this.finish();
            }
        }

        public void stopMeetingOnly() {
            // The server end request goes first; the SDK stop is called only after its result is
            // true.
            callMeetingViewModel.meetingEnd(CacheManager.getInstance().getMeetingId());
            // liveData监听，结束接口成功后调用SDK的停止会议接口
            callMeetingViewModel.getEndMeetingDataResult()
                .observe(CallMeetingActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean result) {
                        if (result) {
                            MeetingLibManager.getInstance()
                                .stopMeeting(CacheManager.getInstance().getMeetingId(), new OnMeetingStoppedListener() {
                                    @Override
                                    public void onSuccess() {
                                        showToast(R.string.call_room_end);
                                        SLog.e("SealMeeting", "Close the meeting successfully");
                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        SLog.e("SealMeeting", "Failed to close the meeting" + errorCode + msg);
                                    }
                                });
                        }
                    }
                });
        }

        public void leaveMeetingOnly() {
            // After the quit result, the offline path also dismisses the loading dialog and logs
            // out; otherwise the result is only logged.
            callMeetingViewModel.meetingQuit(CacheManager.getInstance().getMeetingId());
            callMeetingViewModel.getQuitMeetingDataResult()
                .observe(getLastResumeActivity(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean result) {
                        if (leaveMeetingIsOutLoginClearCache) {
                            // 完全退出当前会议
                            LoadingDialogManager.getInstance()
                                .dismissLoading(canonicalName, LOADING_DIALOG_CALL);
                            quitLogin();
                        }
                        SLog.e("SealMeeting", result ? "Exit the meeting successfully" : "Quit the meeting fail");
                    }
                });
        }

        /**
         * 翻转摄像头按键
         */
        public void switchCamera() {
            // Switching needs a published default stream and the camera on; otherwise it returns
            // silently.
            if (!CacheManager.getInstance().getMeetingPublishDefStatus()){
                return;
            }
            if (!videoStatus) {
                // 摄像头关闭中，无法翻转
                return;
            }
            RTCClient.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isCameraFront) {
                    cameraMode = !cameraMode;
                    SLog.e("SealMeeting", "Camera switch successfully");
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    SLog.e("SealMeeting","Camera switch failed：" + errorDescription);
                }
            });
        }

        public void stopProjection() {
            SLog.e("SealMeeting","StopScreenShare");
            // Nothing to stop if no screen capture helper was created.
            if (rongRTCScreenCastHelper == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rongRTCScreenCastHelper.stop();
                // The stream field is set to null only after the unpublish succeeds.
                RTCClient.getInstance().unPublishCustomStream(rtcRoom, screenCustomVideo,
                    new IUnPublishCustomStreamCallBack() {
                        @Override
                        public void unPublishSuccess() {
                            screenCustomVideo = null;
                            showToast(R.string.screen_create_delete);
                        }

                        @Override
                        public void unPublishError(@NonNull RTCErrorCode code) {
                            super.unPublishError(code);
                            SLog.e("SealMeeting", code.getReason() + "--" + code.getValue());
                        }
                    });
            }
        }

        /**
         * 更多按键
         */
        public void clickMore() {
            MeetingClickMoreDialogFactory meetingClickMoreDialogFactory = new MeetingClickMoreDialogFactory();
            final Dialog clickMoreDialog = meetingClickMoreDialogFactory.buildDialog(CallMeetingActivity.this);
            // Handles the chosen item of the more menu, then closes the menu.
            meetingClickMoreDialogFactory.setCallClickMoreItem(new MeetingClickMoreDialogFactory.CallClickMoreItem() {
                @Override
                public void callItem(String item) {
                    if (getResourceString(R.string.call_more_invite).equals(item)) {
                        // 邀请成员
                        gotoPinAddMemberSelectActivity();
                    } else if (item.equals("输出每个人的流Size")) {
                        // The hard-coded debug item logs each remote user's stream count, printing
                        // any error.
                        try {
                            List<RCRTCRemoteUser> remoteUsers = rtcRoom.getRemoteUsers();
                            for (RCRTCRemoteUser user : remoteUsers) {
                                SLog.e("SealMeeting", "UserId:" + user.getUserId() + "--streamSize:" + user.getStreams().size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getResourceString(R.string.call_more_setting).equals(item)) {
                        // 跳转设置
                        Bundle meetingCallSetting = new Bundle();
                        // isFromMain false tells SettingActivity it was opened from the call.
                        meetingCallSetting.putBoolean("isFromMain", false);
                        jumpActionAndSetData(SettingActivity.class, false, meetingCallSetting);
                    } else if (getResourceString(R.string.call_more_share_white_board).equals(item)) {
                        // With a resource active, non-hosts get a toast and the host gets no
                        // further action here; with another user as speaker a toast is shown;
                        // otherwise WhiteActivity opens.
                        if (currentIsHaveResource || CacheManager.getInstance().getWhiteCallStatus() || !CacheManager.getInstance().getMeetingResource().isEmpty()) {
                            if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                                // 除了自己和主持人，其他人不可开启资源共享
                                showToast(R.string.white_have_resource);
                                if (clickMoreDialog.isShowing()) {
                                    clickMoreDialog.cancel();
                                }
                            }
                        } else if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && !CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                            showToast(R.string.white_have_speaker);
                            if (clickMoreDialog.isShowing()) {
                                clickMoreDialog.cancel();
                            }
                        } else {
                            jumpAction(WhiteActivity.class);
                        }
                    } else if (getResourceString(R.string.call_more_close_resource).equals(item)) {
                        // Closing needs a cached resource; the speaker closes it directly, anyone
                        // else confirms first.
                        if (CacheManager.getInstance().getMeetingResource().isEmpty()) {
                            return;
                        }
                        if (CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                            closeResource();
                        } else {
                            // 如果有speaker或者资源共享中，确定是否要关闭
                            AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
                            AlertDialog dialog = alertDialogFactory.buildDialog(mContext,
                                    getResourceString(R.string.white_have_resource_is_stop), getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
                            alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void onPositive() {
                                    super.onPositive();
                                    closeResource();
                                }
                            });
                            dialog.show();
                        }
                    } else if (getResourceString(R.string.call_more_share_member).equals(item)) {
                        // 跳转用户管理
                        EventBus.getDefault()
                                .postSticky(new cn.rongcloud.sealmeeting.base.Event.MemberListUserInfoEvent(rtcRoom, userInfoList, joinMeetingRepo));
                        // The member data is posted sticky before MemberManagerActivity opens, so
                        // it gets the data when it registers.
                        jumpAction(MemberManagerActivity.class);
                    } else if (getResourceString(R.string.call_more_share_screen).equals(item)) {
                        // Same checks as the whiteboard item; when allowed, the share is announced
                        // to the server, the resource cached and screen capture permission asked,
                        // with the result arriving in onActivityResult.
                        if (currentIsHaveResource || !CacheManager.getInstance().getMeetingResource().isEmpty()) {
                            if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                                // 除了自己和主持人，其他人不可开启资源共享
                                showToast(R.string.white_have_resource);
                                if (clickMoreDialog.isShowing()) {
                                    clickMoreDialog.cancel();
                                }
                            }
                        } else if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && !CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                            showToast(R.string.white_have_speaker);
                            if (clickMoreDialog.isShowing()) {
                                clickMoreDialog.cancel();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // 1. 通知服务器开启屏幕共享
                                ResourceBean resourceBean = new ResourceBean();
                                ResourceBean.ResourceContent resourceContent = new ResourceBean.ResourceContent();
                                resourceBean.setResourceType(ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType());
                                resourceBean.setCreatorId(CacheManager.getInstance().getUserId());
                                resourceBean.setResourceContent(resourceContent);
                                screenVideoExtra = meetingGson.toJson(resourceBean);
                                // 开启屏幕共享
                                String extra = screenVideoExtra == null ? "" : screenVideoExtra;
                                // The permission intent is started only after the server accepts
                                // the share; errors are only logged.
                                MeetingLibManager.getInstance().startShareResource(CacheManager.getInstance().getMeetingId(), extra, new OnSharedResourceChangedListener() {
                                    @Override
                                    public void onSuccess() {
                                        // 2. 更新资源类型
                                        CacheManager.getInstance().cacheMeetingResource(screenVideoExtra);
                                        // 3. 获取录屏服务
                                        mediaProjectionManager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                        // 创建录屏Intent
                                        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                                        // 申请录屏权限，待拿到回调的data
                                        startActivityForResult(captureIntent, REQUEST_PROJECTION_CODE);
                                        // 4. 记录当前资源类型
                                        currentMeetingResourceType = ResourceType.RESOURCE_TYPE_SHARE_SCREEN;
                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        SLog.e("SealMeeting",msg);
                                    }
                                });
                            } else {
                                // Below API 21 screen sharing is refused with a toast.
                                showToast(R.string.screen_create_denied);
                            }
                        }
                    }
                    // The menu is closed after every item if still showing.
                    if (clickMoreDialog.isShowing()) {
                        clickMoreDialog.cancel();
                    }
                }
            });
            clickMoreDialog.show();
        }

        public void closeResource() {
            // 关闭资源共享
            MeetingLibManager.getInstance().stopShareResource(CacheManager.getInstance().getMeetingId(), CacheManager.getInstance().getMeetingResource(), new OnSharedResourceChangedListener() {
                // After the server stops the resource, local state is cleared and the pages
                // rebuilt with isCreate true; failures only show a toast.
                @Override
                public void onSuccess() {
                    // 停止屏幕共享或退出白板
                    if (CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                        // When this user is the speaker the screen share is stopped; otherwise the
                        // whiteboard call state is cleared and endWhite runs.
                        stopProjection();
                    } else {
                        CacheManager.getInstance().cacheWhiteCallStatus(false);
                        endWhite();
                    }
                    CacheManager.getInstance().cacheMeetingResource("");
                    currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
                    currentIsHaveResource = false;
                    orderMeetingUsers(null, true, false,true);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    showToast(R.string.operation_failed);
                }
            });
        }
    }

    /**
     * Event holder carrying a recording status message through its constructor and getter.
     */
    public static class OnReceiveMeetingRecordStatusChangeEvent {
        private MeetingRecordStatusMessage meetingRecordStatusMessage;

        public OnReceiveMeetingRecordStatusChangeEvent(MeetingRecordStatusMessage meetingRecordStatusMessage) {
            this.meetingRecordStatusMessage = meetingRecordStatusMessage;
        }

        public MeetingRecordStatusMessage getMeetingRecordStatusMessage() {
            return meetingRecordStatusMessage;
        }
    }

}

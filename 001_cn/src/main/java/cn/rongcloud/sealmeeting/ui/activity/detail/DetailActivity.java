/*
 * Shows one meeting's details and lets the user join it, share it as a pin message, delete it or
 * open its recordings. onCreate builds three view models and fills the screen in two steps: first
 * from the MeetingHistoryRepo passed in the intent, then from a fresh meeting-info request whose
 * LiveData result overwrites the id, time range, number and password. Joining goes through
 * StartMeetingViewModel, then MeetingLibManager, and opens CallMeetingActivity only after both the
 * IM and the RTC callbacks succeed. The flag currentIsAllowClick, a countdown timer and a loading
 * dialog, both keyed by canonicalName, are shared across the join paths and must be reset together
 * on every failure.
 */
package cn.rongcloud.sealmeeting.ui.activity.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.DetailRecordAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityDetailBinding;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailActivity extends BaseSealMeetingActivity {

    public static final String TAG = DetailActivity.class.getSimpleName();
    /**
     * Timer name; the timer is always addressed together with canonicalName, so create, start,
     * stop and release must all use this same pair.
     */
    private static final String clickCountDownTimer = "detailAcJoinMeetingCountDownTimer";
    /**
     * Key for the join loading dialog; it is paired with canonicalName in every show, dismiss and
     * getDialogIsShow call.
     */
    private static final String JOIN_MEETING_LOADING_DIALOG = "detailAcJoinMeetingLoadingDialog";

    private DetailViewModel detailViewModel;
    private StartMeetingViewModel startMeetingViewModel;
    private CallMeetingViewModel callMeetingViewModel;
    private ActivityDetailBinding dataDetailBinding;

    private static final String MEETING_DETAIL_FORMAT = "yyyy/MM/dd HH:mm";

    private String meetingId;
    private String meetingTime;
    private String meetingSubject;
    private String meetingNumber;
    private String password;
    /**
     * Guards against repeated join taps: set false when a join request goes out, and set back to
     * true by the timer's onFinish, a failed join or a request error.
     */
    private boolean currentIsAllowClick = true;
    /**
     * Holds only the creator id, so the member-info result is read at index ids.size() - 1, which
     * is 0.
     */
    private List<String> ids;
    /**
     * Kept after initData because onActivityResult builds the pin text from it, not from the
     * refreshed meeting info.
     */
    private MeetingHistoryRepo meetingHistoryRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView puts meetingSubject and
        // meetingNumber on screen and those are only set in initData.
        super.onCreate(savedInstanceState);
        dataDetailBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_detail);
        //创建ViewModel
        detailViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(DetailViewModel.class);
        startMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(StartMeetingViewModel.class);
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);

        dataDetailBinding.setDetailViewModel(detailViewModel);
        dataDetailBinding.setStartMeetingViewModel(startMeetingViewModel);
        // Without a lifecycle owner, LiveData used in the layout bindings would not refresh the
        // views.
        dataDetailBinding.setLifecycleOwner(this);

        initData();
        initView();
        // Registered after the views exist, because the password event handler calls joinMeeting
        // with fields that initData sets; onDestroy unregisters.
        EventBusUtil.getInstance().registerEventBus(DetailActivity.this);
    }

    /**
     * 获取数据
     */
    private void initData() {

        // The timer is created once here and only started later; when it finishes it unlocks the
        // join button and closes the loading dialog, so a join that never reports back does not
        // leave the screen locked.
        CountDownManager.getInstance().createTimer(canonicalName, clickCountDownTimer, 3 * 1000, 1000, new CountDownAdapter() {
            @Override
            public void onFinish(String timerName) {
                currentIsAllowClick = true;
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // requireNonNull makes a missing bundle or missing repo fail at once with a
        // NullPointerException instead of failing later at an unrelated line.
        meetingHistoryRepo = (MeetingHistoryRepo) Objects.requireNonNull(bundle).getSerializable("meetingHistoryRepo");
        meetingId = Objects.requireNonNull(meetingHistoryRepo).getId();

        // Starts the refresh whose result arrives in the getMeetingInfoRepoByDetail observer
        // below; until then the screen shows only the history data, and password stays null.
        callMeetingViewModel.getMeetingInfoByDetail(meetingId);

        meetingSubject = meetingHistoryRepo.getSubject();
        meetingNumber = meetingHistoryRepo.getNumber();
        meetingTime = TimeUtil.formatTimeSimpleToString(meetingHistoryRepo.getStartDt(), MEETING_DETAIL_FORMAT);
        //布局文件设置相应的数据
        dataDetailBinding.detailMeetingTime.setText(meetingTime);

        //获取createID
        String creatorId = meetingHistoryRepo.getCreatorId();
        ids = new ArrayList<>();
        ids.add(creatorId);
        // The result is handled by the getListMutableLiveData observer in initView, which fills in
        // the creator's name.
        detailViewModel.meetingUserInfo(meetingId, ids);

        int status = meetingHistoryRepo.getStatus();
        // Status 0 shows both share and join; any other value hides both. The observer below
        // repeats this check with the fresher server status.
        if (status == 0) {
            dataDetailBinding.detailBtShare.setVisibility(View.VISIBLE);
            dataDetailBinding.detailBtJoin.setVisibility(View.VISIBLE);
        } else {
            dataDetailBinding.detailBtJoin.setVisibility(View.GONE);
            dataDetailBinding.detailBtShare.setVisibility(View.GONE);
        }

        callMeetingViewModel.getMeetingInfoRepoByDetail().observe(this, new Observer<MeetingInfoRepo>() {
            @Override
            public void onChanged(MeetingInfoRepo meetingInfoRepo) {
                // A null result leaves everything the history data set, including buttons, time
                // and recordings.
                if (meetingInfoRepo == null) {
                    return;
                }
                if (meetingInfoRepo.getStatus() == 0) {
                    dataDetailBinding.detailBtShare.setVisibility(View.VISIBLE);
                    dataDetailBinding.detailBtJoin.setVisibility(View.VISIBLE);
                } else {
                    dataDetailBinding.detailBtJoin.setVisibility(View.GONE);
                    dataDetailBinding.detailBtShare.setVisibility(View.GONE);
                }
                // These fields replace the history values used by join, leave and delete. The
                // meeting code text set in initView is not rewritten here.
                meetingId = meetingInfoRepo.getId();
                long startDt = meetingInfoRepo.getStartDt();
                long endDt = meetingInfoRepo.getEndDt();
                String formatTimeStart = TimeUtil.formatTimeSimpleToString(startDt, MEETING_DETAIL_FORMAT);
                // An endDt of 0 means no end time, so only the start is shown; otherwise it shows
                // as "start--end", both in yyyy/MM/dd HH:mm.
                if (endDt != 0) {
                    String formatTimeEnd = TimeUtil.formatTimeSimpleToString(endDt, MEETING_DETAIL_FORMAT);
                    dataDetailBinding.detailMeetingTime.setText(formatTimeStart + "--" + formatTimeEnd);
                } else {
                    dataDetailBinding.detailMeetingTime.setText(formatTimeStart);
                }
                meetingNumber = meetingInfoRepo.getNumber();
                password = meetingInfoRepo.getPassword();
                // The password row is hidden for both null and empty passwords, so
                // joinMeetingPassword can later send either value.
                if (meetingInfoRepo.getPassword() == null || meetingInfoRepo.getPassword().isEmpty()) {
                    dataDetailBinding.detailLinPwd.setVisibility(View.GONE);
                } else {
                    dataDetailBinding.detailLinPwd.setVisibility(View.VISIBLE);
                    dataDetailBinding.detailMeetingPassword.setText(meetingInfoRepo.getPassword());
                }
                List<String> recordFileUrls = meetingInfoRepo.getRecordFileUrls();
                // The recordings list is visible only when at least one URL is left after
                // filterRecordFileUrls; a null or empty list hides it.
                if (recordFileUrls != null && recordFileUrls.size() > 0) {
                    List<String> urls = filterRecordFileUrls(recordFileUrls);
                    if (urls != null && urls.size() > 0) {
                        dataDetailBinding.detailMeetingRecycler.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are attached each time the info
                        // LiveData emits, so the list is rebuilt rather than updated.
                        DetailRecordAdapter recordAdapter = new DetailRecordAdapter(DetailActivity.this.mContext, urls);
                        dataDetailBinding.detailMeetingRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                        dataDetailBinding.detailMeetingRecycler.setAdapter(recordAdapter);
                        recordAdapter.setOnClickRecordItem(new DetailRecordAdapter.OnClickRecordItem() {
                            @Override
                            public void onClick(String url) {
                                try {
                                    // Tries the stock browser component by explicit class name
                                    // first; if starting it throws, for example because that
                                    // component is not installed, the catch sends a plain VIEW
                                    // intent so the system picks a handler.
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onLongClick(String url) {
                                // A long press copies the raw URL to the clipboard as plain text
                                // with no label.
                                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService("clipboard");
                                ClipData clipData = ClipData.newPlainText(null, url);
                                clipboardManager.setPrimaryClip(clipData);
                                showToast("copy success");
                            }

                        });
                    } else {
                        dataDetailBinding.detailMeetingRecycler.setVisibility(View.GONE);
                    }
                } else {
                    dataDetailBinding.detailMeetingRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        dataDetailBinding.detailCustomBar.setCallLeftImgClick(new CustomTitleBar.CallLeftImgClick() {
            @Override
            public void onClickLeftImg() {
                // Skips a second finish() if the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        dataDetailBinding.detailMeetingTitle.setText(meetingSubject);
        dataDetailBinding.detailMeetingCode.setText(meetingNumber);
        detailViewModel.getListMutableLiveData().observe(this, new Observer<List<MeetingUserInfoRepo>>() {
            @Override
            public void onChanged(List<MeetingUserInfoRepo> meetingUserInfoRepos) {
                // Null or empty member info closes the screen with a "meeting deleted" toast, so
                // the detail page never stays open without a creator name.
                if (meetingUserInfoRepos == null || meetingUserInfoRepos.isEmpty()) {
                    // 如果数据不存在，则关闭页面
                    showToast(R.string.detail_meeting_info_delete);
                    finish();
                    return;
                }
                MeetingUserInfoRepo meetingUserInfoRepo = meetingUserInfoRepos.get(ids.size() - 1);
                dataDetailBinding.detailSendUser.setText(meetingUserInfoRepo.getUserName());
            }
        });
        dataDetailBinding.detailBtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPinAddMemberSelectActivity();
            }
        });
        dataDetailBinding.detailBtJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a join is in flight; the flag is only released by the
                // timer, a failure path or a request error.
                if (!currentIsAllowClick) {
                    return;
                }
                // The first attempt sends an empty password. If the server asks for one,
                // JoinMeetingNeedPasswordEvent calls joinMeetingPassword, which retries with the
                // fetched password. A false return means no request went out, so nothing is
                // locked.
                boolean isClickable = startMeetingViewModel.joinMeeting(meetingSubject, CacheManager.getInstance().getUserName(), meetingNumber, meetingId, "");
                if (isClickable) {
                    currentIsAllowClick = false;
                    CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                    LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, JOIN_MEETING_LOADING_DIALOG);
                }
            }
        });
        startMeetingViewModel.getJoinMeetingMutableLiveData().observe(this, new Observer<JoinMeetingRepo>() {
            @Override
            public void onChanged(JoinMeetingRepo joinMeetingRepo) {
                // A null result keeps the button locked and starts the timer, so a retry is
                // possible only after the timer's onFinish; the loading dialog is closed at once.
                if (joinMeetingRepo == null) {
                    showToast(getResourceString(R.string.start_tv_meeting_error));
                    currentIsAllowClick = false;
                    CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                        }
                    });
                    return;
                }
                // 只有RTC建立成功和IM连接成功时在跳转到会议页面
                CountDownLatch countDownLatch = new CountDownLatch(2);
                // A result without an id unlocks straight away: the timer is stopped so its
                // onFinish does not fire later, and the dialog is dismissed on the UI thread.
                if (joinMeetingRepo.getId() == null) {
                    CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
                    currentIsAllowClick = true;
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                        }
                    });
                    return;
                }
                // The listener keeps the RTC room, which onRTCSuccess sets, and the latch of count
                // 2 declared above, so the two success callbacks can arrive in any order.
                MeetingLibManager.getInstance().joinMeeting(DetailActivity.this.mContext, joinMeetingRepo.getId(), new OnJoinMeetingListener() {

                    /**
                     * 保存房间数据
                     */
                    private RCRTCRoom room;

                    @Override
                    public void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo) {
                        // Cached meeting data is cleared first so values from an earlier meeting
                        // do not mix with this one.
                        CacheManager.getInstance().clearMeetingInfo();
                        CacheManager.getInstance().cacheMeetingHostId(meetingControlInfoRepo.getHostId());
                        // Lock is cached as true only when the status is non-null and equals
                        // LockStatus.LOCK's value; null counts as unlocked.
                        CacheManager.getInstance().cacheMeetingStatusIsLock(meetingControlInfoRepo.getLockStatus() != null && meetingControlInfoRepo.getLockStatus() == LockStatus.LOCK.getLockStatus());
                        CacheManager.getInstance().cacheMeetingSpeakerId(meetingControlInfoRepo.getSpeakerId());
                        CacheManager.getInstance().cacheMeetingResource(meetingControlInfoRepo.getResourceShareExtra());
                    }


                    @Override
                    public void onIMSuccess(String id) {
                        // Each success callback counts the latch down, and only the one that
                        // reaches 0 jumps. Example: IM first goes 2 to 1 and waits; RTC then
                        // stores room and goes 1 to 0, so jumpMeeting gets the stored room. If RTC
                        // comes first, room is already set when IM reaches 0.
                        countDownLatch.countDown();
                        if (countDownLatch.getCount() == 0) {
                            jumpMeeting(room);
                        }
                    }

                    @Override
                    public void onRTCSuccess(RCRTCRoom rcrtcRoom) {
                        room = rcrtcRoom;
                        countDownLatch.countDown();
                        if (countDownLatch.getCount() == 0) {
                            jumpMeeting(room);
                        }
                    }

                    @Override
                    public void onError(int code, String message, JoinMeetingErrorEnum joinMeetingErrorEnum) {
                        // Failure resets the same three pieces as the other error paths: the timer
                        // is stopped, clicks are allowed again and the dialog is dismissed.
                        showToast(R.string.meeting_join_error);
                        CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
                        currentIsAllowClick = true;
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                                //非客户端或会议服务器错误，退出房间
                                if (joinMeetingErrorEnum != JoinMeetingErrorEnum.JOIN_MEETING_ERROR_CLIENT && joinMeetingErrorEnum != JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_SERVER) {
                                    // Uses the activity's meetingId field, which the info observer
                                    // may have replaced with the server's id.
                                    leaveMeetingOnly(DetailActivity.this.meetingId);
                                }
                            }
                        });

                    }

                    /**
                     * 跳转房间页面
                     */
                    private void jumpMeeting(RCRTCRoom room) {
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because the join callbacks can arrive
                                // off the main thread; the rest of the jump runs on the calling
                                // thread.
                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                            }
                        });
                        CacheManager.getInstance().cacheMeetingUserName(CacheManager.getInstance().getUserName());
                        SLog.e("SealMeeting", " join meeting success, start jump to CallMeetingActivity ");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("video_status", false);
                        bundle.putBoolean("audio_status", false);
                        bundle.putSerializable("joinMeetingRepo", joinMeetingRepo);
                        // The room goes through a sticky EventBus event instead of the bundle, so
                        // CallMeetingActivity can still receive it if it subscribes after the
                        // post.
                        EventBus.getDefault().postSticky(new Event.SendRCRTCRoomEvent(room));
                        jumpActionAndSetData(CallMeetingActivity.class, true, bundle);
                    }
                });
            }
        });
        callMeetingViewModel.getQuitMeetingDataResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The leave result is only logged; the screen does not change.
                if (aBoolean) {
                    SLog.e("SealMeeting", "Exit the meeting successfully");
                } else {
                    SLog.e("SealMeeting", "Quit the meeting fail");
                }
            }
        });
        dataDetailBinding.detailBtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFactory factory = new AlertDialogFactory();
                // Deletion waits for the positive button; the negative button does nothing visible
                // here.
                AlertDialog dialog = factory.buildDialog(DetailActivity.this.mContext, getResourceString(R.string.dialog_delete_meeting_content), getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
                factory.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        detailViewModel.deleteMeeting(meetingId);
                    }
                });
                dialog.show();
            }
        });
        detailViewModel.getDeleteMeetingMutableLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result toasts and closes the screen; false leaves the page open with
                // no message.
                if (aBoolean) {
                    showToast(R.string.detail_delete_meeting_success);
                    finish();
                }
            }
        });
    }

    public void leaveMeetingOnly(String meetingId) {
        // Sends the quit request; its outcome reaches the getQuitMeetingDataResult observer, which
        // only logs it.
        callMeetingViewModel.meetingQuit(meetingId);
    }

    private void gotoPinAddMemberSelectActivity() {
        // Request code 101 is the one onActivityResult checks to tell a contact-pick result apart.
        RouterFactory.getInstance().startPickActivityForResult(
                this, "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity", 101, null, null, 500, 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingNeedPassword(Event.JoinMeetingNeedPasswordEvent event) {
        // Runs on the main thread, as the annotation requests, and retries the join with the
        // password fetched from the meeting info.
        joinMeetingPassword();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingPasswordError(Event.JoinMeetingPasswordErrorEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestError(Event.ResultCodeSendEvent eventCode) {
        // Acts only while the join loading dialog is showing and the code is not 10000, so errors
        // from unrelated requests do not unlock an idle screen.
        if (eventCode.getCode() != 10000 && LoadingDialogManager.getInstance().getDialogIsShow(canonicalName, JOIN_MEETING_LOADING_DIALOG)) {
            CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
            currentIsAllowClick = true;
            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismissLoading(canonicalName, JOIN_MEETING_LOADING_DIALOG);
                }
            });
        }
    }

    /**
     * 加入会议房间
     */
    private void joinMeetingPassword() {
        // Unlike the button path, this retry starts the timer but does not show a new loading
        // dialog; password is whatever the info observer stored and may still be null.
        boolean isClickable = startMeetingViewModel.joinMeeting(meetingSubject, CacheManager.getInstance().getUserName(), meetingNumber, meetingId, password);
        if (isClickable) {
            currentIsAllowClick = false;
            CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every timer registered under this activity's canonicalName, so a pending
        // onFinish cannot touch views that are already destroyed.
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // Only RESULT_OK with request code 101 gets here; an empty or missing selection
                // sends nothing and shows no dialog.
                ArrayList<StaffInfo> selectedContacts = data.getParcelableArrayListExtra("selectedContacts");
                ArrayList<String> receiptIdList = new ArrayList<>();
                PinMessageInfo pinMessageInfo = new PinMessageInfo();
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    for (StaffInfo staffInfoItem : selectedContacts) {
                        // The current user is left out of the recipients, so picking only yourself
                        // gives an empty receipt list that is still sent.
                        if (!staffInfoItem.getUserId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                            receiptIdList.add(staffInfoItem.getUserId());
                        }
                    }
                    pinMessageInfo.setReceiptIdList(receiptIdList);
                    LoadingDialog loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.meeting_pin_sending));
                    // The pin text comes from the history repo. The duration is endDt - startDt
                    // passed to formatHours, so a history entry with no end time (0) gives a
                    // negative span.
                    pinMessageInfo.setContent(PinUtil.createPinContent(this,
                            meetingHistoryRepo.getSubject(),
                            TimeUtil.formatTimeSimpleToString(meetingHistoryRepo.getStartDt(), MEETING_DETAIL_FORMAT),
                            TimeUtil.formatHours(meetingHistoryRepo.getEndDt() - meetingHistoryRepo.getStartDt()),
                            meetingHistoryRepo.getPassword(),
                            meetingHistoryRepo.getNumber(),
                            meetingHistoryRepo.getId()));
                    // The callback methods run on the UI thread, so they can close the dialog and
                    // show toasts directly.
                    PinTask.getInstance().createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
                        @Override
                        public void onSuccessOnUiThread(PinMessageInfo message) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.showToast(getString(R.string.meeting_pin_send_success));
                            EventBus.getDefault().post(new PinEvent.PinSentEvent(message));
                            //本地直接保存 PIN 到 outbox 和 all
                            PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), message);
                            // The message is saved into both the OUTBOX and ALL boxes, so it shows
                            // in both lists without waiting for a sync.
                            PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), message);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode error) {
                            super.onFailOnUiThread(error);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.showToast(getString(R.string.meeting_pin_send_failed));
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns a list of the same size and order as the input, rewriting each URL so it points at
     * the cached record-download server; a null or empty input is returned as the same object.
     */
    private List<String> filterRecordFileUrls(List<String> recordFileUrls) {
        if(null == recordFileUrls || recordFileUrls.isEmpty()){
            return recordFileUrls;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < recordFileUrls.size(); i++) {
            String url = recordFileUrls.get(i);
            // Null or empty entries are passed through as they are, so list positions still match
            // the input.
            if(null == url || url.isEmpty()){
                result.add(url);
                continue;
            }
            try {
                // A server value that cannot be parsed also lands in the MalformedURLException
                // catch below, even when the entry itself is a valid URL.
                String serverHost = CacheManager.getInstance().getRecordDownloadServerApi();
                URL serverUrl = new URL(serverHost);
                URL currentUrl = new URL(url);
                // A URL with an empty path, such as a bare host, is kept as it is, since there is
                // no path to move to another host.
                if (currentUrl.getPath() == null || currentUrl.getPath().isEmpty()) {
                    result.add(url);
                    continue;
                }
                if (!serverUrl.getAuthority().equals(currentUrl.getAuthority())) {
                    String serverPath = serverUrl.getPath();
                    String currentPath = currentUrl.getPath();
                    boolean emptyFlag = serverPath == null || serverPath.isEmpty();
                    boolean startWithFlag = !emptyFlag && serverPath.startsWith("/");
                    boolean currentFlag = currentPath.startsWith("/");
                    // A leading slash is ensured on both paths so the authority and path join with
                    // exactly one slash.
                    serverPath = startWithFlag ? serverPath : "/" + serverPath;
                    currentPath = currentFlag ? currentPath : "/" + currentPath;
                    if (!emptyFlag) {
                        // 路径前缀仅做检查，不影响结果
                        currentPath.startsWith(serverPath);
                    }
                    // 替换 authority
                    url = serverUrl.getProtocol() + "://" + serverUrl.getAuthority() + currentPath;
                }
                result.add(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    result.add(url);
                } else {
                    String serverHost = CacheManager.getInstance().getRecordDownloadServerApi();
                    // Relative entries are joined to the server host with exactly one slash.
                    // Example: "rec/1.mp4" becomes serverHost + "/rec/1.mp4", and "/rec/1.mp4" is
                    // appended as it is.
                    url = serverHost + (url.startsWith("/") ? "" : "/")+url;
                    result.add(url);
                }
            }
        }
        return result;
    }
}

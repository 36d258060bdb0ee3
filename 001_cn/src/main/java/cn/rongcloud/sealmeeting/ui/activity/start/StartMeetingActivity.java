/*
 * Lets the user enter a display name and meeting number, sends a join request through
 * StartMeetingViewModel, and opens CallMeetingActivity. The request's result triggers a
 * MeetingLibManager join of both the IM room and the RTC room, and navigation waits until both
 * have succeeded. The flag currentIsAllowClick, a 3-second countdown timer and a loading dialog
 * work together to block repeated taps while a request is in flight. Each failure path re-enables
 * clicks and dismisses the dialog, and these paths include the EventBus events for a needed
 * password, a wrong password and a request error. onCreate installs the listeners before it reads
 * the intent and fills the views, so the text watchers already see the prefilled values.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.dialog.factory.JoinMeetingPasswordDialog;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityStartMeetingBinding;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CustomTitleBar.CallLeftImgClick so that tapping the title bar's left image reaches
 * onClickLeftImg, which closes the screen.
 */
public class StartMeetingActivity extends BaseSealMeetingActivity implements CustomTitleBar.CallLeftImgClick {

    // Tags for create countdown timer
    private final static String clickCountDownTimer = "startAcJoinMeetingCountDownTimer";

    // Tags for create loading dialog
    private static final String startMeetingLoadingDialog = "startMeetingLoadingDialog";

    /**
     * Starts as the "meetingId" intent extra and is replaced by the server id once a join response
     * carries one. MeetingValue.getMeetingId reads it, so a later password retry sends the
     * replaced value.
     */
    private String meetingId;

    /**
     * Read from the intent in initData and written into the code field by initView.
     */
    private String meetingNumber;

    // meeting from
    private long meetingFrom;

    //  it has password when joining meeting
    private String meetingPwd;

    /**
     * meeting name max length
     */
    private final static int START_MEETING_NAME_MAX_LENGTH = 15;

    /**
     * Permissions the user has not granted yet
     */
    private List<String> unGrantedPermissions;

    /**
     * Lets onRequestPermissionsResult tell the result of checkPermissions apart from any other
     * permission request.
     */
    private static final int SEAL_MEETING_REQUEST_CODE = 10022;

    private ActivityStartMeetingBinding dataStartBinding;
    private StartMeetingViewModel startMeetingViewModel;
    /**
     * Bound to the layout. Its getters read the EditTexts at call time rather than caching their
     * text.
     */
    private MeetingValue meetingValue;
    private CallMeetingViewModel callMeetingViewModel;
    // Client must have these permissions
    private final static String[] MANDATORY_PERMISSIONS = {
            //modify audio settings
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            //record audio
            Manifest.permission.RECORD_AUDIO,
            //internet
            Manifest.permission.INTERNET,
            //access the camera device
            Manifest.permission.CAMERA,
            //write to the SD card
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //access to the phone status, including the number, the device ID, whether a call is active, and the remote number connected by a call
            Manifest.permission.READ_PHONE_STATE,

            //read the SD card
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. initListener runs first, so the code-field watcher
        // already exists when initView sets the prefilled number, and that setText syncs the
        // personal-number switch.
        super.onCreate(savedInstanceState);
        dataStartBinding = DataBindingUtil.setContentView(this, R.layout.activity_start_meeting);
        // Both view models come from the same factory and are scoped to this activity.
        // callMeetingViewModel is used here only to quit a partly joined meeting.
        startMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(StartMeetingViewModel.class);
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        meetingValue = new MeetingValue();
        dataStartBinding.setStartMeetingViewModel(startMeetingViewModel);
        dataStartBinding.setMeetingValue(meetingValue);
        dataStartBinding.setLifecycleOwner(this);
        dataStartBinding.startTitleBar.setCallLeftImgClick(this);
        // setting up listener
        initListener();
        // init data
        initData();
        // init view
        initView();
        // register EventBus for join password and request error events
        EventBusUtil.getInstance().registerEventBus(this);
    }

    private void initView() {
        // The timer runs 3000 ms in total with 1000 ms ticks. When it finishes, it re-enables
        // clicks and closes the loading dialog, so a join that gets no answer within 3 seconds can
        // be tried again. onDestroy releases it through the canonicalName key.
        CountDownManager.getInstance().createTimer(canonicalName, clickCountDownTimer,
                3000, 1000, new CountDownAdapter() {
                    @Override
                    public void onFinish(String currentTimerName) {
                        currentIsAllowClick = true;
                        LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);

                    }
                });
        if (!TextUtils.isEmpty(meetingNumber)) {
            // The code watcher is already installed at this point, so this setText also checks the
            // switch when the number equals the user's personal meeting number.
            dataStartBinding.startMeetingCode.setText(meetingNumber);
        }
        // When meetingFrom matches the PIN source, both fields are locked to the passed-in values.
        // meetingFrom is 0 when the extra is absent.
        if (From.PIN.getFrom().intValue() == meetingFrom) {
            dataStartBinding.startMeetingName.setEnabled(false);
            dataStartBinding.startMeetingCode.setEnabled(false);
        }

    }

    private void initData() {
        Intent intent = getIntent();
        meetingId = intent.getStringExtra("meetingId");
        // The meeting list hands the number on inside the "bundle" extra (jumpActionAndSetData).
        Bundle bundle = intent.getBundleExtra("bundle");
        // A number inside the "bundle" extra wins. The top-level "meetingNumber" extra is read
        // only when no bundle is present.
        meetingNumber = bundle != null ? bundle.getString("meetingNumber") : intent.getStringExtra("meetingNumber");
        meetingPwd = getIntent().getStringExtra("meetingPwd");
        meetingFrom = intent.getLongExtra("meetingFrom", 0);
        // Runs during onCreate, so unGrantedPermissions is never null by the time
        // onRequestPermissionsResult uses it.
        checkPermissions();
    }

    /**
     * Requests only the permissions from MANDATORY_PERMISSIONS that are not yet granted. If all of
     * them are held, no system dialog appears.
     */
    private void checkPermissions() {
        unGrantedPermissions = new ArrayList<>();
        for (String permission : MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(permission);
            }
        }
        if (unGrantedPermissions.size() != 0) {
            String[] permissionList = new String[unGrantedPermissions.size()];
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(permissionList), SEAL_MEETING_REQUEST_CODE);
        }
    }
    /**
     * @param requestCode  request code
     * @param permissions  Android permissions, the corresponding relationship is MANDATORY_PERMISSIONS and you need to get the permissions that were not granted and prompt the user to obtain
     * @param grantResults permissions callback result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SEAL_MEETING_REQUEST_CODE) {
            // Rebuilds the list from this result alone. -1 is PackageManager.PERMISSION_DENIED, so
            // only refused entries are collected.
            unGrantedPermissions.clear();
            // collect the denied permissions
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    unGrantedPermissions.add(permissions[i]);
                }
            }
            // If every requested permission was granted, the method ends without a toast.
            if (unGrantedPermissions.size() == 0) {
                return;
            }
            // prompt the user for each refused permission
            for (String permission : unGrantedPermissions) {
                // Both branches show the same toast, so the user gets one toast per refused
                // permission whatever the rationale state.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ToastUtil.showToast(R.string.granted_permission);
                } else {
                    ToastUtil.showToast(R.string.granted_permission);
                }
            }
        }
    }

    private void initListener() {

        dataStartBinding.startMeetingJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored from a successful submission until the timer finishes or a
                // failure path sets the flag back to true.
                if (!currentIsAllowClick) {
                    return;
                }
                meetingValue.joinMeeting();
            }
        });
        startMeetingViewModel.getJoinMeetingMutableLiveData().observe(StartMeetingActivity.this,
                new Observer<JoinMeetingRepo>() {
                    @Override
                    public void onChanged(JoinMeetingRepo joinMeetingRepo) {
                        // A null repo means the network result carried no data. Clicks stay
                        // blocked and the timer restarts, so the button comes back 3 seconds
                        // later, while the loading dialog closes at once.
                        if (joinMeetingRepo == null) {
                            showToast(getResourceString(R.string.start_tv_meeting_error));
                            currentIsAllowClick = false;
                            CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
                                }
                            });
                            return;
                        } else {
                            // The count of 2 covers one IM success and one RTC success. Whichever
                            // callback arrives second brings it to 0 and navigates. For example,
                            // onRTCSuccess stores the room and counts 2→1, then onIMSuccess counts
                            // 1→0 and calls jumpMeeting(room).
                            final CountDownLatch downLatch = new CountDownLatch(2);
                            // A response without an id cannot be joined, so the screen is simply
                            // unblocked.
                            if (joinMeetingRepo.getId() != null) {
                                meetingId = joinMeetingRepo.getId();
                                //  start joining the meeting  { join IM room & rtc room }
                                MeetingLibManager.getInstance().joinMeeting(mContext, joinMeetingRepo.getId(), new OnJoinMeetingListener() {

                                    // Holds the RTC room so that onIMSuccess can pass it along
                                    // when IM is the last side to succeed.
                                    private RCRTCRoom room;

                                    @Override
                                    public void onSuccess(MeetingControlInfoRepo repo) {
                                        // Clears the cached meeting state before writing this
                                        // meeting's values. The lock flag is true only when a lock
                                        // status is present and equals LOCK.
                                        CacheManager.getInstance().clearMeetingInfo();
                                        CacheManager.getInstance().cacheMeetingHostId(repo.getHostId());
                                        CacheManager.getInstance().cacheMeetingStatusIsLock(repo.getLockStatus() != null && repo.getLockStatus().intValue() == LockStatus.LOCK.getLockStatus());
                                        CacheManager.getInstance().cacheMeetingSpeakerId(repo.getSpeakerId());
                                        CacheManager.getInstance().cacheMeetingResource(repo.getResourceShareExtra());
                                    }

                                    @Override
                                    public void onIMSuccess(String meetingId) {
                                        downLatch.countDown();
                                        if (downLatch.getCount() == 0) {
                                            jumpMeeting(room);
                                        }
                                    }

                                    @Override
                                    public void onRTCSuccess(RCRTCRoom rtcRoom) {
                                        room = rtcRoom;
                                        downLatch.countDown();
                                        if (downLatch.getCount() == 0) {
                                            jumpMeeting(room);
                                        }
                                    }

                                    // the user fail joining the meeting
                                    @Override
                                    public void onError(final int code, final String msg, final JoinMeetingErrorEnum joinMeetingErrorEnum) {
                                        // onError has no meetingId parameter, so the quit call
                                        // below uses the activity field set from the response.
                                        SLog.e("SealMeeting", "joinMeetingError:code:" + code + "--msg:" + msg);
                                        showToast(R.string.meeting_join_error);
                                        // Stops the countdown so that its onFinish cannot fire
                                        // later, then re-enables clicks at once.
                                        CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
                                        currentIsAllowClick = true;
                                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
                                                // Client and meeting-server errors only close the
                                                // loading dialog. Any other error kind also quits
                                                // the meeting through callMeetingViewModel, and that
                                                // result is logged by the observer set up in
                                                // initListener.
                                                if (joinMeetingErrorEnum == JoinMeetingErrorEnum.JOIN_MEETING_ERROR_CLIENT ||
                                                        joinMeetingErrorEnum == JoinMeetingErrorEnum.JOIN_MEETING_ERROR_MEETING_SERVER) {
                                                    return;
                                                }
                                                leaveMeetingOnly(meetingId);
                                            }
                                        });
                                    }

                                    // jump to the meeting page by using joined rtcRoom
                                    private void jumpMeeting(RCRTCRoom rtcRoom) {
                                        // The dismissal goes through the UI thread while the rest
                                        // of this method continues on the callback's own thread.
                                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
                                            }
                                        });
                                        SLog.e("SealMeeting", " join meeting success, start jump to CallMeetingActivity ");

                                        // Cache the user's name in the current meeting
                                        CacheManager.getInstance().cacheMeetingUserName(meetingValue.getMeetingNameValue());
                                        Bundle bundle = new Bundle();
                                        // The video and audio switch states are read when both
                                        // joins have finished, so a toggle made during the wait is
                                        // carried over.
                                        bundle.putBoolean("video_status", dataStartBinding.startMeetingVideo.isChecked());
                                        bundle.putBoolean("audio_status", dataStartBinding.startMeetingAudio.isChecked());
                                        bundle.putSerializable("joinMeetingRepo", joinMeetingRepo);
                                        jumpActionAndSetData(CallMeetingActivity.class, true, bundle);
                                        // Posted as sticky, so a subscriber that registers after
                                        // this post still receives the joined RTC room.
                                        EventBus.getDefault().postSticky(new Event.SendRCRTCRoomEvent(rtcRoom));
                                    }
                                });
                            } else {
                                // Unblocks the screen at once when the response has no id; no join
                                // is attempted.
                                CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
                                currentIsAllowClick = true;
                                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
                                    }
                                });
                            }
                        }
                    }
                });

        // The quit result is only logged. It does not change the screen's state.
        callMeetingViewModel.getQuitMeetingDataResult().observe(StartMeetingActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    SLog.e("SealMeeting", "Exit the meeting successfully");
                } else {
                    SLog.e("SealMeeting", "Quit the meeting fail");
                }
            }
        });

        EditText meetingNameEd = dataStartBinding.startMeetingName;
        EditText meetingCodeEd = dataStartBinding.startMeetingCode;
        // Prefills the cached user name and colours the field for its initial empty or filled
        // state.
        meetingNameEd.setText(CacheManager.getInstance().getUserName());
        setEditViewColor(meetingNameEd, meetingNameEd.getText().toString().isEmpty());
        meetingNameEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                setEditViewColor(meetingNameEd, meetingNameEd.getText().toString().isEmpty());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names longer than 15 characters are cut back. For example, pasting 20 characters
                // keeps the first 15, puts the cursor at 15 and shows a toast. The setText fires
                // this watcher again with a length of 15, so it does not loop.
                int length = s.length();
                if (length > START_MEETING_NAME_MAX_LENGTH) {
                    meetingNameEd.setText(s.toString().substring(0, START_MEETING_NAME_MAX_LENGTH));
                    meetingNameEd.setSelection(START_MEETING_NAME_MAX_LENGTH);
                    ToastUtil.showToast(R.string.start_tv_meeting_name_max_length);
                }
            }
        });

        meetingCodeEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                setEditViewColor(meetingCodeEd, meetingCodeEd.getText().toString().isEmpty());
                // isClickButton is set by the switch's click handler just before it may call
                // setText. The text change that follows therefore skips the switch sync once. If
                // that click leaves the text unchanged, the flag stays set until the next edit
                // uses it up.
                if (isClickButton) {
                    isClickButton = false;
                } else {
                    String meetingNumber = meetingCodeEd.getText().toString();
                    String meetingPmi = CacheManager.getInstance().getUserPersonalMeetingNumber();
                    // For typed edits, the switch is on exactly when the code equals the user's
                    // personal meeting number.
                    if (meetingNumber.equals(meetingPmi)) {
                        dataStartBinding.startMeetingUseSelfCode.setChecked(true);
                    } else {
                        dataStartBinding.startMeetingUseSelfCode.setChecked(false);
                    }
                }
            }
        });

        dataStartBinding.startMeetingUseSelfCode.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        dataStartBinding.startMeetingUseSelfCode.setSwitchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickButton = true;
                // Reads the switch's current checked state and writes it back. The code field is
                // then made to agree with that state.
                boolean nextStatus = dataStartBinding.startMeetingUseSelfCode.isChecked();
                dataStartBinding.startMeetingUseSelfCode.setChecked(nextStatus);
                String meetingNumber = meetingCodeEd.getText().toString();
                String meetingPmi = CacheManager.getInstance().getUserPersonalMeetingNumber();
                // Turning the switch off clears the code only if it still holds the personal
                // number. Turning it on fills in the personal number only if the code differs from
                // it.
                if (!nextStatus) {
                    if (meetingNumber.equals(meetingPmi)) {
                        meetingCodeEd.setText("");
                    }
                } else {
                    if (!meetingNumber.equals(meetingPmi)) {
                        meetingCodeEd.setText(meetingPmi);
                    }

                }
            }
        });

    }

    /**
     * Asks the server to remove this user from the given meeting. The outcome reaches the
     * getQuitMeetingDataResult observer.
     */
    public void leaveMeetingOnly(String leaveMeeting) {
        callMeetingViewModel.meetingQuit(leaveMeeting);
    }

    /**
     * meeting need password, join the dialog password  event
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingNeedPassword(Event.JoinMeetingNeedPasswordEvent event) {
        // Handled on the main thread. It closes the loading dialog and asks for a password.
        joinMeetingPassword();
    }

    /**
     * error dialog's password, join the dialog password event
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinMeetingPasswordError(Event.JoinMeetingPasswordErrorEvent event) {
        // A wrong password ends the pending request: the countdown stops, clicks are re-enabled
        // and the loading dialog closes.
        CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
        currentIsAllowClick = true;
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
            }
        });
    }

    /**
     * @param event interface error message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestError(Event.ResultCodeSendEvent event) {
        int code = event.getCode();
        if (code == 10000) {
            return;
        }
        // Acts only while this screen's loading dialog is showing, that is, while a join request
        // is in flight. Otherwise the click state is left alone.
        if (!LoadingDialogManager.getInstance().getDialogIsShow(canonicalName, startMeetingLoadingDialog)) {
            return;
        }
        CountDownManager.getInstance().stopTimer(canonicalName, clickCountDownTimer);
        currentIsAllowClick = true;
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
            }
        });
    }

    /**
     * An empty password keeps the dialog open with a hint. If the view model rejects the input,
     * for example because the name is empty, the dialog also stays open. Only an accepted request
     * blocks clicks, starts the timer, shows the loading dialog and cancels the password dialog.
     */
    private void joinMeetingPassword() {
        LoadingDialogManager.getInstance().dismissLoading(canonicalName, startMeetingLoadingDialog);
        JoinMeetingPasswordDialog joinMeetingPasswordDialog = new JoinMeetingPasswordDialog();
        final Dialog joinPasswordDialog = joinMeetingPasswordDialog.dialog(mContext);
        joinPasswordDialog.show();
        joinMeetingPasswordDialog.setCallClickSubmit(new JoinMeetingPasswordDialog.CallClickSubmit() {
            @Override
            public void onClickSubmit(String password) {
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.join_meeting_password_hint);
                    return;
                }
                boolean isJoin = startMeetingViewModel.joinMeeting(meetingValue.getMeetingSubjectValue(),
                        meetingValue.getMeetingNameValue(), meetingValue.getMeetingCodeValue(),
                        meetingValue.getMeetingId(), password);
                if (isJoin) {
                    currentIsAllowClick = false;
                    CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                    LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, startMeetingLoadingDialog);
                    joinPasswordDialog.cancel();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every timer registered under this activity's canonicalName, then stops EventBus
        // delivery to this activity.
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    /**
     * This is the click gate shared by the join button, the response observer, the timer and the
     * event handlers.
     */
    private boolean currentIsAllowClick = true;
    private boolean isJumpNewCall = false;
    private boolean isHttp = false;
    /**
     * Set by the personal-number switch's click handler and cleared by the code field's watcher.
     */
    private boolean isClickButton = false;

    @Override
    public void onClickLeftImg() {
        finish();
    }

    /**
     * An inner class, so its getters read the live views and the outer meetingId. The layout and
     * the join button both go through it.
     */
    public class MeetingValue {

        /**
         * Formats the order_meeting_host string with the typed name. In English a trailing space
         * is added, so the name "Ann" is inserted as "Ann ".
         */
        public String getMeetingSubjectValue() {
            return String.format(getResourceString(R.string.order_meeting_host),
                    dataStartBinding.startMeetingName.getText().toString() + (isEn() ? " " : ""));
        }

        public String getMeetingCodeValue() {
            return dataStartBinding.startMeetingCode.getText().toString();
        }

        public String getMeetingNameValue() {
            return dataStartBinding.startMeetingName.getText().toString();
        }

        /**
         * Returns the outer field, which can change after a response, rather than a copy taken
         * when this object was created.
         */
        public String getMeetingId() {
            return meetingId;
        }

        /**
         * Sends the meetingPwd from the intent, which may be null. If validation fails it returns
         * false and the screen state is untouched. Otherwise it starts the timer, blocks clicks,
         * shows the loading dialog and hides the keyboard.
         */
        public void joinMeeting() {
            boolean joinMeeting = startMeetingViewModel.joinMeeting(meetingValue.getMeetingSubjectValue(),
                    meetingValue.getMeetingNameValue(),
                    meetingValue.getMeetingCodeValue(), meetingValue.getMeetingId(), meetingPwd);
            if (joinMeeting) {
                // add countdown for click

                CountDownManager.getInstance().startTimer(canonicalName, clickCountDownTimer);
                currentIsAllowClick = false;
                isJumpNewCall = true;
                LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, startMeetingLoadingDialog);
                KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
            }
        }
    }
}

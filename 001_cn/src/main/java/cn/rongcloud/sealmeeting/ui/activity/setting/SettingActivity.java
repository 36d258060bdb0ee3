/*
 * Builds the settings screen from values cached in CacheManager, then keeps its views in step with
 * the EventBus events it receives while alive. Whether the screen was opened from the meeting list
 * or from inside a meeting is read once into isFromMain. That flag decides whether sign-out is
 * shown, whether host settings can appear, and whether meeting-end and device-request events act.
 * Host switch clicks send both switch states through SettingViewModel, whose LiveData answer
 * either writes them to the cache or resets them from it. A chosen resolution is cached and,
 * during a call, also posted for the call screen.
 */
package cn.rongcloud.sealmeeting.ui.activity.setting;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton;
import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.util.ResolutionType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Me" and meeting settings: portrait and name (opens the info screen), video resolution, the
 * debug panel switch, and, for the host inside a meeting, muting on entering and locking.
 */
public class SettingActivity extends BaseSealMeetingActivity {
    private SettingViewModel settingViewModel;
    /**
     * Set once in onCreate. It gates the sign-out button, the host settings, and the meeting-end
     * and device-request handlers.
     */
    private boolean isFromMain;
    private RoundImageView portrait;
    private TextView name;
    private TextView resolution;
    /**
     * Container of the two host switches; only showHostSettings changes its visibility.
     */
    private View hostSettings;
    private ListItemSwitchButton muteOnEnter;
    private ListItemSwitchButton lockMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_meeting_setting);
        settingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(SettingViewModel.class);
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_KEY);
        // A missing bundle and a missing flag both count as true, so in-meeting behaviour needs
        // the caller to pass false explicitly.
        isFromMain = bundle == null || bundle.getBoolean(IS_FROM_MAIN, true);
        ((CustomTitleBar) findViewById(R.id.mt_setting_title)).setCallLeftImgClick(this::finish);
        portrait = findViewById(R.id.mt_setting_portrait);
        name = findViewById(R.id.mt_setting_name);
        resolution = findViewById(R.id.mt_setting_resolution);
        hostSettings = findViewById(R.id.mt_setting_host);
        muteOnEnter = findViewById(R.id.mt_setting_mute_on_enter);
        lockMeeting = findViewById(R.id.mt_setting_lock);
        ListItemSwitchButton debug = findViewById(R.id.mt_setting_debug);
        Button logout = findViewById(R.id.mt_setting_logout);

        // Opens the info screen with IS_FROM_SPLASH false; onRestart reloads the name and portrait
        // when the user comes back.
        findViewById(R.id.mt_setting_info).setOnClickListener(v -> {
            Bundle info = new Bundle();
            info.putBoolean(IS_FROM_SPLASH, false);
            jumpActionAndSetData(InfoSetActivity.class, false, info);
        });
        resolution.setOnClickListener(v -> chooseResolution());
        debug.setChecked(CacheManager.getInstance().getIsOpenDebug());
        // The debug switch writes straight to the cache, with no server request.
        debug.setSwitchButtonChangedListener((b, checked) -> CacheManager.getInstance().cacheIsOpenDebug(checked));
        // The host switches start from the cache, and a failed request restores these same cached
        // values.
        muteOnEnter.setChecked(CacheManager.getInstance().getMeetingJoinIsCloseMic());
        lockMeeting.setChecked(CacheManager.getInstance().getMeetingLockStatus());
        // Either switch sends both current states, so the server always gets the pair exactly as
        // shown on screen.
        muteOnEnter.setSwitchButtonClickListener(v -> sendMeetingSetting());
        lockMeeting.setSwitchButtonClickListener(v -> sendMeetingSetting());
        // On success the shown states become the cached ones. On failure both switches are reset
        // from the cache, which undoes the click. Example: the cache holds lock false, the user
        // turns lock on, and the request fails, so lockMeeting goes back to false.
        settingViewModel.getMeetingSettingLiveData().observe(this, success -> {
            if (success) {
                CacheManager.getInstance().cacheMeetingJoinIsCloseMic(muteOnEnter.isChecked());
                CacheManager.getInstance().cacheMeetingStatusIsLock(lockMeeting.isChecked());
            } else {
                muteOnEnter.setChecked(CacheManager.getInstance().getMeetingJoinIsCloseMic());
                lockMeeting.setChecked(CacheManager.getInstance().getMeetingLockStatus());
            }
        });
        // Signing out is offered from the meeting list only, never inside a meeting.
        logout.setVisibility(isFromMain ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            // Signs out first, then closes every open activity rather than only this one.
            quitLogin();
            finishAllActivity();
        });
        showHostSettings();
        showUser(Uri.parse(CacheManager.getInstance().getUserPortrait()));
        // An empty cached resolution shows the 480 label in the current language. Nothing is
        // written to the cache until the user picks a resolution.
        resolution.setText(CacheManager.getInstance().getMeetingResolution().isEmpty()
                ? (isEn() ? ResolutionType.RESOLUTION_480.getContentEn() : ResolutionType.RESOLUTION_480.getContent())
                : CacheManager.getInstance().getMeetingResolution());
        // Registered here and unregistered in onDestroy, so the subscriber methods below only run
        // between the two.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    private void showUser(Uri uri) {
        name.setText(CacheManager.getInstance().getUserName());
        GlideManager.getInstance().loadCircleImg(uri, portrait);
    }

    /**
     * Host settings apply to the running meeting and only its host may change them.
     */
    private void showHostSettings() {
        // All three must hold: opened from inside a meeting, the call status flag is set, and the
        // cached host check passes for this user's id.
        boolean show = !isFromMain && CacheManager.getInstance().getMeetingCallStatus()
                && CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
        hostSettings.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void sendMeetingSetting() {
        settingViewModel.meetingSetting(CacheManager.getInstance().getMeetingId(), muteOnEnter.isChecked(), lockMeeting.isChecked());
    }

    private void chooseResolution() {
        // The picked index is used in both types and resolutions, so the declaration order of
        // ResolutionType must line up with this three-entry array.
        final ResolutionType[] types = ResolutionType.values();
        final RCRTCParamsType.RCRTCVideoResolution[] resolutions = {RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320,
                RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640, RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280};
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = isEn() ? types[i].getContentEn() : types[i].getContent();
        }
        new AlertDialog.Builder(this).setItems(labels, (dialog, which) -> {
            // The cache stores the label text, not the enum. The next screen therefore shows this
            // exact string, in the language that was active when it was chosen.
            CacheManager.getInstance().cacheMeetingResolution(labels[which]);
            resolution.setText(labels[which]);
            // Outside a call only the cache changes. During a call the matching RTC resolution is
            // also posted as an event.
            if (CacheManager.getInstance().getMeetingCallStatus()) {
                EventBus.getDefault().post(new Event.ChangeResolutionEvent(resolutions[which]));
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(Event.EndMeetingEvent event) {
        // Only the in-meeting instance closes when the meeting ends; a copy opened from the list
        // stays.
        if (!isFromMain) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHostChangeMicAndCamera(Event.SendJoinMeetingMicAndCameraStatusEvent event) {
        // Only the switch state changes here; this method does not write the cache.
        muteOnEnter.setChecked(event.isCloseMic());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHostChangeMeetingLockStatus(Event.SendJoinMeetingLockStatusEvent event) {
        lockMeeting.setChecked(event.isLock());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMeetingHostChangeToSelf(Event.MeetingHostChangeToSelfEvent event) {
        // Re-runs the three checks, so the host switches appear once this user becomes host.
        showHostSettings();
    }

    /**
     * A host's request to open a device is asked here while this screen is in front; the call
     * screen applies the answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetSelfDevice(LibEvent.RequestDeviceControlNtfyEvent event) {
        // Nothing happens when opened from the list or when the status is not the open operation;
        // otherwise a dialog asks the user.
        if (isFromMain || !OperationType.OPERATION_OPEN.getOperation().equals(event.getStatus())) {
            return;
        }
        showOpenDeviceRequestDialog(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserPortraitChangeEvent(Event.ThumbUriEvent event) {
        showUser(event.getUri());
    }

    /**
     * Back from the info screen: the name or portrait may have changed there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The portrait is re-read from the cache, since the info screen may have replaced it.
        showUser(Uri.parse(CacheManager.getInstance().getUserPortrait()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus, which ends the subscriptions started in onCreate.
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }
}

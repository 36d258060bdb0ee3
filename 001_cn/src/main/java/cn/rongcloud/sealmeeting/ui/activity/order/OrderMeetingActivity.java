/*
 * Collects a meeting schedule form and, once the server answers, sends the invitation as a pin.
 * The start time is picked in a date dialog followed by a time dialog, cached in CacheManager as
 * milliseconds and kept as text; the length comes from a list and the receivers from a pick
 * screen's result. The order button's binding reads the form through OrderEventValue, and the view
 * model posts the server's ScheduleRepo to getNetStateLiveData. onScheduled builds the pin content
 * from the form and the cached start and end times, then shows a toast, posts OrderSuccessEvent
 * and closes.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityOrderMeetingBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Schedule a meeting: subject, start time, length, optional password and live switch, and the
 * colleagues who get the invitation as a pin once the server has created the meeting.
 */
public class OrderMeetingActivity extends BaseSealMeetingActivity {
    /**
     * Matched in onActivityResult to recognise the receiver picker's answer.
     */
    private static final int PICK_RECEIVER_REQUEST_CODE = 101;
    /**
     * Builds the pattern \d{4}, so the password must be exactly four digits.
     */
    private static final int PWD_LENGTH = 4;
    private ActivityOrderMeetingBinding dataOrderBinding;
    private OrderMeetingViewModel orderMeetingViewModel;
    /**
     * Handed out as the same list by getReceiverIds, and copied only when the pin is built.
     */
    private final ArrayList<String> receiverIds = new ArrayList<>();
    /**
     * Empty until a start time is chosen.
     */
    private String startTimeText = "";
    /**
     * The chosen hours as listed by TimeUtil, without the h suffix; empty until a length is
     * chosen.
     */
    private String sustainText = "";

    /**
     * Values of the form, read by the order button's binding.
     */
    public class OrderEventValue {
        public String getMeetingTitle() {
            return dataOrderBinding.orderMeetingTitle.getText().toString();
        }

        public String getMeetingStartTime() {
            return startTimeText;
        }

        public String getMeetingEndTime() {
            return sustainText;
        }

        /**
         * The meeting number asked for: the user's personal number.
         */
        public String getMeetingIsUserSelfMeetingCodeStatus() {
            return CacheManager.getInstance().getUserPersonalMeetingNumber();
        }

        /**
         * Empty without a password; a password that is not 4 digits gives the view model's error
         * marker.
         */
        public String getMeetingPwd() {
            // With the password switch off, no password is sent, whatever the field holds.
            if (!dataOrderBinding.orderMeetingPassword.isChecked()) {
                return "";
            }
            String pwd = dataOrderBinding.orderMeetingEditPwd.getText().toString();
            // Example: 0123 is returned as typed, while 123 or 12a4 gives the view model's error
            // marker.
            return pwd.matches("\\d{" + PWD_LENGTH + "}") ? pwd : orderMeetingViewModel.getPasswordError();
        }

        public boolean isEnableLive() {
            return dataOrderBinding.orderMeetingLive.isChecked();
        }

        public ArrayList<String> getReceiverIds() {
            return receiverIds;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataOrderBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_meeting);
        orderMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(OrderMeetingViewModel.class);
        dataOrderBinding.setLifecycleOwner(this);
        dataOrderBinding.setOrderMeetingViewModel(orderMeetingViewModel);
        // Each getter reads the views or fields at call time, so the binding always sees the
        // current form.
        dataOrderBinding.setEventOrder(new OrderEventValue());
        dataOrderBinding.orderTitleBar.setCallLeftImgClick(this::finish);
        dataOrderBinding.orderChooseStartTime.setOnClickListener(v -> chooseStartTime());
        dataOrderBinding.orderSustainTime.setOnClickListener(v -> chooseSustainTime());
        // Both password views start hidden to match the switch's initial off state, and the
        // listener below keeps them in step.
        dataOrderBinding.orderMeetingEditPwd.setVisibility(View.GONE);
        dataOrderBinding.orderMeetingEditView.setVisibility(View.GONE);
        dataOrderBinding.orderMeetingPassword.setSwitchButtonChangedListener((buttonView, isChecked) -> {
            dataOrderBinding.orderMeetingEditPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            dataOrderBinding.orderMeetingEditView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        dataOrderBinding.rlMeetingPinReceipt.setOnClickListener(v -> RouterFactory.getInstance().startPickActivityForResult(
                this, "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity", PICK_RECEIVER_REQUEST_CODE,
                null, null, 500, 0, From.PIN_ADD_MEMBER_SELECT.getFrom()));
        // onScheduled runs for every value the view model posts, null included.
        orderMeetingViewModel.getNetStateLiveData().observe(this, this::onScheduled);
    }

    /**
     * Both dialogs open at the current date and time. Example: picking a day and then 14:30 caches
     * that day at 14:30 with seconds set to zero, and shows it in PinUtil.SHARE_TIME_FORMAT.
     */
    private void chooseStartTime() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> new TimePickerDialog(this, (timeView, hour, minute) -> {
            Calendar start = Calendar.getInstance();
            // DatePickerDialog's month is zero-based like Calendar's, so it passes straight
            // through.
            start.set(year, month, day, hour, minute, 0);
            CacheManager.getInstance().cacheMeetingStartTime(start.getTimeInMillis());
            startTimeText = TimeUtil.formatTimeSimpleToString(start.getTimeInMillis(), PinUtil.SHARE_TIME_FORMAT);
            dataOrderBinding.orderChooseStartTime.setText(startTimeText);
            // Once a length has been chosen, TimeUtil.getEndTime runs again with it after the
            // start changes.
            if (!sustainText.isEmpty()) {
                TimeUtil.getEndTime(sustainText);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Lengths in hours, as TimeUtil offers them; the end time follows the chosen start.
     */
    private void chooseSustainTime() {
        List<String> hours = TimeUtil.getSustainTime();
        new AlertDialog.Builder(this).setItems(hours.toArray(new String[0]), (dialog, which) -> {
            sustainText = hours.get(which);
            // The list entry is kept without the unit; the h is added only for display.
            dataOrderBinding.orderSustainTime.setText(sustainText + "h");
            TimeUtil.getEndTime(sustainText);
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request, a cancel or missing data leaves the earlier receivers untouched.
        if (requestCode != PICK_RECEIVER_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<StaffInfo> selected = data.getParcelableArrayListExtra("selectedContacts");
        // A new pick replaces the earlier receivers rather than adding to them.
        receiverIds.clear();
        if (selected != null) {
            for (StaffInfo staffInfo : selected) {
                // The current user is dropped, so the shown count is the number of other
                // receivers.
                if (!staffInfo.getUserId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    receiverIds.add(staffInfo.getUserId());
                }
            }
        }
        dataOrderBinding.meetingPinTvReceiptNumberOne.setText(String.valueOf(receiverIds.size()));
    }

    /**
     * The server's answer: null is a failure (its message was shown already); otherwise the
     * invitation goes to the receivers and the list screen is told.
     */
    private void onScheduled(ScheduleRepo scheduleRepo) {
        // A null result means scheduling failed and nothing is sent.
        if (scheduleRepo == null) {
            return;
        }
        // A fresh OrderEventValue reads the form as it is now, so the password can be empty, the
        // typed digits or the error marker.
        OrderEventValue value = new OrderEventValue();
        String pwd = value.getMeetingPwd();
        long start = CacheManager.getInstance().getMeetingStartTime();
        // The length is the cached end time minus the cached start time, formatted in hours by
        // TimeUtil.formatHours.
        String content = PinUtil.createPinContent(this, value.getMeetingTitle(),
                TimeUtil.formatTimeSimpleToString(start, PinUtil.SIMPLE_DATE_FORMAT),
                TimeUtil.formatHours(CacheManager.getInstance().getMeetingEndTime() - start),
                pwd, scheduleRepo.getNumber(), scheduleRepo.getId());
        PinMessageInfo pinMessageInfo = new PinMessageInfo();
        // A copy, so later changes to receiverIds do not alter the pin being sent.
        pinMessageInfo.setReceiptIdList(new ArrayList<>(receiverIds));
        pinMessageInfo.setContent(content);
        // On success the pin is announced and saved to both the outbox and the all box.
        PinTask.getInstance().createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo data) {
                EventBus.getDefault().post(new PinEvent.PinSentEvent(data));
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), data);
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), data);
            }
        });
        // These run as soon as createPin has been started, not after its callback, so the screen
        // may already be closed when the pin succeeds; the callback touches no views.
        ToastUtil.showToast(getString(R.string.mt_order_success));
        EventBus.getDefault().post(new Event.OrderSuccessEvent());
        finish();
    }
}

/*
 * Checks the meeting-scheduling form, shows a toast and stops at the first failed check, then asks
 * MeetingModel to schedule the meeting and passes the result's data into a LiveData the screen
 * observes. The start and end times sent come from CacheManager; the string time arguments are
 * only checked for emptiness.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

import java.util.ArrayList;

public class OrderMeetingViewModel extends ViewModel {
    private MeetingModel meetingModel;
    private MutableLiveData<ScheduleRepo> netStateLiveData;

    /**
     * Sentinel password value; callers get it from getPasswordError and pass it in to mark a
     * malformed password.
     */
    private final String PASS_WORD_ERROR = "error";


    public OrderMeetingViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
        netStateLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<ScheduleRepo> getNetStateLiveData() {
        return this.netStateLiveData;
    }

    /**
     * postValue hands the value to the main thread later, so several quick posts may arrive as
     * only the last one.
     */
    public void setNetStateLiveData(ScheduleRepo scheduleRepo) {
        this.netStateLiveData.postValue(scheduleRepo);
    }

    /**
     * 预约会议按钮
     */
    public void orderMeeting(String title, String startTime, String endTime, String desc, String password, boolean enableWaitingRoom, ArrayList<String> sendCc) {
        // The title and password must be non-null, because trim and equals are called on them
        // directly.
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.showToast(R.string.order_meeting_title_null);
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            ToastUtil.showToast(R.string.order_meeting_start_null);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToast(R.string.order_meeting_sustain_null);
            return;
        }
        // Equal start and end times pass this check; only a start later than the end is rejected.
        if (CacheManager.getInstance().getMeetingStartTime() > CacheManager.getInstance().getMeetingEndTime()) {
            ToastUtil.showToast(R.string.order_meeting_sustain_error);
            return;
        }
        if (password.equals(PASS_WORD_ERROR)) {
            ToastUtil.showToast(R.string.order_meeting_pwd_format_error);
            return;
        }
        if (sendCc == null || sendCc.isEmpty()) {
            ToastUtil.showToast(R.string.meeting_joined_number_is_empty);
            return;
        }

        // Each value the returned LiveData emits posts its data payload to netStateLiveData.
        meetingModel.scheduleMeeting(title, CacheManager.getInstance().getMeetingStartTime(), CacheManager.getInstance().getMeetingEndTime(), desc, password, enableWaitingRoom).observeForever(new Observer<NetResult<ScheduleRepo>>() {
            @Override
            public void onChanged(NetResult<ScheduleRepo> entityStringNetResult) {
                setNetStateLiveData(entityStringNetResult.getData());
            }
        });
    }

    public String getPasswordError() {
        return PASS_WORD_ERROR;
    }

}

/*
 * Checks the join input and passes it to MeetingModel, then republishes the data of each network
 * result through one LiveData that the start screen observes. joinMeeting returns false with a
 * toast, and makes no request, when the name or the number is empty. A true result only means the
 * request was started.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

public class StartMeetingViewModel extends ViewModel {

    private MeetingModel meetingModel;

    private MutableLiveData<JoinMeetingRepo> joinMeetingMutableLiveData;

    public StartMeetingViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
        joinMeetingMutableLiveData = new MutableLiveData<>();
    }


    public boolean joinMeeting(final String meetingSubject, final String userName,
                               final String meetingNumber, final String meetingId, final String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(R.string.start_tv_meeting_name_null);
            return false;
        }
        if (TextUtils.isEmpty(meetingNumber)) {
            ToastUtil.showToast(R.string.start_tv_meeting_code_null);
            return false;
        }
        MutableLiveData<NetResult<JoinMeetingRepo>> liveData = meetingModel.joinMeeting(meetingSubject, userName,
                meetingNumber, meetingId, password);
        // observeForever takes no lifecycle owner, so the result is delivered even while the
        // screen is not active.
        liveData.observeForever(new Observer<NetResult<JoinMeetingRepo>>() {
            @Override
            public void onChanged( NetResult<JoinMeetingRepo> result) {
                // The number is cached for every result before its data is checked. A result
                // without data posts null, which the activity treats as an error.
                CacheManager.getInstance().cacheMeetingCallCode(meetingNumber);
                JoinMeetingRepo repo = result.getData();
                setJoinMeetingMutableLiveData(repo);
            }
        });
        return true;
    }


    public MutableLiveData<JoinMeetingRepo> getJoinMeetingMutableLiveData() {
        return joinMeetingMutableLiveData;
    }

    public void setJoinMeetingMutableLiveData(JoinMeetingRepo joinMeetingRepo) {
        // postValue can be called from any thread. Several posts made close together may reach
        // observers as only the latest one.
        joinMeetingMutableLiveData.postValue(joinMeetingRepo);
    }


}

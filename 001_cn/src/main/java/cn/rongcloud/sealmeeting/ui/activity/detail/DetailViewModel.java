/*
 * Backs a meeting-detail screen by fetching participants' user info through MeetingModel into
 * listMutableLiveData, and by deleting a meeting, which publishes a success flag and posts a
 * main-list removal event on the EventBus. Both requests are observed with observeForever, so
 * their results arrive without any lifecycle owner. The delete-result LiveData is created lazily
 * by either its getter or its setter, so a caller may subscribe before or after the first result
 * is posted.
 */
package cn.rongcloud.sealmeeting.ui.activity.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议详情
 */
public class DetailViewModel extends ViewModel {

    private MeetingModel meetingModel;
    private MutableLiveData<List<MeetingUserInfoRepo>> listMutableLiveData = new MutableLiveData<>();
    /**
     * Created on first use by the getter or the setter, and both then share this one instance.
     */
    private MutableLiveData<Boolean> deleteMeetingMutableLiveData;

    public DetailViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getListMutableLiveData() {
        return listMutableLiveData;
    }

    public MutableLiveData<Boolean> getDeleteMeetingMutableLiveData() {
        if (deleteMeetingMutableLiveData == null) {
            deleteMeetingMutableLiveData = new MutableLiveData<>();
        }
        return deleteMeetingMutableLiveData;
    }

    public void setDeleteMeetingMutableLiveData(Boolean value) {
        if (deleteMeetingMutableLiveData == null) {
            deleteMeetingMutableLiveData = new MutableLiveData<>();
        }
        // postValue lets this run off the main thread; several posts made before the main thread
        // runs collapse into one, so observers see only the latest flag.
        deleteMeetingMutableLiveData.postValue(value);
    }

    /**
     * 获取用户信息头像
     */
    public void meetingUserInfo(String userId, List<String> anotherUserIds) {
        // Each call adds a new permanent observer to the model's LiveData, and every emission
        // replaces the whole list with netResult.getData().
        meetingModel.meetingUserInfo(userId, anotherUserIds).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> netResult) {
                listMutableLiveData.setValue(netResult.getData());
            }
        });
    }

    /**
     * 删除会议
     */
    public void deleteMeeting(String receiverId) {
        // An empty id shows the error toast and sends no request; receiverId must be non-null to
        // reach this check.
        if (receiverId.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData netStateLiveData = meetingModel.deleteMeeting(receiverId);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Fires on every net-state change until the delete succeeds, posting the current
                // success flag each time.
                setDeleteMeetingMutableLiveData(netStateLiveData.isSuccess());
                // The list-removal event is posted once, only after the delete succeeded.
                if (netStateLiveData.isSuccess()) {
                    // Removing the observer here stops later flags and keeps the removal event
                    // from being posted twice.
                    netStateLiveData.getNetStateMutableLiveData().removeObserver(this);
                    EventBus.getDefault().post(new Event.DeleteMeetingMainListEvent(receiverId));
                }
            }
        });
    }
}

package cn.rongcloud.sealmeeting.ui.activity.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;

/**
 * Holds the result of changing the meeting settings (mute on entering, lock) from the settings
 * screen.
 */
public class SettingViewModel extends ViewModel {
    private final MeetingModel meetingModel;
    private final MutableLiveData<Boolean> meetingSettingLiveData = new MutableLiveData<>();

    public SettingViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    public MutableLiveData<Boolean> getMeetingSettingLiveData() {
        return meetingSettingLiveData;
    }

    /**
     * Sends both settings; the outcome is posted once the request ends.
     */
    public void meetingSetting(String meetingId, boolean muteOnEnter, boolean lockMeeting) {
        // The outcome is posted on every change of the request's net state. Because postValue is
        // used, this may be called off the main thread, and observers get the value on the main
        // thread.
        NetStateLiveData<?> result = meetingModel.meetingSetting(meetingId, muteOnEnter, lockMeeting);
        result.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                meetingSettingLiveData.postValue(result.isSuccess());
            }
        });
    }
}

/*
 * Holds the LiveData the whiteboard screen observes and starts the create, delete and end-meeting
 * requests through ControlModel. Each request method observes the NetStateLiveData that
 * ControlModel returns, using observeForever, and relays the outcome with postValue into one of
 * three MutableLiveData fields, so callers may invoke them from any thread. A failed create posts
 * null, which WhiteActivity treats as failure. Delete and end post true only on success and post
 * nothing otherwise.
 */
package cn.rongcloud.sealmeeting.ui.activity.white;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;

public class WhiteViewModel extends ViewModel {
  //创建白板
  private MutableLiveData<CreateWhiteRepo> createWhiteRepoMutableLiveData;
  //删除白板
  private MutableLiveData<Boolean> deleteWhiteRepoMutableLiveData;
  //挂断电话
  private MutableLiveData<Boolean> endMeetingRepoMutableLiveData;
  private ControlModel controlModel;

  /**
   * ControlModel is supplied from outside; WhiteActivity obtains this view model through
   * CommonViewModelFactory.
   */
  public WhiteViewModel(ControlModel controlModel) {
    this.controlModel = controlModel;
    createWhiteRepoMutableLiveData = new MutableLiveData<>();
    deleteWhiteRepoMutableLiveData = new MutableLiveData<>();
    endMeetingRepoMutableLiveData = new MutableLiveData<>();
  }

  public MutableLiveData<CreateWhiteRepo> getCreateWhiteRepoMutableLiveData() {
    return createWhiteRepoMutableLiveData;
  }

  /**
   * Uses postValue, so observers get the value on the main thread and only the latest of several
   * quick posts.
   */
  public void setCreateWhiteRepoMutableLiveData(CreateWhiteRepo createWhiteRepo) {
    createWhiteRepoMutableLiveData.postValue(createWhiteRepo);
  }

  public MutableLiveData<Boolean> getEndMeeRepoMutableLiveData() {
    return endMeetingRepoMutableLiveData;
  }

  public void setEndMeetingRepoMutableLiveData(Boolean finish) {
    endMeetingRepoMutableLiveData.postValue(finish);
  }

  public MutableLiveData<Boolean> getDeleteWhiteRepoMutableLiveData() {
    return deleteWhiteRepoMutableLiveData;
  }

  public void setDeleteWhiteRepoMutableLiveData(Boolean delete) {
    deleteWhiteRepoMutableLiveData.postValue(delete);
  }

  /**
   * Returns false without sending a request when meetingId is empty; true means only that a
   * request was started, not that it succeeded.
   */
  public boolean createWhiteMeeting(String meetingId) {
    if (TextUtils.isEmpty(meetingId)) {
      return false;
    }
    NetStateLiveData<NetResult<CreateWhiteRepo>> targetWhite = controlModel.createWhiteMeeting(meetingId);
    // Posts null on any net-state change that is not a success, so the screen still gets an answer
    // when no data arrives.
    targetWhite.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        if (!targetWhite.isSuccess()) {
          setCreateWhiteRepoMutableLiveData(null);
        }
      }
    });
    targetWhite.observeForever(new Observer<NetResult<CreateWhiteRepo>>() {
      @Override
      public void onChanged(NetResult<CreateWhiteRepo> createWhiteRepoNetResult) {
        // The response data is posted as is, whatever getData returns.
        setCreateWhiteRepoMutableLiveData(createWhiteRepoNetResult.getData());
      }
    });
    return true;
  }
  public void deleteWhiteMeeting(String roomUUid) {
    // An empty uuid sends no request.
    if (TextUtils.isEmpty(roomUUid)) {
      return;
    }
    NetStateLiveData<?> targetWhite = controlModel.deleteWhiteRoom(roomUUid);
    targetWhite.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        // True is posted only on success; a failed delete posts nothing.
        if (targetWhite.isSuccess()) {
          setDeleteWhiteRepoMutableLiveData(true);
        }
      }
    });
  }

  public void endMeeting(String meetingId) {
    // An empty meeting id sends no request; success posts true, failure posts nothing.
    if (meetingId.isEmpty()) {
      return;
    }

    NetStateLiveData<?> targetRoom = controlModel.endMeeting(meetingId);
    targetRoom.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        if (targetRoom.isSuccess()) {
          setEndMeetingRepoMutableLiveData(true);
        }
      }
    });
  }

}

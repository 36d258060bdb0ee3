// Stand-in for the IM UI kit's input bar state shared between the bar and its conversation fragment.
package io.rong.imkit.conversation.extension;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RongExtensionViewModel extends ViewModel {
    private final MutableLiveData<InputMode> mInputModeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mExtensionBoardState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mSoftInputState = new MutableLiveData<>();

    public MutableLiveData<InputMode> getInputModeLiveData() {
        return mInputModeLiveData;
    }

    public MutableLiveData<Boolean> getExtensionBoardState() {
        return mExtensionBoardState;
    }

    public MutableLiveData<Boolean> getSoftInputState() {
        return mSoftInputState;
    }

    public void setSoftInputKeyBoard(boolean show) {
        mSoftInputState.postValue(show);
    }

    public void collapseExtensionBoard() {
        mExtensionBoardState.postValue(false);
        mInputModeLiveData.postValue(InputMode.NormalMode);
    }
}

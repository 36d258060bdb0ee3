/*
 * Pairs a result LiveData with a second LiveData of integer result codes. Each post method sets
 * the success flag and then posts the code, and postValueAndSuccess posts the value first.
 */
package cn.rongcloud.common.net;

import androidx.lifecycle.MutableLiveData;

/**
 * 携带请求状态的 LiveData：值为请求结果，状态 LiveData 为结果码。
 * 结果码为 ErrorCode.SUCCESS 时 isSuccess 为 true；它在状态发出前设置，值也先于状态发出，
 * 状态观察者里可直接读取 isSuccess 与 getValue
 */
public class NetStateLiveData<T> extends MutableLiveData<T> {
    private final MutableLiveData<Integer> netStateMutableLiveData = new MutableLiveData<>();
    /**
     * Volatile because the post methods may run on worker threads, while observers read it on the
     * main thread.
     */
    private volatile boolean success;

    public MutableLiveData<Integer> getNetStateMutableLiveData() {
        return netStateMutableLiveData;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 请求完成但没有数据
     */
    public void postSuccess(int code) {
        // Only the code is posted, and the current value is left as it is.
        success = code == ErrorCode.SUCCESS.getCode();
        netStateMutableLiveData.postValue(code);
    }

    /**
     * 请求完成并带回结果
     */
    public void postValueAndSuccess(int code, T value) {
        success = code == ErrorCode.SUCCESS.getCode();
        postValue(value);
        netStateMutableLiveData.postValue(code);
    }

    /**
     * 请求失败，值保持不变
     */
    public void postError(int code) {
        success = false;
        netStateMutableLiveData.postValue(code);
    }
}

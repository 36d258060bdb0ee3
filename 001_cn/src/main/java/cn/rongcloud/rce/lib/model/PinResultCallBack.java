/*
 * Callback for an operation that reports progress and then ends either in success or in a failure
 * carrying an RceErrorCode.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.RceErrorCode;

/**
 * 带进度的无结果回调
 */
public interface PinResultCallBack {
    void onSuccess();

    void onFail(RceErrorCode errorCode);

    void onProgress(int progress);
}

/*
 * Moves download results and progress onto the UI thread by posting each call to the TaskManager
 * UI handler; subclasses implement the OnUiThread methods.
 */
package com.ixdabex.worklib.net;

/**
 * 下载结果与进度回调，结果都转到 UI 线程（需先调用 TaskManager.init）
 */
public abstract class PinResultCallBack {

    public final void onSuccess() {
        // These methods are final so callbacks always pass through the handler, and posts run in
        // the order they are made, so a progress post runs before a later success post.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread();
            }
        });
    }

    public final void onProgress(final int progress) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressOnUiThread(progress);
            }
        });
    }

    public final void onFail(final ErrorCode errorCode) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread();

    public abstract void onProgressOnUiThread(int progress);

    /**
     * 默认不处理失败
     */
    public void onFailOnUiThread(ErrorCode errorCode) {
    }
}

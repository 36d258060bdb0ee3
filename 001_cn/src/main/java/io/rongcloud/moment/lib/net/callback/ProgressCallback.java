package io.rongcloud.moment.lib.net.callback;

/**
 * 上传/下载进度回调，progress 为 0-100 的百分比。
 */
public interface ProgressCallback {
    /**
     * Called on the reading thread after every read, often with the same value.
     */
    void onProgress(int progress);
}

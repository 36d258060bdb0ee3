package cn.rongcloud.rce.lib.net;

/**
 * 上传、下载进度回调
 */
public interface ProgressCallback {
    /**
     * @param progress 进度百分比 0 - 100
     */
    void onProgress(int progress);
}

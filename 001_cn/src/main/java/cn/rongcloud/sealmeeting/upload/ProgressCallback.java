package cn.rongcloud.sealmeeting.upload;

/**
 * Upload progress in percent of the body written.
 */
public interface ProgressCallback {
    /**
     * A percentage; e.g. 512 of 2048 bytes written gives 25.
     */
    void onProgress(int progress);
}

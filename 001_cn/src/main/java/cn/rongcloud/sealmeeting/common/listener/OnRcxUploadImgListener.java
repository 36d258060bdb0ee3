package cn.rongcloud.sealmeeting.common.listener;

/**
 * Result of uploading an image to the self-hosted media server: the file's URL or the error.
 */
public interface OnRcxUploadImgListener {
    /**
     * Gets the uploaded file's URL; a failure arrives through onError instead.
     */
    void onSuccess(String url);

    void onError(String msg);
}

package cn.rongcloud.sealmeeting.common.listener;

/**
 * Soft keyboard shown or hidden, as seen from the root view's layout changes.
 */
public interface OnGlobalChangeLinstener {
    void onShow();

    /**
     * The counterpart of onShow, called when the keyboard is hidden again.
     */
    void onBackUp();
}

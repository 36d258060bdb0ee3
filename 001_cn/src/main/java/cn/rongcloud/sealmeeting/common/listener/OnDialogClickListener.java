package cn.rongcloud.sealmeeting.common.listener;

/**
 * Button clicks of a two-button dialog; both do nothing unless overridden.
 */
public abstract class OnDialogClickListener {
    /**
     * An abstract class rather than an interface, so a caller can leave either button as this
     * no-op.
     */
    public void onPositive() {
    }

    public void onNegative() {
    }
}

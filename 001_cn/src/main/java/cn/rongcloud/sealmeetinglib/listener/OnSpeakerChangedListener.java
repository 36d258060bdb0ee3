package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of setting or unsetting the speaker.
 */
public interface OnSpeakerChangedListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}

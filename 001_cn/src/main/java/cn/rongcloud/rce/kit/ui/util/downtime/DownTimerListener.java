/*
 * Callback pair to which DownTimer forwards its countdown ticks and its completion.
 */
package cn.rongcloud.rce.kit.ui.util.downtime;

/**
 * 倒计时回调：每个间隔回调一次 onTick，结束时回调 onFinish
 */
public interface DownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}

/*
 * Wraps Android's CountDownTimer so that only one countdown runs per instance, and forwards its
 * ticks and its end to a DownTimerListener. startDown cancels any running timer before creating a
 * new one. The downing flag tracks whether a countdown is in progress until it finishes or
 * stopDown is called.
 */
package cn.rongcloud.rce.kit.ui.util.downtime;

import android.os.CountDownTimer;

/**
 * 倒计时器（如获取验证码后的 60 秒等待）。再次开始会先停掉上一次的计时
 */
public class DownTimer {
    private static final long DEFAULT_INTERVAL = 1000L;
    private DownTimerListener listener;
    private CountDownTimer timer;
    /**
     * True from startDown until onFinish or stopDown.
     */
    private boolean downing;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millisInFuture) {
        startDown(millisInFuture, DEFAULT_INTERVAL);
    }

    public void startDown(long millisInFuture, long countDownInterval) {
        // Cancelling first keeps an old timer from firing ticks into the same listener alongside
        // the new one.
        stopDown();
        downing = true;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read on each tick, so it can be set or swapped while a countdown
                // runs.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                downing = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * 停止计时，不回调 onFinish
     */
    public void stopDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        downing = false;
    }

    public boolean isDwoning() {
        return downing;
    }
}

// Stand-in for the IM client library's CountDownTimer, written from its callers (held as a field type only).
package io.rong.common;

/** Counts down to a time, ticking at an interval, on the thread's looper. */
public abstract class CountDownTimer extends android.os.CountDownTimer {
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}

/*
 * Pairs one code with the end of its time window so a caller can show a countdown;
 * getCurrentSecond returns milliseconds left, clamped at zero.
 */
package com.garvotor.epassbase.otp;

/**
 * 一个时间窗口内的口令
 */
public class TokenCode {

    public final String code;
    /** 本窗口结束的时刻，毫秒 */
    public final long until;

    public TokenCode(String code, long until) {
        this.code = code;
        this.until = until;
    }

    public String getCurrentCode() {
        return code;
    }

    /**
     * 当前口令还剩的时间（毫秒，倒计时控件直接使用），窗口已过时为 0
     */
    public long getCurrentSecond() {
        return Math.max(0, until - System.currentTimeMillis());
    }
}

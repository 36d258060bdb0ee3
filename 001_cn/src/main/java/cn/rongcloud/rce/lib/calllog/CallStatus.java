/*
 * Maps each call outcome to a fixed int through getValue, so the stored numbers do not depend on
 * constant order.
 */
package cn.rongcloud.rce.lib.calllog;

/**
 * 通话结果，数值与 t_call_log_detail.call_status 一致
 */
public enum CallStatus {
    OUTGOING(0),
    INCOMING(1),
    MISSED(2);

    private final int value;

    CallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

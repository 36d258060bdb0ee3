/*
 * Maps each call kind to a fixed int through getValue, so the stored numbers do not depend on
 * constant order.
 */
package cn.rongcloud.rce.lib.calllog;

/**
 * 通话类型，数值与 t_call_log_detail.call_type 一致
 */
public enum CallType {
    AUDIO(0),
    VIDEO(1),
    CONFERENCE(2);

    private final int value;

    CallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Names the two status ints of an interaction message; getValue returns 0 or 1.
 */
package io.rongcloud.moment.lib.model;

/**
 * 互动消息状态：0 正常，1 对应的评论已删除。
 */
public enum HistoryMsgStatus {
    NORMAL(0),
    DELETED(1);

    private final int value;

    HistoryMsgStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package io.rongcloud.moment.lib.model;

/**
 * 打开互动消息页的来源，随 intent 的 "moment_from" 传递。
 */
public enum MomentFrom {
    // 点击列表头部的未读消息提示
    UNREAD_MESSAGE(1);

    private final int from;

    MomentFrom(int from) {
        this.from = from;
    }

    /**
     * This number is what goes into the intent, not the ordinal, so adding constants keeps old
     * values.
     */
    public int getFrom() {
        return from;
    }
}

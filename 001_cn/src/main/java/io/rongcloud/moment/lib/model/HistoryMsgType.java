package io.rongcloud.moment.lib.model;

/**
 * 互动消息类型：1 评论，2 点赞（与 MomentsCommentMessage 的 commentType 相同）。
 */
public enum HistoryMsgType {
    COMMENT(1),
    LIKE(2);

    private final int value;

    HistoryMsgType(int value) {
        this.value = value;
    }

    /**
     * Compare with HistoryMsgRepo.getType(); there is no lookup from an int here.
     */
    public int getValue() {
        return value;
    }
}

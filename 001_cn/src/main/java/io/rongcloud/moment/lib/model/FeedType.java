/*
 * Maps each feed kind to the int the server uses, and getValue gives it back; for example,
 * TYPE_VIDEO gives 4.
 */
package io.rongcloud.moment.lib.model;

/**
 * 动态类型，与 FeedRepo.type 的取值一致；列表的 ItemType 使用相同的值。
 */
public enum FeedType {
    TYPE_TEXT(1),
    TYPE_IMAGE(2),
    TYPE_TEXT_AND_IMAGE(3),
    TYPE_VIDEO(4);

    private final int value;

    FeedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

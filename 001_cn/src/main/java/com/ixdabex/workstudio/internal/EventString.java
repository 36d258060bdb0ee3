/*
 * Immutable event that pairs an integer type code with a text message.
 */
package com.ixdabex.workstudio.internal;

/**
 * 带类型码的文字事件，例如点击搜索历史
 */
public class EventString {
    /**
     * Code for a search-history click; compare getCode against it.
     */
    public static final int SearchHistory = 1;

    private final int code;
    private final String message;

    public EventString(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

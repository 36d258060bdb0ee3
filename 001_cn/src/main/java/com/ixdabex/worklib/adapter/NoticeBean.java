/*
 * Holds one notice's title, which is exposed through a getter only.
 */
package com.ixdabex.worklib.adapter;

/**
 * 工作台顶部滚动通知
 */
public class NoticeBean {
    private String title;

    public String getTitle() {
        return title;
    }
}

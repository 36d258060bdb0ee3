/*
 * Holds one message search hit in public fields set one by one, with no checks, so null values
 * pass straight through.
 */
package com.ixdabex.workstudio.adapter.searchtype;

import android.net.Uri;

/**
 * 综合搜索中一条会话的消息结果：会话头像、名称与匹配内容
 */
public class MessageInfo {
    public Uri uri;
    public String title;
    public String message;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

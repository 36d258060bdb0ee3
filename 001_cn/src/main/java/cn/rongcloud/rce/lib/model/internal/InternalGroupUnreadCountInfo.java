/*
 * Gson reads unread_count into an int, which stays 0 when the response leaves it out.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 待处理的入群申请数
 */
public class InternalGroupUnreadCountInfo {
    @SerializedName("unread_count")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}

/*
 * Holds the unread count and the sender id Gson reads; count is 0 when the key is missing.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 未读互动消息数，以及最新一条未读消息的发送人（列表头部显示其头像）。
 */
public class UnreadCountRepo {
    private int count;
    @SerializedName("user_id")
    private String userId;

    public int getCount() {
        return count;
    }

    public String getUserId() {
        return userId;
    }
}

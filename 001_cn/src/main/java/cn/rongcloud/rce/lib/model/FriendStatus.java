/*
 * Friend request states, each with a fixed integer, plus a reverse lookup from int.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 好友请求状态，数值与服务器及 t_friend_request.state 一致
 */
public enum FriendStatus {
    /**
     * 自己发出的请求，等待对方同意
     */
    INVITING(0),
    /**
     * 收到的请求，等待自己同意
     */
    INVITED(1),
    ACCEPT(2),
    TIME_OUT(3);

    private final int value;

    FriendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the four constants for an exact match. Any unmatched value, such as -1 or 4, returns
     * INVITING instead of failing.
     */
    public static FriendStatus valueOf(int value) {
        for (FriendStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return INVITING;
    }
}

/*
 * Ties each kind of user to the integer code used for user_type, from 0 for STAFF to 3 for
 * APPLICATION. The int lookup scans the constants in declaration order and returns the first whose
 * code matches.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 用户类型，数值与服务器和数据库中的 user_type 一致
 */
public enum UserType {
    STAFF(0),
    VISITOR(1),
    ROBOT(2),
    APPLICATION(3);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知数值按 STAFF 处理
     */
    public static UserType valueOf(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}

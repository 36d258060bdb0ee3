/*
 * Enum of organization node kinds, each tied to a fixed int code, with a reverse lookup by code.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 组织架构中节点的类型，数值与服务器及 t_organization_member 的 type / parent_type 一致
 */
public enum OrganizationType {
    STAFF(0),
    DEPARTMENT(1),
    NORMAL_COMPANY(2),
    INDEPENDENT_COMPANY(3);

    private final int value;

    OrganizationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order; a code outside 0 to 3, such as 7, returns STAFF rather than
     * failing.
     */
    public static OrganizationType valueOf(int value) {
        for (OrganizationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}

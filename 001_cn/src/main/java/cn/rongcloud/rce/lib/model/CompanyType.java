/*
 * Maps company types to the integers used in JSON, with a lenient reverse lookup.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 公司类型：普通公司属于上级组织，独立公司自成一棵组织树
 */
public enum CompanyType {
    NORMAL(0),
    INDEPENDENT(1);

    private final int value;

    CompanyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 1 maps to NORMAL; for example, 5 gives NORMAL.
     */
    public static CompanyType valueOf(int value) {
        return value == INDEPENDENT.value ? INDEPENDENT : NORMAL;
    }
}

/*
 * Immutable pair of id and display name; ContactFragment's adapter casts department row data to it
 * when binding the row.
 */
package cn.rongcloud.contactx.portal;

/**
 * 通讯录首页的部门条目
 */
public class ContactDepartItemInfo {
    private final String id;
    private final String displayName;

    public ContactDepartItemInfo(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}

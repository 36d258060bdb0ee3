/*
 * Two read-only strings, name and typeId, with getters only.
 */
package com.ixdabex.workstudio.internal;

/**
 * 门户通知的一个栏目：名称与栏目 id（作为通知公告的 appId）
 */
public class NotificationPortal {
    private String name;
    private String typeId;

    public String getName() {
        return name;
    }

    public String getTypeId() {
        return typeId;
    }
}

/*
 * Ordering entry. The id and name are fixed at construction, while show can be toggled.
 */
package com.ixdabex.workstudio.internal;

/**
 * 首页栏目的排序项：栏目 id、名称、是否显示（以 JSON 存在 sort_data 中）
 */
public class SortInfo {
    private String id;
    private String name;
    private boolean show;

    public SortInfo(String id, String name, boolean show) {
        this.id = id;
        this.name = name;
        this.show = show;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * The only mutable field. Changing it alters only this object, so any stored copy must be
     * written again.
     */
    public void setShow(boolean show) {
        this.show = show;
    }
}

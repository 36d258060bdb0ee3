/*
 * Record for one workbench entry: name, icon URL, id, group, type, entry, extra data and a pending
 * record count, which WorkAdapter turns into a badge. It implements Serializable, so instances can
 * be written with Java serialization, and every field is private with plain accessors.
 */
package com.ixdabex.worklib.adapter;

import java.io.Serializable;

public class WordAllItem implements Serializable {

    private String authentication;
    private String configType;
    private String entry;
    private String extra;
    private String groupId;
    private String iconUrl;
    private String id;
    private String name;
    private boolean showNativeHeader;
    private String subappId;

    /**
     * WorkAdapter reads this to set the badge: 0 or less hides it, 1 to 99 shows the number, and
     * anything above 99 shows "99+".
     */
    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    private int recordCount;

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * WorkAdapter.IsItemVG compares items by this id using equals, so two objects with the same id
     * count as the same entry.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowNativeHeader() {
        return showNativeHeader;
    }

    public void setShowNativeHeader(boolean showNativeHeader) {
        this.showNativeHeader = showNativeHeader;
    }

    public String getSubappId() {
        return subappId;
    }

    public void setSubappId(String subappId) {
        this.subappId = subappId;
    }

}

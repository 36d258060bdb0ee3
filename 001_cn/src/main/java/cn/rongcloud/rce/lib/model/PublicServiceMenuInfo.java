/*
 * Holds a public service's menu setup: the raw menu text, switches for the menu and for text
 * input, and an update time, all bound to JSON keys by Gson.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公众服务菜单，menuContent 为菜单项的 JSON 数组文本
 */
public class PublicServiceMenuInfo {
    @SerializedName("id")
    private String id;
    /**
     * Stored as the unparsed string from the menu key; this class does no parsing, so reading the
     * items is left to the caller.
     */
    @SerializedName("menu")
    private String menuContent;
    /**
     * Gson leaves an absent boolean at false, so both switches read as off if the server omits
     * them.
     */
    @SerializedName("menu_enable")
    private boolean menuEnable;
    @SerializedName("input_enable")
    private boolean inputEnable;
    @SerializedName("update_dt")
    private long updateDt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuContent() {
        return menuContent;
    }

    public void setMenuContent(String menuContent) {
        this.menuContent = menuContent;
    }

    public boolean isMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(boolean menuEnable) {
        this.menuEnable = menuEnable;
    }

    public boolean isInputEnable() {
        return inputEnable;
    }

    public void setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }
}

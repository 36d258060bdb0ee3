/*
 * Pairs a staff id with the alias the user set; both are plain strings bound to the id and alias
 * JSON keys, with getters and setters.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 联系人别名（备注名）
 */
public class StaffAliasInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("alias")
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}

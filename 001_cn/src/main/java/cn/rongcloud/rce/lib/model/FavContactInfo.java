/*
 * Gson target for one starred contact: the contact's id plus creation and update timestamps, with
 * getters named after the JSON keys.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 星标联系人
 */
public class FavContactInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("create_dt")
    private long create_dt;
    @SerializedName("update_dt")
    private long update_dt;

    public String getId() {
        return id;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public long getUpdate_dt() {
        return update_dt;
    }
}

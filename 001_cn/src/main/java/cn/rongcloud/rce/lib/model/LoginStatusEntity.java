/*
 * One online-state record for a user on a platform, read from JSON by Gson or built directly
 * through the full constructor. Every field except type has a getter and a setter.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 某个用户在一个平台上的在线状态，title 为平台（如 Login_Status_PC），value 为状态
 */
public class LoginStatusEntity {
    @SerializedName("type")
    private String type;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private String value;
    @SerializedName("update_dt")
    private long updateDt;

    /**
     * Gson, and callers that fill fields one at a time, use this empty constructor; fields stay
     * null or 0 until they are set.
     */
    public LoginStatusEntity() {
    }

    /**
     * Arguments are positional in the order type, targetId, title, value, updateDt, so swapping
     * two of the strings still compiles.
     */
    public LoginStatusEntity(String type, String targetId, String title, String value, long updateDt) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
        this.value = value;
        this.updateDt = updateDt;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }
}

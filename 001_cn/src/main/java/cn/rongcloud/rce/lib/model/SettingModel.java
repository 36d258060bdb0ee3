/*
 * One user setting: a setting_type key with a value and an extra string, all plain strings bound
 * to JSON keys.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一项用户设置，对应 t_setting
 */
public class SettingModel {
    @SerializedName("setting_type")
    private String settingType;
    /**
     * value and extra are free-form text; any typing or parsing is left to the caller that knows
     * the setting type.
     */
    @SerializedName("value")
    private String value;
    @SerializedName("extra")
    private String extra;

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

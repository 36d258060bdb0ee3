/*
 * Gson reads the data array of the response into a list of AppVersionInfo; the getter returns that
 * list as parsed, or null when data is absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.AppVersionInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 应用的历史版本列表
 */
public class HistoryVersionInfo {
    @SerializedName("data")
    private List<AppVersionInfo> versions;

    public List<AppVersionInfo> getVersions() {
        return versions;
    }
}

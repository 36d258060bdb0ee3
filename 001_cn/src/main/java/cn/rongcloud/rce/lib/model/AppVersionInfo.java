/*
 * Holds the app update descriptor that Gson fills through its SerializedName keys. Only getters
 * exist, so the values are fixed once parsed.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用版本信息
 */
public class AppVersionInfo {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("release_note")
    private String releaseNote;
    /**
     * Gson leaves this false when force_update is absent, so a missing key means the update is
     * optional.
     */
    @SerializedName("force_update")
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}

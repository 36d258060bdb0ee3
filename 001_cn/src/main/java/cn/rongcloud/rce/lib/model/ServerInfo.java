/*
 * Read-only description of the app server's build: version, branch and build time, each kept as
 * the string Gson reads.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用服务器版本信息
 */
public class ServerInfo {
    @SerializedName("version")
    private String version;
    @SerializedName("branch")
    private String branch;
    @SerializedName("build_time")
    private String buildTime;

    public String getVersion() {
        return version;
    }

    public String getBranch() {
        return branch;
    }

    public String getBuildTime() {
        return buildTime;
    }
}

/*
 * Gson-mapped IM service settings: an app key plus navigation, media and statistics server
 * addresses. Each value is null when its key is absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * IM 服务配置
 */
public class RongIMInfo {
    /**
     * The key string must match the server JSON, while the Java name can differ.
     */
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("navi_server")
    private String naviServer;
    @SerializedName("media_server")
    private String mediaServer;
    @SerializedName("stats_server")
    private String statsServer;

    public String getAppKey() {
        return appKey;
    }

    public String getNaviServer() {
        return naviServer;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public String getStatsServer() {
        return statsServer;
    }
}

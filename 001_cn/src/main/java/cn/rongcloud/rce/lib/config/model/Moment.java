/*
 * Gson-mapped moments settings: an on/off flag and the server address.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 朋友圈服务配置
 */
public class Moment {
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("server_address")
    private String serverAddress;

    public boolean isEnable() {
        return enable;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}

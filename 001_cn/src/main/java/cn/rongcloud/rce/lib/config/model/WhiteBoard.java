/*
 * Gson-mapped whiteboard settings that hold only a list of server URLs, which is null when absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 白板服务配置
 */
public class WhiteBoard {
    @SerializedName("server_urls")
    private List<String> serverUrls;

    public List<String> getServerUrls() {
        return serverUrls;
    }
}

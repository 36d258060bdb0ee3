/*
 * Read-only upload credential from the server: a token plus server and domain strings, each filled
 * by Gson and exposed through getters only.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文件上传凭证
 */
public class MediaTokenInfo {
    @SerializedName("token")
    private String token;
    @SerializedName("server")
    private String server;
    @SerializedName("domain")
    private String domain;

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getDomain() {
        return domain;
    }
}

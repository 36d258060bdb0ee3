/*
 * Holds the picture upload settings Gson reads from the moment server's JSON: the upload token,
 * the upload address and the domain pictures are downloaded from.
 */
package io.rongcloud.moment.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 朋友圈设置（GET /setting）：图片上传所需的凭证、上传地址与下载域名。
 */
public class ConfigInfo {
    @SerializedName("upload_token")
    private String uploadToken;
    @SerializedName("upload_url")
    private String uploadUrl;
    @SerializedName("download_domain")
    private String downloadDomain;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getDownloadDomain() {
        return downloadDomain;
    }
}

/*
 * Gson-mapped media service settings: download and upload addresses, each held as a single string,
 * a size limit and a service type.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文件上传、下载服务配置
 */
public class MediaServer {
    @SerializedName("download_urls")
    private String downloadUrls;
    @SerializedName("upload_urls")
    private String uploadUrls;
    @SerializedName("max_size")
    private long maxSize;
    /**
     * Null when the type key is absent or when its value matches neither constant.
     */
    @SerializedName("type")
    private ServerType type;

    public String getDownloadUrls() {
        return downloadUrls;
    }

    public String getUploadUrls() {
        return uploadUrls;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public ServerType getType() {
        return type;
    }

    /**
     * 媒体服务类型，序列化为其数值
     */
    public enum ServerType {
        /**
         * Gson matches the JSON value against these names, so a type of 0 or 1 selects the
         * constant, and getType returns that same number.
         */
        @SerializedName("0")
        QINIU(0),
        @SerializedName("1")
        MINIO(1);

        private final int type;

        ServerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}

/*
 * Gson-mapped conference settings: an on/off flag and a list of record file URLs.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 音视频会议配置
 */
public class RtcInfo {
    @SerializedName("enable")
    private boolean enable;
    /**
     * Null when absent; UrlHelper.getConfigUrl accepts a null list and returns "".
     */
    @SerializedName("record_file_urls")
    private List<String> recordFileUrls;

    public boolean isEnable() {
        return enable;
    }

    public List<String> getRecordFileUrls() {
        return recordFileUrls;
    }
}

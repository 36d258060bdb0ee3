/*
 * Gson target for multi-device settings, returned as a data list of name/value string pairs.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 多端设置状态（电脑端锁定、手机通知等）
 */
public class DevicesManagerStatusInfo {
    /**
     * This is null when the response has no data key. Each DataBean holds its value as a string,
     * whatever setting it stands for.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

/*
 * Wraps the list of LoginStatusEntity records that Gson reads from the data key; the list is null
 * if that key is absent.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 在线状态订阅结果
 */
public class PresenceInfo {
    @SerializedName("data")
    private List<LoginStatusEntity> datas;

    public List<LoginStatusEntity> getDatas() {
        return datas;
    }
}

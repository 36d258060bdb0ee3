/*
 * Pairs a long version with the FavGroupInfo entries of the data array, both filled by Gson and
 * left at 0 or null when absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavGroupInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收藏群组列表（增量）
 */
public class InternalFavGroupListInfo {
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<FavGroupInfo> data;

    public long getVersion() {
        return version;
    }

    public List<FavGroupInfo> getData() {
        return data;
    }
}

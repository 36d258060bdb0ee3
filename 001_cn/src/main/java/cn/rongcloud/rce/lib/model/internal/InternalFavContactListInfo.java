/*
 * Pairs a long version with the FavContactInfo entries of the data array, both filled by Gson and
 * left at 0 or null when absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavContactInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 星标联系人列表（增量）
 */
public class InternalFavContactListInfo {
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<FavContactInfo> data;

    public long getVersion() {
        return version;
    }

    public List<FavContactInfo> getData() {
        return data;
    }
}

/*
 * Gson reads version as a long and the data array into favoritesList as FavoritesInfo entries;
 * missing keys leave 0 and null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavoritesInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收藏列表
 */
public class InternalFavoritesListInfo {
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<FavoritesInfo> favoritesList;

    public long getVersion() {
        return version;
    }

    public List<FavoritesInfo> getFavoritesList() {
        return favoritesList;
    }
}

/*
 * Holds one position hit read by Gson: its name, its keyword field and count as an int. count
 * stays 0 when the response leaves it out.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器职位搜索结果，count 为该职位的人数
 */
public class SearchPositionRepo {
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private int count;
    @SerializedName("keyword")
    private String keyword;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }
}

/*
 * Holds one group hit from a server search, read by Gson from id, name, portrait_url and keyword.
 * All four fields are read-only, and any key missing from the response leaves its field null.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器群组搜索结果
 */
public class SearchGroupKeywordRepo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("keyword")
    private String keyword;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getKeyword() {
        return keyword;
    }
}

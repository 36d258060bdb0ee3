/*
 * Gson serializes this request body with the keys keywords and partial_match. Only setters exist,
 * so partialMatch goes out as false unless it is set, and default Gson leaves out keywords while
 * it is null.
 */
package cn.rongcloud.rce.lib.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务器搜索请求体
 */
public class SearchKeywordBody {
    @SerializedName("keywords")
    private List<String> keywords;
    @SerializedName("partial_match")
    private boolean partialMatch;

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setPartialMatch(boolean partialMatch) {
        this.partialMatch = partialMatch;
    }
}

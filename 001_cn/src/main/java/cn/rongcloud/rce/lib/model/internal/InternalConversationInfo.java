/*
 * Gson reads version as a long and the data array as ConversationInfo entries; neither field has a
 * setter, and a missing key leaves 0 or null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.ConversationInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会话状态列表（置顶、免打扰）
 */
public class InternalConversationInfo {
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<ConversationInfo> data;

    public long getVersion() {
        return version;
    }

    public List<ConversationInfo> getData() {
        return data;
    }
}

/*
 * Read by Gson from a response whose version is a long and whose data array holds StaffAliasInfo
 * entries. When a key is missing its field keeps its default, 0 or null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffAliasInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 别名列表（增量）
 */
public class InternalAliasInfo {
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<StaffAliasInfo> staffAliasInfoList;

    public long getVersion() {
        return version;
    }

    public List<StaffAliasInfo> getStaffAliasInfoList() {
        return staffAliasInfoList;
    }
}

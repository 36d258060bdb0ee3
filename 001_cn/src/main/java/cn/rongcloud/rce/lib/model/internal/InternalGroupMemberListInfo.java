/*
 * Gson reads the data array into GroupMemberInfo objects; unlike the versioned list models, this
 * one carries no version field.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群成员列表
 */
public class InternalGroupMemberListInfo {
    @SerializedName("data")
    private List<GroupMemberInfo> data;

    public List<GroupMemberInfo> getData() {
        return data;
    }
}

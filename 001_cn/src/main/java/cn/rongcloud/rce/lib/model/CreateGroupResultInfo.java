/*
 * Gson target for a group-creation response that exposes only the new group's id.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建群组结果
 */
public class CreateGroupResultInfo {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}

/*
 * Gson reads version into an int here, while the list models read version as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 修改成功后的数据版本
 */
public class InternalUpdateResultInfo {
    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }
}

/*
 * Gson reads timestamp as a long and the data array as StaffInfo objects. Both are exposed through
 * getters only, with no setters.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 员工列表，timestamp 为本次增量的版本
 */
public class InternalStaffList {
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("data")
    private List<StaffInfo> staffInfoList;

    public long getTimestamp() {
        return timestamp;
    }

    public List<StaffInfo> getStaffInfoList() {
        return staffInfoList;
    }
}

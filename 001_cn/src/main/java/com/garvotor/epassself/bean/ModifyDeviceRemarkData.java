/*
 * Request that sets a new remark on the trusted device identified by its hash.
 */
package com.garvotor.epassself.bean;

/**
 * 修改信任设备的备注
 */
public class ModifyDeviceRemarkData {

    public String deviceHash;
    public String remark;

    public ModifyDeviceRemarkData(String deviceHash, String remark) {
        this.deviceHash = deviceHash;
        this.remark = remark;
    }
}

/*
 * Paged query of trusted devices; page and pageSize are strings, so the caller formats the numbers
 * itself.
 */
package com.garvotor.epassself.bean;

/**
 * 分页查询信任设备（deviceHash 为空时查全部）
 */
public class GetTrustDeviceList {

    public String deviceHash;
    public String page;
    public String pageSize;

    public GetTrustDeviceList(String deviceHash, String page, String pageSize) {
        this.deviceHash = deviceHash;
        this.page = page;
        this.pageSize = pageSize;
    }
}

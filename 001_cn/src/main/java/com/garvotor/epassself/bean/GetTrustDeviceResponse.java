/*
 * List of trusted devices, each with hash, model and remark; data stays null unless set.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 信任设备列表
 */
public class GetTrustDeviceResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String deviceHash;
        public String deviceModel;
        public String remark;
    }
}

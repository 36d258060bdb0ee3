/*
 * Request for enrolling faces: one device fingerprint with a list of DatasBean, each wrapping one
 * face data string; the list is stored as given.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 录入人脸：设备指纹和若干张人脸数据
 */
public class AddFaceData {

    public String deviceFingerprint;
    public List<DatasBean> datas;

    public AddFaceData(String deviceFingerprint, List<DatasBean> datas) {
        this.deviceFingerprint = deviceFingerprint;
        this.datas = datas;
    }

    public static class DatasBean {
        public String faceData;

        public DatasBean(String faceData) {
            this.faceData = faceData;
        }
    }
}

/*
 * Packs a device fingerprint and face data for a first face authentication; toString prints only
 * the fingerprint, so printing the object never includes the face data.
 */
package com.garvotor.eaccount3.bean;

/**
 * 首次面容认证参数：设备指纹和人脸数据
 */
public class FaceFirstAuthPara {

    public String deviceFingerprint;
    public String faceData;

    public FaceFirstAuthPara(String deviceFingerprint, String faceData) {
        this.deviceFingerprint = deviceFingerprint;
        this.faceData = faceData;
    }

    @Override
    public String toString() {
        return "FaceFirstAuthPara{" +
                "deviceFingerprint='" + deviceFingerprint + '\'' +
                '}';
    }
}

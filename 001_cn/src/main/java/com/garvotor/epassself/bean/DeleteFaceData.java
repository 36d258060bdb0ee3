/*
 * Request body holding only the fingerprint of the device whose face enrolment is removed.
 */
package com.garvotor.epassself.bean;

/**
 * 删除本设备录入的人脸
 */
public class DeleteFaceData {

    public String deviceFingerprint;

    public DeleteFaceData(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }
}

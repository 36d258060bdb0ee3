/*
 * Request body holding only the fingerprint of the device whose voiceprint is removed.
 */
package com.garvotor.epassself.bean;

/**
 * 删除本设备录入的声纹
 */
public class DeleteVoiceData {

    public String deviceFingerprint;

    public DeleteVoiceData(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }
}

/*
 * Packs a device fingerprint and voice data for voice authentication; toString prints only the
 * fingerprint, so printing the object never includes the voice data.
 */
package com.garvotor.eaccount3.bean;

/**
 * 以设备识别用户的声纹认证参数
 */
public class VoiceAuthPara {

    public String deviceFingerprint;
    public String voiceData;

    public VoiceAuthPara(String deviceFingerprint, String voiceData) {
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
    }

    @Override
    public String toString() {
        return "VoiceAuthPara{" +
                "deviceFingerprint='" + deviceFingerprint + '\'' +
                '}';
    }
}

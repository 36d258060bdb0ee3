/*
 * Request for enrolling voiceprints: one device fingerprint and a list of DatasBean, each pairing
 * the read-aloud content with its recorded voice data; the list is kept by reference.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 录入声纹：设备指纹和若干段（朗读内容，声纹数据）
 */
public class AddVoiceData {

    public String deviceFingerprint;
    public List<DatasBean> datas;

    public AddVoiceData(String deviceFingerprint, List<DatasBean> datas) {
        this.deviceFingerprint = deviceFingerprint;
        this.datas = datas;
    }

    public static class DatasBean {
        public String content;
        public String voiceData;

        public DatasBean(String content, String voiceData) {
            this.content = content;
            this.voiceData = voiceData;
        }
    }
}

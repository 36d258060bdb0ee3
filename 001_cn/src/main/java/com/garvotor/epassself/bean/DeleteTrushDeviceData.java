/*
 * Request naming the trusted device by hash and trust type, plus the fingerprint of the sending
 * device; the constructor order is hash, type, fingerprint.
 */
package com.garvotor.epassself.bean;

/**
 * 删除信任设备：要删除的设备、信任类型、发起删除的本机设备指纹
 */
public class DeleteTrushDeviceData {

    public String deviceHash;
    public String trustType;
    public String deviceFingerprint;

    public DeleteTrushDeviceData(String deviceHash, String trustType, String deviceFingerprint) {
        this.deviceHash = deviceHash;
        this.trustType = trustType;
        this.deviceFingerprint = deviceFingerprint;
    }
}

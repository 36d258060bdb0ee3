/*
 * Holds one package version: its download location, file name, size, md5 digest, platform and
 * upload type, and its numeric and text version. The class has no logic, and each field is reached
 * only through its getter and setter.
 */
package com.ixdabex.worklib.adapter;

public class UpdateProgramInfo {

    private String downloadUrl;
    private String fileName;
    private long fileSizeInByte;
    private String md5;
    private String platformType;
    private String uploadType;
    /**
     * This is a long, while MiniProgramUtil stores the saved code as a String, so comparing the
     * two needs a conversion.
     */
    private long versionCode;
    private String versionName;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileSizeInByte(long fileSizeInByte) {
        this.fileSizeInByte = fileSizeInByte;
    }
    public long getFileSizeInByte() {
        return fileSizeInByte;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public String getMd5() {
        return md5;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
    public String getPlatformType() {
        return platformType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }
    public String getUploadType() {
        return uploadType;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }
    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getVersionName() {
        return versionName;
    }

}

/*
 * Version check result that wraps one optional nested record: name, download address, size in
 * bytes, description and a mandatory flag. Test getClientVersionInfo for null first.
 */
package com.ixdabex.workstudio.internal;

/**
 * 客户端版本检查结果，无新版本时 clientVersionInfo 为 null
 */
public class UpdateUserInfo {
    private ClientVersionInfoBean clientVersionInfo;

    public ClientVersionInfoBean getClientVersionInfo() {
        return clientVersionInfo;
    }

    public static class ClientVersionInfoBean {
        private String versionName;
        private String downloadUrl;
        /**
         * Size in bytes: 5242880 is 5 MiB.
         */
        private long fileSizeInByte;
        private String description;
        /**
         * Primitive, so a missing value reads as false.
         */
        private boolean mandatory;

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public long getFileSizeInByte() {
            return fileSizeInByte;
        }

        public String getDescription() {
            return description;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }
}

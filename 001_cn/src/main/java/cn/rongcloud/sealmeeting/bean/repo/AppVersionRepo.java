package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Latest app version for a platform; versionCode is a string of digits.
 */
public class AppVersionRepo {
    /**
     * Parse versionCode as a number before comparing. As strings, "10" sorts below "9".
     */
    private String versionCode;
    private String releaseNote;
    private String downloadUrl;
    private boolean forceUpgrade;

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }
}

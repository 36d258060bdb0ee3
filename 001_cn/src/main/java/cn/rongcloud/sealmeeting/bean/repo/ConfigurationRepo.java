package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Client settings of the meeting server; the share base URL builds meeting links.
 */
public class ConfigurationRepo {
    private String shareBaseUrl;

    public String getShareBaseUrl() {
        return shareBaseUrl;
    }
}

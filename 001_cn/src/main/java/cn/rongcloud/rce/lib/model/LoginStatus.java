/*
 * Pairs a platform name with a parsed status and its update time; fromString turns the server's
 * status text into the enum.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 用户在某个平台上的登录状态
 */
public class LoginStatus {
    private String platform;
    private LOGIN_STATUS status;
    private long updateDt;

    public LoginStatus(String platform, LOGIN_STATUS status, long updateDt) {
        this.platform = platform;
        this.status = status;
        this.updateDt = updateDt;
    }

    public String getPlatform() {
        return platform;
    }

    public LOGIN_STATUS getStatus() {
        return status;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    /**
     * 状态名与服务器上的取值一致
     */
    public enum LOGIN_STATUS {
        online,
        busy,
        left,
        offline;

        /**
         * 未知或空的取值按 offline 处理
         */
        public static LOGIN_STATUS fromString(String value) {
            // Matching is exact and case-sensitive against the lowercase constant names: "busy"
            // gives busy, while "Busy" or null falls through to offline.
            for (LOGIN_STATUS status : values()) {
                if (status.name().equals(value)) {
                    return status;
                }
            }
            return offline;
        }
    }
}

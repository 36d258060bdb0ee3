/*
 * Holds the three login values in final fields set once by the constructor; the class exposes no
 * getters or setters.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Login body of the control server.
 */
public class UserLoginReq {
    private final String appKey;
    private final String appSecret;
    private final String voipToken;

    public UserLoginReq(String appKey, String appSecret, String voipToken) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.voipToken = voipToken;
    }
}

package cn.rongcloud.sealmeetinglib.bean.repo;

/**
 * Login answer of the control server; the token is sent with later control requests.
 */
public class UserLoginRepo {
    /**
     * Has no setter and no default; null if the login answer lacks it.
     */
    private String rcmtToken;

    public String getRcmtToken() {
        return rcmtToken;
    }
}

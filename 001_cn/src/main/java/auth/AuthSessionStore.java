package auth;

/**
 * 扫码登录（ELOGIN 二维码）时记下的会话：二维码类型检测保存在 QrAuth 中的 appId 和 epsessionTag
 */
public class AuthSessionStore {

    /**
     * Holds no state of its own: each getter reads QrAuth at call time, so a newer scan shows
     * through.
     */
    public static final AuthSessionStore instance = new AuthSessionStore();

    public static AuthSessionStore getInstance() {
        return instance;
    }

    /** 发起登录的应用（二维码中的 appId） */
    public String getAppId() {
        return QrAuth.getInstance().getAppId();
    }

    /** 二维码中的会话标识 epsessionTag */
    public String getSession() {
        return QrAuth.getInstance().getEpsessionTag();
    }
}

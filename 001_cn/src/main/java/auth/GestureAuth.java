/*
 * Starts gesture-type authentication through the shared AuthManager singleton. It takes its inputs
 * from values stored with SPUtils: the saved session string, the saved JWT, the global auth type
 * and the offline user name. Session-based methods split the saved session at ':' and pass the
 * second piece inside a GestureAuthPara, with the full session passed separately. JWT-based
 * methods decode the JWT payload so its user id becomes the para's user. The global-type methods
 * choose between a purely local offline check and an online signalAuth call. Several paths come in
 * pairs that differ only in the callback type and in which AuthManager method they reach.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.GestureAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Describe:内部使用的JWT进行鉴权
 */
public class GestureAuth {
    /**
     * Single shared instance; the class has no other fields, so every caller uses the same
     * stateless object.
     */
    public static final GestureAuth INSTANCE = new GestureAuth();

    public static GestureAuth getInstance() {
        return INSTANCE;
    }

    /**
     * 使用当前保存的session，进行鉴权登录
     *
     * @param mContext 上下文
     * @param appId
     * @param callback 回调
     */
    public void authWithStoredSession(final Context mContext, String appId, final AuthCallBack callback) {
        // Reads the saved session with an empty-string default and passes it on unchanged;
        // doAuthWithSession then rejects an empty one with a NoSession error.
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        doAuthWithSession(mContext, session, appId, callback);
    }

    /**
     * 使用默认的方式进行鉴权登录
     * 入参：
     * mContext：上下文
     * appId:应用id或者账户认证的账户
     * callback:回调
     * 先判断账户认证方式(bambooclound_global_auth_type)
     * 离线时检验是否为设定的离线账户
     * 在线时判断是否存在jwt，不存在则不进行登录、若存在则使用jwt中包含的账户进行认证
     */
    public void authGlobal(final Context mContext, String appId, final SingalAuthCallBack callback) {
        authByGlobalType(mContext, appId, callback);
    }
    public void authGlobalByMessage(final Context mContext, String appId, final SingalAuthCallBackByMessage callback) {
        authByGlobalTypeByMessage(mContext, appId, callback);
    }

    public void authWithStoredSessionByMessage(final Context mContext, String appId, final AuthCallBackByMessage callback) {
        // Same session lookup as authWithStoredSession; only the callback type and the AuthManager
        // entry point differ.
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        doAuthWithSessionByMessage(mContext, session, appId, callback);
    }

    //截取session后面的部分
    public final String parseSessionId(String session) {
        // Needs at least one ':' in the session. For "tag:abc:def" the result is "abc". For "abc:"
        // the trailing empty piece is dropped, so only one element remains and the index 1 access
        // throws ArrayIndexOutOfBoundsException.
        String[] sessionPara = session.split(":");
        return sessionPara[1];
    }

    public final void authByGlobalType(final Context mContext, final String appId, final SingalAuthCallBack callback) {
        final String globalAuthType = (String) SPUtils.get(mContext, "bambooclound_global_auth_type", "");
        // An empty type or the online marker selects the online branch, and any other stored value
        // selects the offline branch. For example, a stored type of "" goes online, while
        // "offline" or any custom string goes offline.
        if (!"".equals(globalAuthType) && !"global_auth_type_online".equals(globalAuthType)) {
            //离线进
            String authOfflineUser = (String) SPUtils.get(mContext, "bambooclound_offline_user_name", "");
            if ("".equals(authOfflineUser)) {
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
                return;
            }
            // The offline check is local only. It builds a key from the offline user name followed
            // by the auth-type key and reports true only when the value stored under that key
            // equals appId. appId must be non-null or equals throws.
            if (appId.equals(SPUtils.get(mContext, authOfflineUser + "bambooclound_global_auth_type", ""))) {
                if (callback != null) {
                    callback.signalAuthSuccess(true);
                }
            } else {
                if (callback != null) {
                    callback.signalAuthSuccess(false);
                }
            }
        } else {
            //在线进
            final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                // The online branch calls the callback without a null check, so callers must pass
                // a non-null callback when the stored type is empty or online.
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // A JWT is header.payload.signature, so index 1 is the payload. It is decoded as
            // URL-safe Base64 and turned into a String with the platform default charset. A token
            // with fewer than two parts throws here.
            String[] jwtParts = jwt.split("\\.");
            String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
            JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
            // The JWT user id fills both of the first two UserInfoBean arguments, and the third is
            // left empty.
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            GestureAuthPara authPara = new GestureAuthPara(userInfoBean, appId);

            // The anonymous wrapper forwards both outcomes unchanged to the caller's callback.
            AuthManager.getInstance().signalAuth(mContext, authPara, "gesture", false, new SingalAuthCallBack() {
                @Override
                public void signalAuthSuccess(boolean isAlreadyOpen) {
                    callback.signalAuthSuccess(isAlreadyOpen);
                }

                @Override
                public void error(String errCode, String errMsg) {
                    callback.error(errCode, errMsg);
                }
            });
        }
    }

    /**
     * 以绑定模式，使用当前保存的session，进行鉴权登录
     * 第一个参数是当前上下文
     * 第二个参数是app的appid
     * 第三个参数是返回结果接口
     *
     * @param mContext
     * @param appId
     * @param callback
     */
    public void authWithStoredSessionBind(final Context mContext, String appId, final AuthCallByBindBack callback) {
        // Same session lookup as the other stored-session entry points, but it routes to the
        // bind-aware flow.
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        doAuthWithSessionBind(mContext, session, appId, callback);
    }

    //解析JWT的载荷部分
    public final JwtDecodeData parseJwt(String jwt) {
        // Same payload decoding as the inline copies in the auth methods. It throws if the token
        // lacks a second '.'-separated part or if the payload is not valid Base64 or JSON for
        // JwtDecodeData.
        String[] jwtParts = jwt.split("\\.");
        return JSON.parseObject(new String(Base64.decode(jwtParts[1], Base64.URL_SAFE)), JwtDecodeData.class);
    }

    public final void doAuthWithSessionBind(final Context mContext, final String session, final String appId, final AuthCallByBindBack callback) {
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        // A null session still ends in the NoSession error rather than a split failure:
        // "".equals(null) is false, so evaluation reaches the final null test.
        if ("".equals(session) || "".equals(session) || session == null) {
            callback.error("NoSession", "无Session参数，发生异常");
        } else {
            String sessionId = parseSessionId(session);
            // The parsed id goes into the para, while the full session string is given to
            // doAuthForBind as its own argument.
            GestureAuthPara authPara = new GestureAuthPara(appId, sessionId);
            // The wrapper passes all three outcomes through, including needBindDevice with its
            // additional info. Bind-aware callers therefore see the device-binding request and its
            // details.
            AuthManager.getInstance().doAuthForBind(mContext, authPara, session, "gesture", false, new AuthCallByBindBack() {
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    callback.doAuthSuccess(authList, authedList);
                }

                @Override
                public void needBindDevice(String devBindExpectAuthType, DoAuthResponse.AddtionalInfoBean addtionalInfoBean) {
                    callback.needBindDevice(devBindExpectAuthType, addtionalInfoBean);
                }

                @Override
                public void error(String errCode, String errMsg) {
                    callback.error(errCode, errMsg);
                }
            });
        }
    }


    /**
     * 使用内部保存的JWT中的用户进行辅助认证
     * 第一个参数是当前上下文
     * 第二个参数是 鉴权对应的appID
     * 第三个是认证完成时的回调方法
     */
    public void authWithJwtAux(final Context mContext, String appId, final AuxAuthCallBack callback) {

        // Auxiliary auth sends an empty session to AuthManager and identifies the user only
        // through the saved JWT.
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        String[] jwtParts = jwt.split("\\.");
        String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
        JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
        String userId = jwtDecodeData.getUserid();
        GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(userId, userId, "");
        GestureAuthPara authPara = new GestureAuthPara(userInfoBean, appId);

        // Success reaches the caller only as auxAuthSuccess, without the auth lists.
        // needBindDevice has an empty body, so a device-binding request produces no callback to
        // the caller.
        AuthManager.getInstance().doAuth(mContext, authPara, "", "gesture", false, new AuthCallBack() {
            @Override
            public void doAuthSuccess(String authList, String authedList) {
                if (callback != null) {
                    callback.auxAuthSuccess();
                }
            }

            @Override
            public void needBindDevice(String devBindExpectAuthType) {
            }

            @Override
            public void error(String errCode, String errMsg) {
                if (callback != null) {
                    callback.error(errCode, errMsg);
                }
            }
        });
    }

    public void authWithJwtAuxByMessage(final Context mContext, String appId, final AuxAuthCallBackByMessage callback) {

        // Same JWT decoding as authWithJwtAux, with the result routed through doAuthByMessage.
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        String[] jwtParts = jwt.split("\\.");
        String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
        JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
        String userId = jwtDecodeData.getUserid();
        GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(userId, userId, "");
        GestureAuthPara authPara = new GestureAuthPara(userInfoBean, appId);

        // The success message and code are forwarded to auxAuthSuccess, and needBindDevice is
        // again left empty.
        AuthManager.getInstance().doAuthByMessage(mContext, authPara, "", "gesture", false, new AuthCallBackByMessage() {
            @Override
            public void doAuthSuccess(String authList, String authedList, String msg, String code) {
                if (callback != null) {
                    callback.auxAuthSuccess(msg, code);
                }
            }

            @Override
            public void needBindDevice(String devBindExpectAuthType, String msg, String code) {
            }

            @Override
            public void error(String errCode, String errMsg) {
                if (callback != null) {
                    callback.error(errCode, errMsg);
                }
            }
        });
    }

    public final void doAuthWithSession(final Context mContext, final String session, String appId, final AuthCallBack callback) {
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");

        // An empty or null session is rejected before parseSessionId runs, so the split below only
        // sees non-empty input.
        if ("".equals(session) || "".equals(session) || session == null) {
            callback.error("NoSession", "无Session参数，发生异常");
        } else {

            String sessionId = parseSessionId(session);
            GestureAuthPara authPara = new GestureAuthPara(appId, sessionId);
            // Unlike the bind variant, the caller's callback goes straight to AuthManager, so its
            // needBindDevice is reached directly. The full session, not just its id, is the third
            // argument.
            AuthManager.getInstance().doAuth(mContext, authPara, session, "gesture", false, callback);
        }
    }

    public final void doAuthWithSessionByMessage(final Context mContext, final String session, String appId, final AuthCallBackByMessage callback) {
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");

        if ("".equals(session) || "".equals(session) || session == null) {
            callback.error("NoSession", "无Session参数，发生异常");
        } else {

            String sessionId = parseSessionId(session);
            GestureAuthPara authPara = new GestureAuthPara(appId, sessionId);
            // Same checks and para as doAuthWithSession; only the callback type and the
            // AuthManager method differ.
            AuthManager.getInstance().doAuthByMessage(mContext, authPara, session, "gesture", false, callback);
        }
    }

    public final void authByGlobalTypeByMessage(final Context mContext, final String appId, final SingalAuthCallBackByMessage callback) {
        final String globalAuthType = (String) SPUtils.get(mContext, "bambooclound_global_auth_type", "");
        // Same offline/online selection as authByGlobalType. For example, an empty stored type
        // goes online.
        if (!"".equals(globalAuthType) && !"global_auth_type_online".equals(globalAuthType)) {
            //离线进
            String authOfflineUser = (String) SPUtils.get(mContext, "bambooclound_offline_user_name", "");
            if ("".equals(authOfflineUser)) {
                if (callback != null) {
                    callback.error("-1", "没有设置离线用户名");
                }
                return;
            }
            if (appId.equals(SPUtils.get(mContext, authOfflineUser + "bambooclound_global_auth_type", ""))) {
                if (callback != null) {
                    // Offline results carry an empty message and code, because no server call is
                    // made on this branch.
                    callback.signalAuthSuccess(true, "", "");
                }
            } else {
                if (callback != null) {
                    callback.signalAuthSuccess(false, "", "");
                }
            }
        } else {
            //在线进
            final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            String[] jwtParts = jwt.split("\\.");
            String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
            JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            GestureAuthPara authPara = new GestureAuthPara(userInfoBean, appId);
            // The online path hands the caller's callback straight to signalAuthByMessage instead
            // of wrapping it as authByGlobalType does.
            AuthManager.getInstance().signalAuthByMessage(mContext, authPara, "gesture", false, callback);
        }
    }

    /**
     * 使用二维码类型检测时保存的appId和epsessionTag进行鉴权登录
     * @param mContext
     * @param appId
     * @param callback
     */
    public void authWithJwtFromAccount(final Context mContext, final String appId, final AuthCallBack callback){
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        // The saved JWT must be present before this runs, even though the user passed below comes
        // from QrAuth.
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        String[] jwtParts = jwt.split("\\.");
        String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
        JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
        // These values come from QrAuth.detectQrType after it recognised a login QR code; until
        // then both are empty strings.
        String currentAppId = QrAuth.getInstance().getAppId();
        String currentSession = QrAuth.getInstance().getEpsessionTag();
        // The QR appId fills both UserInfoBean fields.
        GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(currentAppId, currentAppId, "");

        // The para carries the caller's appId plus the QR session, while doAuthWithAppId receives
        // the QR appId and QR session as separate arguments.
        GestureAuthPara authPara = new GestureAuthPara(userInfoBean, appId, currentSession);
        AuthManager.getInstance().doAuthWithAppId(mContext, authPara, currentAppId, currentSession, "gesture", callback);
    }
}

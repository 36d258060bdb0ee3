/*
 * Starts face authentication by collecting identity inputs and handing them to AuthManager with
 * the auth type "face". Most public methods first read a stored credential, either a JWT or a
 * request session from SPUtils, or the in-memory AuthSessionStore. They build a FaceFirstAuthPara
 * or FaceSignalAuthPara from it plus the device ID or app ID, then call the AuthManager entry
 * point that matches their callback type. Where a method checks its credential and finds it empty,
 * the callback gets NoJwt or NoSession and AuthManager is not called. The aux methods wrap
 * AuthManager's callbacks in adapters that reduce the result to a plain success signal.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.FaceFirstAuthPara;
import com.garvotor.eaccount3.bean.FaceSignalAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 认证接口
 */
public class FaceAuthHelper {
    /**
     * Eagerly created singleton. The class has no fields, so sharing one instance carries no
     * per-call state between flows.
     */
    public static final FaceAuthHelper instance = new FaceAuthHelper();

    public static FaceAuthHelper getInstance() {
        return instance;
    }


    /**
     * 首次认证接口
     *
     * @param authCallBack 返回信息：JWT
     */
    public void faceFirstAuthByMessage(Context context, String appID, AuthCallBackByMessage authCallBack) {
        // First authentication sends only the device ID and the app ID, with an empty session
        // string. It needs no stored JWT or session.
        String deviceMacAddress = EpassBaseSDK.Builder().getDeviceID(context);
        FaceFirstAuthPara faceFirstAuthPara = new FaceFirstAuthPara(deviceMacAddress, appID);
        AuthManager.getInstance().doAuthByMessage(context, faceFirstAuthPara, "", "face", false, authCallBack);
    }

    /**
     * 首次认证接口By回调只有认证信息
     *
     * @param authCallBack 返回信息：JWT
     */
    public void faceFirstAuth(Context context, String appID, AuthCallBack authCallBack) {
        // Sends the same request as faceFirstAuthByMessage, but routes it to doAuth so the result
        // comes back through AuthCallBack.
        FaceFirstAuthPara faceFirstAuthPara = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context), appID);
        AuthManager.getInstance().doAuth(context, faceFirstAuthPara, "", "face", false, authCallBack);
    }

    /**
     * 登录后面容认证流程--使用JWT内userId
     */
    public void faceSignalAuthWithJwt(Context context, String appID, SingalAuthCallBack authCallBack) {
        String key = "bambooclound_jwt";
        String defaultObject = "";
        // The JWT is read from shared preferences with an empty-string default, so a missing key
        // and a stored empty value both take the NoJwt branch.
        String jwt = (String) SPUtils.get(context, key, defaultObject);
        if (!"".equals(jwt)) {
            JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
            // The JWT's userid fills both of the first two UserInfoBean fields, and the last two
            // are left empty.
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "", "");
            String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, deviceId, appID);
            // Unlike the session flows, this path goes through signalAuth with the device ID and
            // passes no session argument.
            AuthManager.getInstance().signalAuth(context, faceSignalAuthPara, "face", false, authCallBack);
        } else {
            authCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }

    /**
     * 登录后面容认证流程--使用JWT内userId By回调只有认证信息
     */
    public void faceSignalAuthWithJwtByMessage(Context context, String appID, SingalAuthCallBackByMessage authCallBack) {
        String key = "bambooclound_jwt";
        String defaultObject = "";
        String jwt = (String) SPUtils.get(context, key, defaultObject);
        if (!"".equals(jwt)) {
            JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "", "");
            String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, deviceId, appID);
            // Identical to faceSignalAuthWithJwt except that the request goes to
            // signalAuthByMessage and uses the message callback type.
            AuthManager.getInstance().signalAuthByMessage(context, faceSignalAuthPara, "face", false, authCallBack);
        } else {
            authCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }

    /**
     * 面容识别流程-刷脸-使用session
     */
    public void faceSignalAuthWithSession(Context context, String appID, AuthCallBack authCallBack) {
        String key = "bambooclound_request_ep_session";
        String defaultObject = "";
        // The session is read from shared preferences. An empty value reports NoSession and
        // returns before any parsing or AuthManager call.
        String session = (String) SPUtils.get(context, key, defaultObject);
        session = "".equals(session) ? "" : session;
        if ("".equals(session) || "".equals(session) || session == null) {
            authCallBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // The user ID is the text after the first colon, so a session "s1:u42" yields "u42". The
        // whole session string is still passed to doAuth alongside it.
        String userId = parseValueAfterColon(session);
        FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(appID, userId);
        AuthManager.getInstance().doAuth(context, faceSignalAuthPara, session, "face", false, authCallBack);
    }

    /**
     * Returns the second element of input.split(":"), the text between the first and second colon,
     * so "a:b:c" gives "b". Input without a colon throws ArrayIndexOutOfBoundsException. So does
     * input with nothing after the colon, because "a:" splits to just ["a"] once trailing empty
     * strings are dropped. Null input throws NullPointerException.
     */
    public final String parseValueAfterColon(String input) {
        // 冒号后面的值位于分割后的第二个部分
        return input.split(":")[1];
    }

    /**
     * 面容识别流程-刷脸-使用session By回调只有认证信息
     */
    public void faceSignalAuthWithSessionByMessage(Context context, String appID, AuthCallBackByMessage authCallBack) {
        String key = "bambooclound_request_ep_session";
        String defaultObject = "";
        String session = (String) SPUtils.get(context, key, defaultObject);
        session = "".equals(session) ? "" : session;
        if ("".equals(session) || "".equals(session) || session == null) {
            authCallBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        String userId = parseValueAfterColon(session);
        FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(appID, userId);
        // Same as faceSignalAuthWithSession, but the result goes through doAuthByMessage.
        AuthManager.getInstance().doAuthByMessage(context, faceSignalAuthPara, session, "face", false, authCallBack);
    }

    /**
     * 面容识别流程-刷脸-使用session，绑定接口
     */
    public void faceSignalAuthForBind(Context context, String appID, AuthCallByBindBack authCallByBindBack) {
        String key = "bambooclound_request_ep_session";
        String defaultObject = "";
        String session = (String) SPUtils.get(context, key, defaultObject);
        session = "".equals(session) ? "" : session;
        if ("".equals(session) || "".equals(session) || session == null) {
            authCallByBindBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        String userId = parseValueAfterColon(session);
        FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(appID, userId);
        // Uses the same session parsing as the other session flows, and doAuthForBind reports
        // through the bind-specific callback.
        AuthManager.getInstance().doAuthForBind(context, faceSignalAuthPara, session, "face", false, authCallByBindBack);
    }

    /**
     * 面容识别流程-刷脸-使用本地缓存的session
     */
    public void faceSignalAuthWithUser(Context context, String session, String appID, AuthCallBack authCallBack) {
        String key = "bambooclound_request_ep_session";
        String defaultObject = "";
        // The stored session is read but not checked, so an empty value reaches doAuth as it is.
        String storedSession = (String) SPUtils.get(context, key, defaultObject);
        storedSession = "".equals(storedSession) ? "" : storedSession;
        // The second constructor argument is the caller's session parameter, not a user ID parsed
        // from a session.
        FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(appID, session);
        AuthManager.getInstance().doAuth(context, faceSignalAuthPara, storedSession, "face", false, authCallBack);
    }

    /**
     * 面容识别流程-刷脸-使用session（结合JWT的认证）
     */
    public void jwtFaceAuth(Context context, String appID, AuthCallBack callBack) {
        String key = "bambooclound_jwt";
        String defaultObject = "";
        String value = (String) SPUtils.get(context, key, defaultObject);
        // Only emptiness is checked here. A non-empty value without a dot makes jwtParts[1] throw
        // ArrayIndexOutOfBoundsException.
        if ("".equals(value)) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        } else {
            // split takes a regex, so the dot is escaped. Index 1 is the payload segment between
            // the header and the signature.
            String[] jwtParts = value.split("\\.");
            String jwtPayload = jwtParts[1];
            // The payload is decoded with Base64.URL_SAFE and the default charset, then mapped onto
            // JwtDecodeData by fastjson.
            String jwtPayloadJsonString = new String(Base64.decode(jwtPayload, Base64.URL_SAFE));
            JwtDecodeData jwtDecodeData = JSON.parseObject(jwtPayloadJsonString, JwtDecodeData.class);
            // Unlike the other JWT flows, both UserInfoBean identity fields come from the
            // payload's appid rather than its userid.
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getAppid(), jwtDecodeData.getAppid(), "", "");
            // The QR app ID and session come from the in-memory AuthSessionStore, not from the
            // shared-preference keys read by the other methods.
            String qrAppId = AuthSessionStore.getInstance().getAppId();
            String session = AuthSessionStore.getInstance().getSession();
            // The caller's appID, the payload's appid and the in-memory session go into the
            // four-argument constructor. The QR app ID is passed separately to doAuthWithAppId,
            // which takes no boolean flag.
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, appID, jwtDecodeData.getAppid(), session);

            AuthManager.getInstance().doAuthWithAppId(context, faceSignalAuthPara, qrAppId, session, "face", callBack);

        }

    }

    /**
     * 辅助认证接口--使用JWT内userId
     */
    public void auxFaceAuthWithJwt(Context context, String appID, AuxAuthCallBack auxAuthCallBack) {
        String key = "bambooclound_jwt";
        String defaultObject = "";
        String jwt = (String) SPUtils.get(context, key, defaultObject);
        if (!"".equals(jwt)) {
            // Payload parsing is delegated to decodeJwtPayload here, whereas jwtFaceAuth decodes
            // the payload inline.
            JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "", "");
            String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, deviceId, appID);
            // The anonymous AuthCallBack adapts doAuth's result for the aux callback. Its
            // needBindDevice does nothing, so a bind-device outcome reaches the caller as neither
            // success nor error.
            AuthManager.getInstance().doAuth(context, faceSignalAuthPara, "", "face", false, new AuthCallBack() {
                @Override
                public void needBindDevice(String devBindExpectAuthType) {

                }

                // The auth lists from the underlying auth are not passed on; the aux callback only
                // signals completion.
                @Override
                public void doAuthSuccess(String authList, String authedList) {
                    // With a null auxAuthCallBack, the success and error results from doAuth are
                    // dropped.
                    if (auxAuthCallBack != null) {
                        auxAuthCallBack.auxAuthSuccess();
                    }
                }

                @Override
                public void error(String code, String errormsg) {
                    if (auxAuthCallBack != null) {
                        auxAuthCallBack.error(code, errormsg);
                    }
                }
            });
        } else {
            auxAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }

    /**
     * 辅助认证功能--使用JWT内userId
     * 辅助认证返回AccessToken
     */
    public void auxFaceAuthWithJwtByMessage(Context context, String appID, AuxAuthCallBackByMessage auxAuthCallBackByMessage) {
        String key = "bambooclound_jwt";
        String defaultObject = "";
        String jwt = (String) SPUtils.get(context, key, defaultObject);
        if (!"".equals(jwt)) {
            JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "", "");
            String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
            FaceSignalAuthPara faceSignalAuthPara = new FaceSignalAuthPara(userInfoBean, deviceId, appID);
            // Same adapter as the plain aux flow, but success forwards the message and code while
            // dropping the auth lists.
            AuthManager.getInstance().doAuthByMessage(context, faceSignalAuthPara, "", "face", false, new AuthCallBackByMessage() {
                @Override
                public void needBindDevice(String devBindExpectAuthType, String msg, String code) {

                }

                // msg and code are forwarded, in that order, to auxAuthSuccess.
                @Override
                public void doAuthSuccess(String authList, String authedList, String msg, String code) {
                    if (auxAuthCallBackByMessage != null) {
                        auxAuthCallBackByMessage.auxAuthSuccess(msg, code);
                    }
                }

                @Override
                public void error(String code, String errormsg) {
                    // Error codes and messages pass through unchanged, so callers see the same
                    // codes AuthManager produces.
                    if (auxAuthCallBackByMessage != null) {
                        auxAuthCallBackByMessage.error(code, errormsg);
                    }
                }
            });
        } else {
            auxAuthCallBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }


}

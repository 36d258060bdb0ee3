/*
 * Drives fingerprint-gated authentication: entry points build a BiometricListener and hand it to
 * showBiometric, which shows the prompt only when the device supports biometrics and has a
 * fingerprint enrolled. After a successful scan the listener builds a FingerAuthPara from the JWT
 * user id or a stored session string and calls the matching AuthManager method, whose reply goes
 * to the caller's callback. Most entry points store their callback in a field of the one static
 * instance; none is cleared here, and showBiometric reports support or enrolment failures to every
 * non-null field.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * @describe：指纹验证管理类
 */
public class FingerAuthManager {

    /**
     * Single shared instance returned by getInstance, so the callback fields below are shared by
     * every caller.
     */
    public static final FingerAuthManager instance = new FingerAuthManager();
    /**
     * Callback fields, one per flow; each is set by its entry point and read by showBiometric when
     * the prompt cannot be shown, and it is kept until the next call of that flow overwrites it.
     */
    public AuxAuthCallBack auxCallBack;
    public AuxAuthCallBackByMessage auxMessageCallBack;
    public AuthCallBack authCallBack;
    public AuthCallByBindBack bindCallBack;
    public SingalAuthCallBack singalCallBack;

    public static FingerAuthManager getInstance() {
        return instance;
    }

    /**
     * 解析JWT的载荷部分
     */
    public JwtDecodeData decodeJwt(String jwtStr) {
        // Takes the second dot-separated segment, e.g. "h.p.s" gives "p"; a string with no dot
        // throws ArrayIndexOutOfBoundsException.
        String payload = jwtStr.split("\\.")[1];
        // JWT segments are base64url; the payload is decoded with the platform default charset.
        String decodedString = new String(Base64.decode(payload, Base64.URL_SAFE));
        // Maps the decoded JSON text onto JwtDecodeData with fastjson; the callers shown read only
        // getUserid.
        return JSON.parseObject(decodedString, JwtDecodeData.class);
    }

    /**
     * 辅助认证：指纹验证通过后使用JWT中的用户信息发起认证
     *
     * @param context  上下文
     * @param auxCallBack 辅助认证回调
     */
    public void authAux(Context context, AuxAuthCallBack auxCallBack) {
        // Reads the stored JWT with an empty-string default. An empty value is answered with a
        // NoJwt error, and the prompt is never shown.
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // Stored before showBiometric runs so that its NoSupport or NoFinger report reaches this
        // caller.
        this.auxCallBack = auxCallBack;
        if (!"".equals(jwtStr)) {
            String userid = decodeJwt(jwtStr).getUserid();
            // The JWT user id fills both of the first two UserInfoBean fields; the para is built
            // before the scan, so the listener only has to send it.
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(userid, userid, "");
            FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
            BiometricHelper.BiometricListener fingerAuthListener = new AuxFingerAuthListener(this, auxCallBack, context, fingerAuthPara);
            showBiometric(context, fingerAuthListener);
        } else {
            auxCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }


    /**
     * 辅助认证：指纹验证通过后使用JWT中的用户信息发起认证
     *
     * @param context     上下文
     * @param messageCallBack 通过message返回结果的辅助认证回调
     */
    public void authAuxByMessage(Context context, AuxAuthCallBackByMessage messageCallBack) {
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // Same flow as authAux, but the reply goes through the message-style callback, which also
        // carries a message and code on success.
        this.auxMessageCallBack = messageCallBack;
        if (!"".equals(jwtStr)) {
            String userid = decodeJwt(jwtStr).getUserid();
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(userid, userid, "");
            FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
            BiometricHelper.BiometricListener fingerAuthListener = new AuxMessageFingerAuthListener(this, messageCallBack, context, fingerAuthPara);
            showBiometric(context, fingerAuthListener);
        } else {
            messageCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }


    /**
     * 指纹登录：指纹验证通过后使用JWT中的用户信息发起认证
     *
     * @param context  上下文
     * @param callBack 认证回调
     */
    public void authByFinger(Context context, AuthCallBack callBack) {
        // Unlike authAux, the JWT is read only after a successful scan, inside authWithJwt, so a
        // missing JWT is reported after the prompt rather than before it.
        authCallBack = callBack;
        BiometricHelper.BiometricListener biometricListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {
                authWithJwt(context, callBack);

            }

            @Override
            public void onNegativeClick() {
                // The negative button is reported as code Cancel with the password hint, while
                // dismissal and state errors use -1.
                callBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
                }
            }

            @Override
            public void onStateError() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_state_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.error(errorCode + "", errorMessage);
                }
            }

        };
        showBiometric(context, biometricListener);
    }

    /**
     * 指纹登录：指纹验证通过后使用本地保存的session发起认证
     *
     * @param context  上下文
     * @param callBack 认证回调
     */
    public void authWithSession(Context context, AuthCallBack callBack) {
        // An absent session leaves sessionValue empty; the prompt is still shown, and
        // authWithSessionId answers NoSession after a successful scan.
        String sessionStr = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        String session = "";
        if (!"".equals(sessionStr)) {
            session = sessionStr;
        }
        // Copied into a final local so the anonymous listener can capture it.
        final String sessionValue = session;
        authCallBack = callBack;
        BiometricHelper.BiometricListener biometricListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {
                // Uses the session as read before the prompt, so a session saved while the prompt
                // is open is not seen.
                authWithSessionId(context, sessionValue, callBack);
            }

            @Override
            public void onNegativeClick() {
                callBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
                }
            }

            @Override
            public void onStateError() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_state_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.error(errorCode + "", errorMessage);
                }
            }
        };
        showBiometric(context, biometricListener);
    }

    /**
     * 指纹登录：指纹验证通过后使用本地保存的session发起认证
     *
     * @param context         上下文
     * @param messageCallBack 通过message返回结果的认证回调
     */
    public void authWithSessionByMessage(Context context, AuthCallBackByMessage messageCallBack) {
        String sessionStr = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        final String sessionValue = "".equals(sessionStr) ? "" : sessionStr;
        BiometricHelper.BiometricListener biometricListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {

                // Message-style path; the session is checked and split in
                // authWithSessionIdByMessage.
                authWithSessionIdByMessage(context, sessionValue, messageCallBack);
            }

            @Override
            public void onNegativeClick() {
                messageCallBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (messageCallBack != null) {
                    messageCallBack.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
                }
            }

            @Override
            public void onStateError() {
                if (messageCallBack != null) {
                    messageCallBack.error("-1", context.getString(R.string.biometric_dialog_state_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (messageCallBack != null) {
                    messageCallBack.error(errorCode + "", errorMessage);
                }
            }
        };
        showBiometric(context, biometricListener);
    }

    /**
     * 指纹登录：指纹验证通过后使用本地保存的session发起认证
     *
     * @param context  上下文
     * @param callBack 认证回调
     */
    public void authWithSessionByBind(Context context, AuthCallByBindBack callBack) {
        String sessionStr = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        String session = "";
        if (!"".equals(sessionStr)) {
            session = sessionStr;
        }
        final String sessionValue = session;
        bindCallBack = callBack;
        BiometricHelper.BiometricListener biometricListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {
                // Passes the bindCallBack field rather than callBack. It holds the same object
                // unless another authWithSessionByBind call overwrites the field before this scan
                // completes.
                authWithSessionIdByBind(context, sessionValue, bindCallBack);
            }

            @Override
            public void onNegativeClick() {
                callBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
                }
            }

            @Override
            public void onStateError() {
                if (callBack != null) {
                    callBack.error("-1", context.getString(R.string.biometric_dialog_state_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.error(errorCode + "", errorMessage);
                }
            }
        };
        showBiometric(context, biometricListener);
    }

    /**
     * 本地指纹佐证
     * 全局认证类型为空或为在线时使用JWT中的用户信息发起佐证，
     * 否则指纹验证通过即视为成功
     *
     * @param context  上下文
     * @param callBack 佐证回调
     */
    public void authSingal(Context context, SingalAuthCallBack callBack) {
        // Read once before the prompt; the value captured here decides the branch in onSucceeded
        // even if the stored type changes meanwhile.
        String global_auth_type = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        singalCallBack = callBack;
        BiometricHelper.BiometricListener fingerAuthListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {
                // An empty or online auth type sends the check to the server via
                // signalAuthWithJwt; any other type treats the local scan alone as success.
                if ("".equals(global_auth_type) || "global_auth_type_online".equals(global_auth_type)) {
                    signalAuthWithJwt(context, callBack);
                } else {
                    if (callBack != null) {
                        // Local success carries only true, and nothing is sent to the server in
                        // this branch.
                        callBack.signalAuthSuccess(true);
                    }
                }

            }

            @Override
            public void onNegativeClick() {
                // Unlike cancel, the negative button still goes through error, with code Cancel.
                callBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // Cancel and state errors are reported as a failed check through
                    // signalAuthSuccess(false), not through error, while onError still uses error.
                    callBack.signalAuthSuccess(false);
                }
            }

            @Override
            public void onStateError() {
                if (callBack != null) {
                    callBack.signalAuthSuccess(false);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.error(errorCode + "", errorMessage);
                }
            }
        };
        showBiometric(context, fingerAuthListener);
    }

    /**
     * 本地指纹佐证
     * 全局认证类型为空或为在线时使用JWT中的用户信息发起佐证，
     * 否则指纹验证通过即视为成功
     *
     * @param context         上下文
     * @param messageCallBack 佐证回调
     */
    public void authSingalByMessage(Context context, SingalAuthCallBackByMessage messageCallBack) {
        String global_auth_type = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        BiometricHelper.BiometricListener fingerAuthListener = new BiometricHelper.BiometricListener() {
            @Override
            public void onSucceeded() {
                // Same branch rule as authSingal: an empty or online type goes to the server with
                // the JWT user.
                if ("".equals(global_auth_type) || "global_auth_type_online".equals(global_auth_type)) {
                    signalAuthWithJwtByMessage(context, messageCallBack);
                } else {
                    if (messageCallBack != null) {
                        // In the local branch the message variant passes the success text with
                        // code -1.
                        messageCallBack.signalAuthSuccess(true, context.getString(R.string.biometric_dialog_state_succeeded), "-1");
                    }
                }

            }

            @Override
            public void onNegativeClick() {
                messageCallBack.error("Cancel", context.getString(R.string.user_password_hint));
            }

            @Override
            public void onCancel() {
                if (messageCallBack != null) {

                    messageCallBack.signalAuthSuccess(false, context.getString(R.string.biometric_dialog_state_error), "-1");
                }
            }

            @Override
            public void onStateError() {
                if (messageCallBack != null) {
                    messageCallBack.signalAuthSuccess(false, context.getString(R.string.biometric_dialog_state_error), "-1");
                }
            }


            @Override
            public void onError(int errorCode, String errorMessage) {
                if (messageCallBack != null) {
                    messageCallBack.error(errorCode + "", errorMessage);
                }
            }
        };
        showBiometric(context, fingerAuthListener);
    }

    public String extractSessionValue(String sessionStr) {
        // Returns the segment after the first colon and before any second one, e.g. "a:b:c" gives
        // "b"; a session without a colon throws ArrayIndexOutOfBoundsException.
        String[] split = sessionStr.split(":");
        return split[1];
    }

    public void showBiometric(Context context, BiometricHelper.BiometricListener biometricListener) {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // before any callback is told.
        BiometricHelper biometricHelper = BiometricHelper.create((Activity) context);
        // Unsupported hardware is checked before enrolment, so a device with neither reports only
        // NoSupport.
        if (!biometricHelper.isSupported()) {
            // The failure goes to every stored callback that is non-null, not only to the caller
            // of this prompt.
            if (auxCallBack != null) {
                auxCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if (auxMessageCallBack != null) {
                auxMessageCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if (singalCallBack != null) {
                singalCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if (authCallBack != null) {
                authCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if (bindCallBack != null) {
                bindCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
        } else if (!biometricHelper.hasFingerprint()) {
            if (auxCallBack != null) {
                auxCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            if (auxMessageCallBack != null) {
                auxMessageCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            if (singalCallBack != null) {
                singalCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            if (authCallBack != null) {
                authCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            if (bindCallBack != null) {
                bindCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
        } else {
            // Only here is the listener handed over; in the two failure branches it is never
            // called.
            biometricHelper.authenticate(biometricListener);
        }
    }

    /**
     * Called from authSingal after a successful scan. The JWT is re-read here rather than taken
     * from decodeJwt, and the same empty check returns NoJwt early.
     */
    public void signalAuthWithJwt(Context context, SingalAuthCallBack callBack) {
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwtStr)) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Same segment and decoding steps as decodeJwt, so the same malformed-token exceptions
        // apply.
        String payload = jwtStr.split("\\.")[1];
        String decodedString = new String(Base64.decode(payload, Base64.URL_SAFE));
        JwtDecodeData dec = JSON.parseObject(decodedString, JwtDecodeData.class);

        FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(dec.getUserid(), dec.getUserid(), "");
        FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
        //调用指纹佐证接口
        AuthManager.getInstance().signalAuth(context, fingerAuthPara,
                "fr", false, callBack);
    }

    /**
     * Message-style twin of signalAuthWithJwt, ending in AuthManager.signalAuthByMessage.
     */
    public void signalAuthWithJwtByMessage(Context context, SingalAuthCallBackByMessage messageCallBack) {
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwtStr)) {
            messageCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        String payload = jwtStr.split("\\.")[1];
        String decodedString = new String(Base64.decode(payload, Base64.URL_SAFE));
        JwtDecodeData dec = JSON.parseObject(decodedString, JwtDecodeData.class);

        FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(dec.getUserid(), dec.getUserid(), "");
        FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
        //调用指纹佐证接口
        AuthManager.getInstance().signalAuthByMessage(context, fingerAuthPara,
                "fr", false, messageCallBack);
    }

    /**
     * 使用session发起指纹认证
     */
    public void authWithSessionId(Context context, String session, AuthCallBack callBack) {
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // An empty session is answered with NoSession, and AuthManager is never called.
        if ("".equals(session) || "".equals(session) || null == session) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        //取session中冒号后的部分
        String sessionValue = extractSessionValue(session);
        // The para gets an empty first argument and the extracted value, while doAuth receives the
        // whole session string, e.g. "a:b" sends "b" in the para and "a:b" as session.
        FingerAuthPara fingerAuthPara = new FingerAuthPara("", sessionValue);


        // Passes type fr and false, the same values the JWT-based aux flows use.
        AuthManager.getInstance().doAuth(context, fingerAuthPara, session,
                "fr", false, callBack);
    }

    /**
     * 使用session发起指纹认证
     */
    public void authWithSessionIdByMessage(Context context, String session, AuthCallBackByMessage messageCallBack) {
        // Same checks and para as authWithSessionId; only the callback style and the AuthManager
        // method differ.
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(session) || "".equals(session) || null == session) {
            messageCallBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        //取session中冒号后的部分
        String sessionValue = extractSessionValue(session);
        FingerAuthPara fingerAuthPara = new FingerAuthPara("", sessionValue);


        AuthManager.getInstance().doAuthByMessage(context, fingerAuthPara, session,
                "fr", false, messageCallBack);
    }

    /**
     * 使用session发起指纹认证
     */
    public void authWithSessionIdByBind(Context context, String session, AuthCallByBindBack callBack) {
        // Bind variant of authWithSessionId, ending in AuthManager.doAuthForBind with an
        // AuthCallByBindBack.
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(session) || "".equals(session) || null == session) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        //取session中冒号后的部分
        String sessionValue = extractSessionValue(session);
        FingerAuthPara fingerAuthPara = new FingerAuthPara("", sessionValue);

        AuthManager.getInstance().doAuthForBind(context, fingerAuthPara, session,
                "fr", false, callBack);
    }

    /**
     * 使用JWT中的用户信息发起认证
     */
    public void authWithJwt(Context context, AuthCallBack callBack) {
        String jwtStr = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // No JWT yields NoJwt; otherwise the user id comes from the payload, decoded as in
        // decodeJwt.
        if ("".equals(jwtStr)) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        } else {
            String payload = jwtStr.split("\\.")[1];
            String decodedString = new String(Base64.decode(payload, Base64.URL_SAFE));
            JwtDecodeData dec = JSON.parseObject(decodedString, JwtDecodeData.class);
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(dec.getUserid(), dec.getUserid(), "");
            // App id and epsession tag come from the QrAuth singleton, so they reflect whatever
            // state QrAuth holds when the scan succeeds.
            String appId = QrAuth.getInstance().getAppId();
            String epsessionTag = QrAuth.getInstance().getEpsessionTag();
            // Unlike the other JWT flows, this para carries the epsession tag as a third argument,
            // and doAuthWithAppId takes no boolean flag.
            FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "", epsessionTag);
            AuthManager.getInstance().doAuthWithAppId(context, fingerAuthPara, appId, epsessionTag,
                    "fr", callBack);
        }
    }


}

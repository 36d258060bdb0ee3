/*
 * Offers voiceprint authentication entry points through one shared instance. Each turns the
 * voiceName argument into one of three payload types and routes it through AuthManager with the
 * channel label "voice". Session-based methods read the stored request session and pass the
 * segment after its first colon into the payload. They report NoSession when no session is stored.
 * JWT-based methods read the stored JWT and take the user id from its decoded payload, reporting
 * NoJwt when it is absent. Device-based methods identify the caller by the SDK device id alone.
 * The aux methods wrap AuthManager's full callback and reduce it to a success-or-error aux
 * callback.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.VoiceAuthPara;
import com.garvotor.eaccount3.bean.VoiceAuxAuthPara;
import com.garvotor.eaccount3.bean.VoiceSignalAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

public class VoiceAuth {
    /**
     * Created eagerly; there is no instance state, so all callers share the same object.
     */
    public static final VoiceAuth instance = new VoiceAuth();

    public static VoiceAuth getInstance() {
        return instance;
    }

    // 声纹验证（使用声纹验证）
    public void voiceAuthBySession(Context context, String voiceName, String userId, AuthCallBack authCallBack) {
        // With the empty-string default, a missing session surfaces as "" and is rejected just
        // below before any payload is built.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        // When no session is stored, the error callback fires synchronously on the calling thread
        // and no request is made.
        if ("".equals(epsession) || "".equals(epsession) || epsession == null) {
            authCallBack.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // 对结果进行分割选出session
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(extractValue(epsession), voiceName);
        // The extracted segment goes into the payload, while the full stored session string is
        // still passed separately to doAuth.
        AuthManager.getInstance().doAuth(context, voiceSignalAuthPara, epsession, "voice", false, authCallBack);
    }

    // 声纹验证（使用声纹验证）
    public void voiceAuthByDevice(Context context, String voiceName, String userId, AuthCallBack authCallBack) {
        // Needs neither session nor JWT: the payload pairs the SDK device id with voiceName, and
        // doAuth receives an empty session.
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceAuthPara voiceAuthPara = new VoiceAuthPara(deviceId, voiceName);
        AuthManager.getInstance().doAuth(context, voiceAuthPara, "", "voice", false, authCallBack);
    }

    // 声纹验证（使用声纹验证）
    public void voiceAuthByDeviceByMessage(Context context, String voiceName, String userId, AuthCallBackByMessage authCallBackByMessage) {
        // Message variant of voiceAuthByDevice; same payload and empty session, with results
        // routed through doAuthByMessage.
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceAuthPara voiceAuthPara = new VoiceAuthPara(deviceId, voiceName);
        AuthManager.getInstance().doAuthByMessage(context, voiceAuthPara, "", "voice", false, authCallBackByMessage);
    }

    // 声纹验证（使用声纹验证）
    public void singleVoiceAuthByJwt(Context context, String voiceName, String userId, SingalAuthCallBack singalAuthCallBack) {
        // A stored JWT is required; without one the call ends with NoJwt before any decoding.
        Object object = SPUtils.get(context, "bambooclound_jwt", "");
        String jwt = "";
        if (!"".equals(object)) {
            jwt = (String) object;
        } else {
            singalAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
        // The userId argument is overwritten with the id from the JWT payload, so the caller's
        // value never reaches the request.
        userId = jwtDecodeData.getUserid();
        // The JWT user id fills both of the first two UserInfoBean fields; the remaining two are
        // empty strings.
        VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(userId, userId, "", "");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(deviceId, voiceName, userInfoBean);
        // Unlike the doAuth paths, signalAuth takes no session argument.
        AuthManager.getInstance().signalAuth(context, voiceSignalAuthPara, "voice", false, singalAuthCallBack);
    }

    /*
     * 声纹验证（使用声纹验证）
     */
    public void voiceAuthBySessionByMessage(Context context, String voiceName, String userId, AuthCallBackByMessage authCallBackByMessage) {
        // The session check and colon split match voiceAuthBySession; only the callback type and
        // AuthManager entry point differ.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        if ("".equals(epsession) || "".equals(epsession) || epsession == null) {
            authCallBackByMessage.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // 对结果进行分割选出session
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(extractValue(epsession), voiceName);
        AuthManager.getInstance().doAuthByMessage(context, voiceSignalAuthPara, epsession, "voice", false, authCallBackByMessage);
    }

    // 声纹验证（使用声纹验证）
    public void singleVoiceAuthByJwtByMessage(Context context, String voiceName, String userId, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        // JWT handling matches singleVoiceAuthByJwt; results go through signalAuthByMessage
        // instead.
        Object object = SPUtils.get(context, "bambooclound_jwt", "");
        String jwt = "";
        if (!"".equals(object)) {
            jwt = (String) object;
        } else {
            singalAuthCallBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
        userId = jwtDecodeData.getUserid();
        VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(userId, userId, "", "");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(deviceId, voiceName, userInfoBean);
        AuthManager.getInstance().signalAuthByMessage(context, voiceSignalAuthPara, "voice", false, singalAuthCallBackByMessage);
    }

    /*
     * 声纹验证（验证并绑定）
     */
    public void voiceAuthBySessionByBind(Context context, String voiceName, String userId, AuthCallByBindBack authCallBackByBind) {
        // Validation and payload match the other session methods; the difference is the
        // doAuthForBind call with a bind-aware callback.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        if ("".equals(epsession) || "".equals(epsession) || epsession == null) {
            authCallBackByBind.error("NoSession", "无Session参数，发生异常");
            return;
        }
        // 对结果进行分割选出session
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(extractValue(epsession), voiceName);
        AuthManager.getInstance().doAuthForBind(context, voiceSignalAuthPara, epsession, "voice", false, authCallBackByBind);
    }

    /*
     * 取冒号后的部分
     */
    public final String extractValue(String input) {
        // Splits on every colon and returns the second piece. For example, "ab:cd" and "ab:cd:ef"
        // both give "cd", and ":x" gives "x". Input with no colon, or with nothing after a single
        // trailing colon ("ab:" splits to just "ab" because split drops trailing empty pieces),
        // yields one element. In that case parts[1] throws ArrayIndexOutOfBoundsException.
        String[] parts = input.split(":");
        return parts[1];
    }

    public void auxVoiceAuthByJwt(Context context, String voiceName, String userId, AuxAuthCallBack auxAuthCallBack) {
        // The aux flow requires a stored JWT like the single JWT methods, but goes through doAuth
        // with an empty session.
        Object object = SPUtils.get(context, "bambooclound_jwt", "");
        String jwt = "";
        if (!"".equals(object)) {
            jwt = (String) object;
        } else {
            auxAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
        userId = jwtDecodeData.getUserid();
        VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(userId, userId, "", "");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        // Argument order differs from VoiceSignalAuthPara: the user info comes first, then the
        // device id and voiceName.
        VoiceAuxAuthPara voiceAuxAuthPara = new VoiceAuxAuthPara(userInfoBean, deviceId, voiceName);
        // The full auth callback is adapted down to the aux callback. needBindDevice is
        // deliberately ignored, and the returned auth lists are dropped.
        AuthManager.getInstance().doAuth(context, voiceAuxAuthPara, "", "voice", false, new AuthCallBack() {
            @Override
            public void needBindDevice(String devBindExpectAuthType) {

            }

            @Override
            public void doAuthSuccess(String authList, String authedList) {
                if (auxAuthCallBack != null) {
                    auxAuthCallBack.auxAuthSuccess();
                }
            }

            @Override
            public void error(String error, String error_description) {
                if (auxAuthCallBack != null) {
                    auxAuthCallBack.error(error, error_description);
                }
            }
        });
    }

    public void auxVoiceAuthByJwtByMessage(Context context, String voiceName, String userId, AuxAuthCallBackByMessage auxAuthCallBackByMessage) {
        // Same JWT lookup, user-id override and payload as auxVoiceAuthByJwt.
        Object object = SPUtils.get(context, "bambooclound_jwt", "");
        String jwt = "";
        if (!"".equals(object)) {
            jwt = (String) object;
        } else {
            auxAuthCallBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData = AuthManager.getInstance().decodeJwtPayload(jwt);
        userId = jwtDecodeData.getUserid();
        VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(userId, userId, "", "");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceAuxAuthPara voiceAuxAuthPara = new VoiceAuxAuthPara(userInfoBean, deviceId, voiceName);
        // The message variant forwards the message and code from the success callback to
        // auxAuthSuccess.
        AuthManager.getInstance().doAuthByMessage(context, voiceAuxAuthPara, "", "voice", false, new AuthCallBackByMessage() {

            // needBindDevice, with its message and code, is left empty here as well, so that
            // outcome never reaches the aux caller.
            @Override
            public void needBindDevice(String devBindExpectAuthType, String msg, String code) {

            }

            @Override
            public void doAuthSuccess(String authList, String authedList, String msg, String code) {
                if (auxAuthCallBackByMessage != null) {
                    auxAuthCallBackByMessage.auxAuthSuccess(msg, code);
                }
            }

            @Override
            public void error(String error, String error_description) {
                if (auxAuthCallBackByMessage != null) {
                    auxAuthCallBackByMessage.error(error, error_description);
                }
            }
        });
    }

    /**
     * jwt模式的声纹登录
     *
     */
    public void jwtVoiceAuth(Context context, String voice64, AuthCallBack authCallBack) {
        // Decodes the JWT inline rather than through AuthManager.decodeJwtPayload. The token is
        // split on dots, the second segment is URL-safe Base64 decoded, and the resulting JSON is
        // parsed with fastjson into JwtDecodeData.
        Object jwt = SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            authCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        } else {
            // A token with fewer than two dot-separated segments makes chunks[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] chunks = ((String) jwt).split("\\.");
            String payloadJson = new String(Base64.decode(chunks[1], Base64.URL_SAFE));
            JwtDecodeData data = JSON.parseObject(payloadJson, JwtDecodeData.class);
            // The app id and session tag come from the QrAuth singleton, not from the stored
            // session used by the other methods in this class.
            String appId = QrAuth.getInstance().getAppId();
            String epsession = QrAuth.getInstance().getEpsessionTag();
            // The JWT's appid fills both of the first two UserInfoBean fields; the remaining two
            // are empty strings.
            VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(data.getAppid(), data.getAppid(), "", "");
            VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(voice64, userInfoBean, epsession);
            // Routes through doAuthWithAppId and passes the QrAuth app id plus the same session
            // tag that is also embedded in the payload.
            AuthManager.getInstance().doAuthWithAppId(context, voiceSignalAuthPara, appId, epsession, "voice", authCallBack);
        }
    }

}

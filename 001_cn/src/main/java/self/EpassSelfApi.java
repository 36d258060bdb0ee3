/*
 * Provides the account self-service calls (session logout, password and gesture changes,
 * trusted-device queries and edits, voice and face enrolment, user lookups) on top of two shared
 * request helpers, postRequest and postRequestWithMessage. Many public methods first read the
 * cached JWT from SPUtils and report error code NoJwt when it is empty, then build a request bean
 * and hand it to a helper together with an endpoint path. The helpers optionally encrypt the body,
 * attach the stored app id and JWT, run the call on the io scheduler and deliver the outcome on
 * the Android main thread through ResultCallback or ResultWithMessageCallback, which each public
 * method maps onto its own listener. Gesture methods branch on the stored auth type: the online
 * modes go to the server, while any other mode reads and writes a gesture kept in SPUtils under a
 * key built from the offline user name. Most operations come in a plain form and a WithMessage
 * form that also forwards the server's custom message and code.
 */
package self;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassself.bean.AddFaceData;
import com.garvotor.epassself.bean.AddVoiceData;
import com.garvotor.epassself.bean.DeleteFaceData;
import com.garvotor.epassself.bean.DeleteGesturePasswordData;
import com.garvotor.epassself.bean.DeleteTrushDeviceData;
import com.garvotor.epassself.bean.DeleteVoiceData;
import com.garvotor.epassself.bean.GetAuthStatusResponse;
import com.garvotor.epassself.bean.GetTrustDeviceList;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.bean.GetUserInfoData;
import com.garvotor.epassself.bean.GetUserNameByEncryptData;
import com.garvotor.epassself.bean.JwtDecodeData;
import com.garvotor.epassself.bean.LogoutSessionData;
import com.garvotor.epassself.bean.LogoutSessionResponse;
import com.garvotor.epassself.bean.ModifyDeviceRemarkData;
import com.garvotor.epassself.bean.ModifyGestureData;
import com.garvotor.epassself.bean.ModifyPasswordData;
import com.garvotor.epassself.bean.SaveGesturePasswordData;
import com.garvotor.epassself.bean.SendVerCodeByForgotPwdData;
import com.garvotor.epassself.bean.UpdatePwdByVerCodeData;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetAuthTypeStatusListener;
import com.garvotor.epassself.callback.GetTrustDeviceListByMessageListener;
import com.garvotor.epassself.callback.GetTrustDeviceListListener;
import com.garvotor.epassself.callback.GetUserInfoByMessageListener;
import com.garvotor.epassself.callback.GetUserInfoListener;
import com.garvotor.epassself.callback.GetViewTokenByMessageListener;
import com.garvotor.epassself.callback.GetViewTokenListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:EPASSID 内部api，用来获取和修改一些个人的信息的
 */
public class EpassSelfApi {

    /**
     * Single shared instance created when the class loads; getInstance returns this same object.
     * The class has no other fields, so all state the methods share lives in SPUtils, such as the
     * JWT, auth type, offline user name and encryption key.
     */
    public static final EpassSelfApi INSTANCE = new EpassSelfApi();

    public static EpassSelfApi getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the session named by eptoken on the server, sending the user id decoded from the cached
     * JWT. If eptoken equals the eptoken inside the current JWT, the session being ended is this
     * client's own, so cached user data is cleared after a successful reply. With no cached JWT
     * the listener gets NoJwt; if decoding gives null, the method returns without calling the
     * listener.
     */
    public void logoutSession(Context context, String eptoken, CommonResultListener callback) {
        // The JWT is read as a String with an empty default, so a missing entry and an empty
        // stored value both take the not-logged-in path below.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Decoding happens only after the emptiness check, because the user id in the request body
        // comes from the token payload.
        JwtDecodeData jwtData = getJwtData(context);
        if (null == jwtData) {
            return;
        }

        // addjwt is true, so postRequest sends the stored app id and JWT with the call. The body
        // pairs the token's user id with the session token being ended.
        postRequest(context, new LogoutSessionData(jwtData.getUserid(), eptoken), "api/v3/session/logOffSession", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                // The reply is parsed into LogoutSessionResponse, but success is decided by the
                // observer, not by anything in this object.
                LogoutSessionResponse response = JSON.parseObject(
                        body.toString(),
                        LogoutSessionResponse.class);
                // The listener's success call runs before the local cleanup below, so a listener
                // that reads cached user data at that moment still finds it.
                if (null != callback) {
                    callback.success();
                }
                // Worked case: with a current JWT whose eptoken is t1, a call with t1 clears local
                // user info, while a call with t2 ends another session and keeps local data.
                if (eptoken.equals(jwtData.getEptoken())) {
                    //如果是注销的自己，则需要清除内部用户数据
                    LogUtil.getInstance().d("如果是注销的自己，则需要清除内部用户数据");
                    EpassUtils.get().clearUserInfo(context);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Sends the new and old password to the password-update endpoint. No local JWT check comes
     * first, so with nothing cached the helper sends the empty default JWT. The bean takes the new
     * password first and the old one second.
     */
    public void updatePassword(Context context, String oldPassword, String pwd, CommonResultListener callback) {
        postRequest(context, new ModifyPasswordData(pwd, oldPassword), "api/v3/user/userPwdUpdate", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Changes the remark stored for the device identified by deviceID. The local JWT must be
     * present; success carries no data, and server or network failures are passed through as code
     * and message.
     */
    public void updateDeviceRemark(Context context, String deviceID, String remark, CommonResultListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequest(context, new ModifyDeviceRemarkData(deviceID, remark), "api/v3/outDevice/update", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Reads the payload of the cached JWT: the token is split on dots, the second segment is
     * Base64 URL-safe decoded, and the JSON text is parsed by fastjson into JwtDecodeData. Returns
     * null when no JWT is cached. For a token shaped h.p.s, the JSON comes from p. Callers use the
     * user id and eptoken from the result.
     */
    public JwtDecodeData getJwtData(Context context) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            return null;
        }
        // split takes a regular expression, so the dot is escaped. Index 1 is the payload segment
        // between header and signature; a token with no dot has no such segment.
        String jwtdata = jwt.split("\\.")[1];
        // URL_SAFE matches the base64url alphabet used for JWT segments. The String constructor
        // turns the decoded bytes back into JSON text with the platform default charset.
        jwtdata = new String(Base64.decode(jwtdata, Base64.URL_SAFE));
        return JSON.parseObject(jwtdata, JwtDecodeData.class);
    }

    /**
     * Same password change as updatePassword, but success also forwards the custom message and
     * code that the observer extracts from the server reply.
     */
    public void updatePasswordWithMessage(Context context, String oldPassword, String pwd, CommonResultByMessageListener callback) {
        postRequestWithMessage(context, new ModifyPasswordData(pwd, oldPassword), "api/v3/user/userPwdUpdate", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Saves a new gesture password. In online mode (auth type empty or global_auth_type_online) it
     * posts the gesture and the JWT user id to the server. In any other mode it writes the gesture
     * to SPUtils under the offline user's key, and refuses if one already exists there.
     */
    public void saveGesturePassword(Context context, String pwd, CommonResultListener callback) {
        // The mode is read on every call, so switching the stored auth type takes effect on the
        // next gesture operation.
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        LogUtil.getInstance().d("saveGesturePassword authType:" + authtype);
        //当前不是在线版的情况下，需要额外存入一个离线版的缓存
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            // An empty auth type counts as online, so a client that never stored a mode uses the
            // server path.
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // The user id for the request body comes from the decoded token, not from a parameter.
            JwtDecodeData jwtData = getJwtData(context);
            if (null == jwtData) {
                return;
            }
            postRequest(context, new SaveGesturePasswordData(pwd, jwtData.getUserid()), "api/v3/user/authinfo/saveGesturePassword", true, new ResultCallback() {
                @Override
                public void onSuccess(Object body) {
                    if (null != callback) {
                        callback.success();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            // The offline gesture lives under a key made by prefixing the offline user name to the
            // global auth type key. For example, user name u1 gives u1 followed by that key, so
            // each offline user gets a separate slot and the unprefixed key keeps holding the
            // mode.
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            //当前是离线版的情况下，需要额外存入一个离线版的缓存
            String gesture = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            // The gesture is read before this check. With an empty user name, that lookup hits the
            // unprefixed key, but its value is never used because this branch reports the error
            // first.
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else if (!gesture.equals("")) {
                if (null != callback) {
                    callback.error("-1", "已经含有手势密码，无法新增");
                }
            } else {
                // pwd is written exactly as given, so a later update or remove must pass the
                // identical string for its comparison to succeed.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", pwd);
                if (null != callback) {
                    callback.success();
                }
            }
        }
    }

    /**
     * Fetches the logged-in account's sessions and passes the session list to getSessions. The
     * body is an empty Object, so the server has only the attached JWT and app id to go on. If the
     * parsed response is null, the listener is not called at all.
     */
    public void getViewToken(Context context, GetViewTokenListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequest(context, new Object(), "api/v3/session/viewTokenDetail", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                // The data object is turned back into text with toString and parsed by fastjson
                // into ViewTokenResponse.
                ViewTokenResponse response = JSON.parseObject(body.toString(), ViewTokenResponse.class);
                if (null != response) {
                    if (null != callback) {
                        callback.getSessions(response.getSessionList());
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of updateDeviceRemark: the same NoJwt check and request, with the server's
     * custom message and code passed to success.
     */
    public void updateDeviceRemarkWithMessage(Context context, String deviceID, String remark, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequestWithMessage(context, new ModifyDeviceRemarkData(deviceID, remark), "api/v3/outDevice/update", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Same as logoutSession, except that local user data is cleared before the listener is told of
     * success. By the time success runs after an own-session logout, the cached user info is
     * already gone.
     */
    public void logoutSessionWithMessage(Context context, String eptoken, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtData = getJwtData(context);
        if (null == jwtData) {
            return;
        }


        postRequestWithMessage(context, new LogoutSessionData(jwtData.getUserid(), eptoken), "api/v3/session/logOffSession", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                LogoutSessionResponse response = JSON.parseObject(
                        body.toString(),
                        LogoutSessionResponse.class);
                if (eptoken.equals(jwtData.getEptoken())) {
                    //如果是注销的自己，则需要清除内部用户数据
                    LogUtil.getInstance().d("如果是注销的自己，则需要清除内部用户数据");
                    EpassUtils.get().clearUserInfo(context);
                }
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of getViewToken. The session list, custom message and custom code go to
     * getSessions together, and a null parsed response again produces no callback.
     */
    public void getViewTokenWithMessage(Context context, GetViewTokenByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequestWithMessage(context, new Object(), "api/v3/session/viewTokenDetail", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                ViewTokenResponse response = JSON.parseObject(body.toString(), ViewTokenResponse.class);
                if (null != response) {
                    if (null != callback) {
                        callback.getSessions(response.getSessionList(), custommsg, customcode);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * Asks the server to send a reset verification code to mobile, naming the template key
     * sms.send.resetpwd.template. No local JWT check comes first, so it can run with nothing
     * cached; the helper then sends the empty default JWT.
     */
    public void sendForgotPasswordCode(Context context, String mobile, CommonResultListener callback) {

        postRequest(context, new SendVerCodeByForgotPwdData(mobile, "sms.send.resetpwd.template"), "api/v3/user/sendVerificationCode", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Reports which of voice, face and gesture are set up for the account, as three booleans read
     * from GetAuthStatusResponse. The body is an empty Object, and there is no local JWT check.
     */
    public void getAuthTypeStatus(Context context, GetAuthTypeStatusListener callback) {
        postRequest(context, new Object(), "api/v3/user/authinfo/viewStatus", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                // If fastjson returns null for the body, reading the flags below would throw
                // inside onSuccess, so the listener depends on the server returning a status
                // object.
                GetAuthStatusResponse response = JSON.parseObject(body.toString(), GetAuthStatusResponse.class);
                if (null != callback) {
                    callback.success(response.isVoice(), response.isFace(), response.isGesture());
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Delegates to queryTrustDeviceList with an empty device id; username and password pass
     * through unchanged.
     */
    public void getTrustDeviceList(Context context, String username, String password, GetTrustDeviceListListener callback) {
        queryTrustDeviceList(context, "", username, password, callback);
    }

    /**
     * Delegates to queryTrustDeviceListWithMessage with an empty device id, in the same way as
     * getTrustDeviceList.
     */
    public void getTrustDeviceListWithMessage(Context context, String username, String password, GetTrustDeviceListByMessageListener callback) {
        queryTrustDeviceListWithMessage(context, "", username, password, callback);
    }


    /**
     * WithMessage form of sendForgotPasswordCode, with the same template key and no local JWT
     * check.
     */
    public void sendForgotPasswordCodeWithMessage(Context context, String mobile, CommonResultByMessageListener callback) {
        postRequestWithMessage(context, new SendVerCodeByForgotPwdData(mobile, "sms.send.resetpwd.template"), "api/v3/user/sendVerificationCode", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Lists trusted devices for the given credentials and device id. Success is reported only when
     * the parsed GetTrustDeviceResponse has non-null data; a reply without data reaches neither
     * success nor error, so a caller waiting on the listener gets no answer in that case.
     */
    public void queryTrustDeviceList(Context context, String deviceid, String username, String password, GetTrustDeviceListListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequest(context, new GetTrustDeviceList(deviceid, username, password), "api/v3/outDevice/list", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                // fastjson maps the reply text onto GetTrustDeviceResponse, and only its data part
                // is handed to the listener.
                GetTrustDeviceResponse response = JSON.parseObject(body.toString(), GetTrustDeviceResponse.class);
                if (null != response.getData()) {
                    if (null != callback) {
                        callback.success(response.getData());
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * 修改手势密码数据
     */
    public void updateGesturePassword(Context context, String oldpass, String newpass, CommonResultListener callback) {
        // The same stored auth type decides the path as in saveGesturePassword: empty or
        // global_auth_type_online goes to the server, and anything else uses the offline user's
        // slot in SPUtils.
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        //如果是在线版本，则需要走服务器额外的保存接口
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }

            // The server path sends only the old and new gesture, with no user id in the body. The
            // old gesture is checked remotely, and any rejection comes back through onError.
            postRequest(context, new ModifyGestureData(oldpass, newpass), "api/v3/user/authinfo/updateGesturePassword", true, new ResultCallback() {
                @Override
                public void onSuccess(Object body) {
                    if (null != callback) {
                        callback.success();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            //当前不是在线的情况下，需要额外存入一个离线版的缓存
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            //当前是离线版的情况下，需要额外存入一个离线版的缓存
            String gesture = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            // Offline checks run in order. The user name must be set, a gesture must already be
            // stored, and oldpass must equal it exactly under String.equals before newpass
            // replaces it. With 1235 stored, oldpass 1235 succeeds, while oldpass 1236 reports a
            // mismatch and leaves 1235 in place.
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else if (gesture.equals("")) {
                if (null != callback) {
                    callback.error("-1", "没有设置过手势密码");
                }
            } else if (gesture.equals(oldpass)) {
                // newpass overwrites the same prefixed key, so only one gesture per offline user
                // is kept.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", newpass);
                if (null != callback) {
                    callback.success();
                }
            } else {
                if (null != callback) {
                    callback.error("-1", "旧手势密码和检验密码不一致");
                }
            }
        }
    }

    /**
     * WithMessage form of queryTrustDeviceList. Success carries the device data plus the custom
     * message and code, and there is again no callback when the data is null.
     */
    public void queryTrustDeviceListWithMessage(Context context, String deviceid, String username, String password, GetTrustDeviceListByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequestWithMessage(context, new GetTrustDeviceList(deviceid, username, password), "api/v3/outDevice/list", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                GetTrustDeviceResponse response = JSON.parseObject(body.toString(), GetTrustDeviceResponse.class);
                if (null != response.getData()) {
                    if (null != callback) {
                        callback.success(response.getData(), custommsg, customcode);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Removes this device from the trusted list. It sends username, password and the device id
     * read from the SDK, so it always targets the device running this code.
     */
    public void deleteTrustDevice(Context context, String username, String password, CommonResultListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequest(context, new DeleteTrushDeviceData(username, password, EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/outDevice/delete", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * WithMessage form of deleteTrustDevice, with the same NoJwt check and the same device id
     * source.
     */
    public void deleteTrustDeviceWithMessage(Context context, String username, String password, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequestWithMessage(context, new DeleteTrushDeviceData(username, password, EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/outDevice/delete", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Looks up a user by numeric id and passes the reply data's toString text to the listener
     * without parsing it. There is no local JWT check.
     */
    public void getUserInfo(Context context, int userid, GetUserInfoListener callback) {
        postRequest(context, new GetUserInfoData(userid), "api/v3/user/userInfo", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success(body.toString());
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Uploads voice samples for this device, pairing each sample with a key. The request carries
     * the SDK device id and a list of key/voice beans.
     */
    public void addVoiceInfo(Context context, List<String> voices, List<String> keys, CommonResultListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        List<AddVoiceData.DatasBean> datas = new ArrayList<>();
        // The lists are paired by index, and voices sets the count. keys must hold at least
        // voices.size() entries, or List.get throws IndexOutOfBoundsException; extra keys are
        // ignored. With voices [v0,v1] and keys [k0,k1,k2], the beans are (k0,v0) and (k1,v1).
        for (int index = 0; index < voices.size(); index++) {
            datas.add(new AddVoiceData.DatasBean(keys.get(index), voices.get(index)));
        }

        // The device id is read from the SDK at send time and accompanies the samples.
        postRequest(context, new AddVoiceData(EpassBaseSDK.Builder().getDeviceID(context), datas), "api/v3/userInfo/voiceInfoAdd", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * WithMessage form of saveGesturePassword. Online success forwards the server's message and
     * code. Offline success passes the fixed values 1 and 修改成功 in the listener's two slots, and
     * offline failures use code -1.
     */
    public void saveGesturePasswordWithMessage(Context context, String pwd, CommonResultByMessageListener callback) {
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        LogUtil.getInstance().d("saveGesturePassword authType:" + authtype);
        //当前不是在线版的情况下，需要额外存入一个离线版的缓存
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            JwtDecodeData jwtData = getJwtData(context);
            if (null == jwtData) {
                return;
            }

            postRequestWithMessage(context, new SaveGesturePasswordData(pwd, jwtData.getUserid()), "api/v3/user/authinfo/saveGesturePassword", true, new ResultWithMessageCallback() {
                @Override
                public void onSuccess(Object body, String custommsg, String customcode) {
                    if (null != callback) {
                        callback.success(custommsg, customcode);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            // Same offline slot as saveGesturePassword: the offline user name prefixed to the
            // global auth type key.
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            //当前是离线版的情况下，需要额外存入一个离线版的缓存
            String gesture = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else if (!gesture.equals("")) {
                if (null != callback) {
                    callback.error("-1", "已经含有手势密码，无法新增");
                }
            } else {
                // The gesture is stored as given, and success is reported right away because no
                // request is made on this path.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", pwd);
                if (null != callback) {
                    callback.success("1", "修改成功");
                }
            }
        }
    }

    /**
     * WithMessage form of addVoiceInfo. It has the same index pairing rule: keys must be at least
     * as long as voices.
     */
    public void addVoiceInfoWithMessage(Context context, List<String> voices, List<String> keys, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        List<AddVoiceData.DatasBean> datas = new ArrayList<>();
        // One bean per voice index, keyed by the entry at the same position in keys.
        for (int index = 0; index < voices.size(); index++) {
            datas.add(new AddVoiceData.DatasBean(keys.get(index), voices.get(index)));
        }

        postRequestWithMessage(context, new AddVoiceData(EpassBaseSDK.Builder().getDeviceID(context), datas), "api/v3/userInfo/voiceInfoAdd", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of updateGesturePassword. It runs the same online/offline split and the
     * same ordered offline checks.
     */
    public void updateGesturePasswordWithMessage(Context context, String oldpass, String newpass, CommonResultByMessageListener callback) {
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        //如果是在线版本，则需要走服务器额外的保存接口
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }

            postRequestWithMessage(context, new ModifyGestureData(oldpass, newpass), "api/v3/user/authinfo/updateGesturePassword", true, new ResultWithMessageCallback() {
                @Override
                public void onSuccess(Object body, String custommsg, String customcode) {
                    if (null != callback) {
                        callback.success(custommsg, customcode);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            //当前不是在线的情况下，需要额外存入一个离线版的缓存
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            //当前是离线版的情况下，需要额外存入一个离线版的缓存
            String gesture = (String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "");
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "没有设置离线用户名");
                }
            } else if (gesture.equals("")) {
                if (null != callback) {
                    callback.error("-1", "没有设置过手势密码");
                }
            } else if (gesture.equals(oldpass)) {
                // On a match, newpass replaces the stored gesture, and success passes the fixed
                // values -1 and 修改成功.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", newpass);
                if (null != callback) {
                    callback.success("-1", "修改成功");
                }
            } else {
                if (null != callback) {
                    callback.error("-1", "旧手势密码和检验密码不一致");
                }
            }
        }
    }

    /**
     * Uploads face data for this device. Each string in faces becomes one AddFaceData bean, in
     * list order, sent together with the SDK device id.
     */
    public void addFaceInfo(Context context, List<String> faces, CommonResultListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddFaceData.DatasBean> datas = new ArrayList<>();
        // An empty faces list still sends a request, just with no entries.
        for (String bean : faces) {
            datas.add(new AddFaceData.DatasBean(bean));
        }

        postRequest(context, new AddFaceData(EpassBaseSDK.Builder().getDeviceID(context), datas), "api/v3/userInfo/faceInfoAdd", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * WithMessage form of addFaceInfo, building the face beans the same way.
     */
    public void addFaceInfoWithMessage(Context context, List<String> faces, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        List<AddFaceData.DatasBean> datas = new ArrayList<>();
        for (String bean : faces) {
            datas.add(new AddFaceData.DatasBean(bean));
        }

        postRequestWithMessage(context, new AddFaceData(EpassBaseSDK.Builder().getDeviceID(context), datas), "api/v3/userInfo/faceInfoAdd", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Deletes the face data for this device. The body holds only the SDK device id; the user is
     * identified by the attached JWT.
     */
    public void deleteFaceInfo(Context context, CommonResultListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequest(context, new DeleteFaceData(EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/userInfo/faceInfoDelete", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of deleteFaceInfo.
     */
    public void deleteFaceInfoWithMessage(Context context, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequestWithMessage(context, new DeleteFaceData(EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/userInfo/faceInfoDelete", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * Resets the password using a verification code sent to mobile. There is no local JWT check,
     * so it can run with nothing cached. The bean takes mobile, code and the new password in that
     * order.
     */
    public void updatePasswordByVerCode(Context context, String mobile, String code, String pwd, CommonResultListener callback) {
        postRequest(context, new UpdatePwdByVerCodeData(mobile, code, pwd), "api/v3/user/userPwdUpdateByVerificationCode", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            // The inner parameter named code shadows the verification code argument; inside
            // onError it is the error code coming from the helper.
            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of updatePasswordByVerCode.
     */
    public void updatePasswordByVerCodeWithMessage(Context context, String mobile, String code, String pwd, CommonResultByMessageListener callback) {
        postRequestWithMessage(context, new UpdatePwdByVerCodeData(mobile, code, pwd), "api/v3/user/userPwdUpdateByVerificationCode", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * Clears the gesture password. The online path posts pwd and the JWT user id to the remove
     * endpoint. The offline path requires pwd to equal the stored gesture, then writes an empty
     * string to the slot rather than deleting the key.
     */
    public void removeGesturePassword(Context context, String pwd, CommonResultListener callback) {
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        //如果是在线版本，则需要走服务器额外的删除接口
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            JwtDecodeData jwtData = getJwtData(context);
            if (null == jwtData) {
                return;
            }

            postRequest(context, new DeleteGesturePasswordData(pwd, jwtData.getUserid()), "api/v3/user/authinfo/removeGesturePassword", true, new ResultCallback() {
                @Override
                public void onSuccess(Object body) {
                    if (null != callback) {
                        callback.success();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            //当前不是在线的情况下，清空离线版缓存的手势密码
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            // Offline checks: the user name must be set, then the stored gesture must equal pwd.
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "目前还未设置离线用户名");
                }
            } else if (!((String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "")).equals(pwd)) {
                if (null != callback) {
                    callback.error("-1", "手势密码和检验密码不一致");
                }
            } else {
                // Writing the empty string makes the slot look unset, which lets
                // saveGesturePassword add a gesture again afterwards.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", "");
                if (null != callback) {
                    callback.success();
                }
            }
        }
    }

    /**
     * 删除语音信息
     */
    public void deleteVoiceInfo(Context context, CommonResultListener callback) {
        // Needs a cached JWT, then posts the SDK device id to the voice-delete endpoint. Success
        // carries no data.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequest(context, new DeleteVoiceData(EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/userInfo/voiceInfoDelete", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of deleteVoiceInfo.
     */
    public void deleteVoiceInfoWithMessage(Context context, CommonResultByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        postRequestWithMessage(context, new DeleteVoiceData(EpassBaseSDK.Builder().getDeviceID(context)), "api/v3/userInfo/voiceInfoDelete", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of removeGesturePassword, with the same online/offline split and the same
     * offline comparison rule.
     */
    public void removeGesturePasswordWithMessage(Context context, String pwd, CommonResultByMessageListener callback) {
        String authtype = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        //如果是在线版本，则需要走服务器额外的删除接口
        if ("".equals(authtype) || "global_auth_type_online".equals(authtype)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            if ("".equals(jwt)) {
                callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            JwtDecodeData jwtData = getJwtData(context);
            if (null == jwtData) {
                return;
            }

            postRequestWithMessage(context, new DeleteGesturePasswordData(pwd, jwtData.getUserid()), "api/v3/user/authinfo/removeGesturePassword", true, new ResultWithMessageCallback() {
                @Override
                public void onSuccess(Object body, String custommsg, String customcode) {
                    if (null != callback) {
                        callback.success(custommsg, customcode);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (null != callback) {
                        callback.error(code, msg);
                    }
                }
            });
        } else {
            //当前不是在线的情况下，清空离线版缓存的手势密码
            String offlineUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
            if ("".equals(offlineUserName)) {
                if (null != callback) {
                    callback.error("-1", "目前还未设置离线用户名");
                }
            } else if (!((String) SPUtils.get(context, offlineUserName + "bambooclound_global_auth_type", "")).equals(pwd)) {
                if (null != callback) {
                    callback.error("-1", "手势密码和检验密码不一致");
                }
            } else {
                // The slot is emptied rather than removed, and success passes the fixed values 1
                // and 修改成功.
                SPUtils.put(context, offlineUserName + "bambooclound_global_auth_type", "");
                if (null != callback) {
                    callback.success("1", "修改成功");
                }
            }
        }
    }


    /**
     * Resolves encryptenduserid to a user name, sending this device's SDK id with it. The reply
     * data's toString text goes to the listener unparsed.
     */
    public void getUserName(Context context, String encryptenduserid, GetUserInfoListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequest(context, new GetUserNameByEncryptData(EpassBaseSDK.Builder().getDeviceID(context), encryptenduserid), "api/v3/getUserName", true, new ResultCallback() {
            @Override
            public void onSuccess(Object body) {
                if (null != callback) {
                    callback.success(body.toString());
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }

    /**
     * WithMessage form of getUserName. It passes the raw text plus the custom message and code.
     */
    public void getUserNameWithMessage(Context context, String encryptenduserid, GetUserInfoByMessageListener callback) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            callback.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        postRequestWithMessage(context, new GetUserNameByEncryptData(EpassBaseSDK.Builder().getDeviceID(context), encryptenduserid), "api/v3/getUserName", true, new ResultWithMessageCallback() {
            @Override
            public void onSuccess(Object body, String custommsg, String customcode) {
                if (null != callback) {
                    callback.success(body.toString(), custommsg, customcode);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != callback) {
                    callback.error(code, msg);
                }
            }
        });
    }


    /**
     * Internal channel between the public methods and postRequest. onSuccess receives the
     * observer's data object. onError receives a server error code and message, NoNetWork for
     * network failures, or an exception message used as both code and message.
     */
    public interface ResultCallback {
        void onSuccess(Object data);

        void onError(String code, String msg);

    }

    /**
     * Counterpart of ResultCallback used by postRequestWithMessage. Its onSuccess also carries the
     * custom message and code that the observer pulls from the reply; onError has the same shape.
     */
    public interface ResultWithMessageCallback {
        void onSuccess(Object data, String custommsg, String customcode);

        void onError(String code, String msg);

    }

    /**
     * Sends data as a POST to prefixurl and reports the outcome through callback. If content
     * encryption is on, the body is serialised to JSON, encrypted and wrapped; otherwise the bean
     * is sent as is. addjwt selects the endpoint variant that also carries the stored app id and
     * JWT, and every call in this class passes true. The call returns before the response arrives.
     */
    public final <T> void postRequest(Context context, T data, String prefixurl, boolean addjwt, ResultCallback callback) {
        Observer observer;

        // The encryption switch is read on every call, so changing it in SPUtils affects the next
        // request.
        boolean isEncrypte = SPUtils.isEncrytContent(context);
        // The SecureApiService implementation is fetched from the SDK for each request, not kept
        // in a field.
        SecureApiService apiService = EpassBaseSDK.Builder().getAPi(context, SecureApiService.class);

        Observable observable;
        if (isEncrypte) {
            //如果开启了加密，这里需要额外加密请求参数
            String content = JSON.toJSONString(data);
            // The body is serialised to JSON and encrypted with the key stored in SPUtils. The
            // ciphertext is then wrapped in EncrypteData, which is what gets sent instead of the
            // bean.
            String keyencrypt = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            String encrytData = EpassBaseSDK.Builder().encryt(content, keyencrypt);
            EncrypteData encrypteData = new EncrypteData(encrytData);
            // The app id and JWT are read at this moment, so whatever is cached at send time is
            // what goes out, including the empty default when nothing is stored.
            if (addjwt) {
                observable = apiService.postForEncryptedDataWithAuth(
                        prefixurl,
                        encrypteData,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""),
                        (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                observable = apiService.postForEncryptedData(
                        prefixurl,
                        encrypteData);
            }
            // Encrypted requests are paired with BaseEncryptObserver. These overrides only log and
            // translate its outcomes into the ResultCallback methods.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // Server-side error codes are forwarded unchanged, so listeners see the
                    // server's code and message.
                    callback.onError(code, msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    // The base class handling runs first, then the failure is translated. Network
                    // errors become code NoNetWork, and any other error passes its exception
                    // message as both code and message, which may be null.
                    super.onFailure(e, isNetWorkError);
                    if (isNetWorkError) {
                        callback.onError("NoNetWork", "网络不可用");
                    } else {
                        callback.onError(e.getMessage(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object data, String custommsg, String customcode) {
                    LogUtil.getInstance().i("请求成功：" + data);
                    // Only the data object is forwarded; this callback type has no slot for the
                    // custom message and code.
                    callback.onSuccess(data);
                }
            };
        } else {
            if (addjwt) {
                observable = apiService.postForResponseWithAuth(
                        prefixurl,
                        data,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""),
                        (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                // Unencrypted calls post the bean itself, leaving its serialisation to the
                // service.
                observable = apiService.postForResponse(prefixurl, data);
            }
            // Plain requests use BaseObserver<Object>, with the same error mapping as the
            // encrypted observer above.
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onCodeError(String code, String msg, Object obj) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    callback.onError(code, msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if (isNetWorkError) {
                        callback.onError("NoNetWork", "网络不可用");
                    } else {
                        callback.onError(e.getMessage(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object t, String custommsg, String customcode) {
                    LogUtil.getInstance().i("请求成功：" + t);
                    // As in the encrypted path, the custom message and code are dropped here and
                    // only t reaches the callback.
                    callback.onSuccess(t);
                }
            };
        }

        // Network work is done on the io scheduler and results are observed on the Android main
        // thread. Every ResultCallback method, and so every listener call made from them, runs on
        // the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same as postRequest, including encryption, header choice and error mapping, except that
     * onSuccess also forwards the custom message and code from the observer.
     */
    public final <T> void postRequestWithMessage(Context context, T data, String prefixurl, boolean addjwt, ResultWithMessageCallback callback) {
        Observer observer;

        boolean isEncrypte = SPUtils.isEncrytContent(context);
        SecureApiService apiService = EpassBaseSDK.Builder().getAPi(context, SecureApiService.class);

        Observable observable;
        if (isEncrypte) {
            //如果开启了加密，这里需要额外加密请求参数
            String content = JSON.toJSONString(data);
            // The encryption key comes from the same SPUtils entry as in postRequest, so both
            // helpers encrypt alike.
            String keyencrypt = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            String encrytData = EpassBaseSDK.Builder().encryt(content, keyencrypt);
            EncrypteData encrypteData = new EncrypteData(encrytData);
            // The header variant is chosen as in postRequest, with the app id and JWT read at send
            // time.
            if (addjwt) {
                observable = apiService.postForEncryptedDataWithAuth(
                        prefixurl,
                        encrypteData,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""),
                        (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                observable = apiService.postForEncryptedData(
                        prefixurl,
                        encrypteData);
            }
            // The encrypted reply observer, with the same logging and error translation as in
            // postRequest.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    callback.onError(code, msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    // NoNetWork and exception-message mapping, identical to postRequest.
                    super.onFailure(e, isNetWorkError);
                    if (isNetWorkError) {
                        callback.onError("NoNetWork", "网络不可用");
                    } else {
                        callback.onError(e.getMessage(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object data, String custommsg, String customcode) {
                    LogUtil.getInstance().i("请求成功：" + data);
                    // Here, unlike postRequest, the custom message and code reach the caller along
                    // with the data.
                    callback.onSuccess(data, custommsg, customcode);
                }
            };
        } else {
            if (addjwt) {
                observable = apiService.postForResponseWithAuth(
                        prefixurl,
                        data,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""),
                        (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                observable = apiService.postForResponse(prefixurl, data);
            }
            // The plain observer for unencrypted requests, again forwarding all three success
            // values.
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onCodeError(String code, String msg, Object obj) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    callback.onError(code, msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if (isNetWorkError) {
                        callback.onError("NoNetWork", "网络不可用");
                    } else {
                        callback.onError(e.getMessage(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object t, String custommsg, String customcode) {
                    LogUtil.getInstance().i("请求成功：" + t);
                    callback.onSuccess(t, custommsg, customcode);
                }
            };
        }

        // The same threading as postRequest: the request runs on the io scheduler and results are
        // delivered on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}

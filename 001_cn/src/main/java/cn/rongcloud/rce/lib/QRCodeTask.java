/*
 * Drives QR-code login and device kick-off through HTTP POST requests, each reporting plain
 * success or failure to a BooleanResultCallback. The token methods put the token into a path
 * template with String.format, log the resulting path and post it, with or without an extra string
 * map. kickOff posts the device type to a fixed path. On success the response body is ignored and
 * the callback gets true; on failure the RceErrorCode is passed through unchanged, and a null
 * callback simply drops the outcome.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodeTask extends ITask {
    /**
     * Each %s takes the token verbatim; String.format writes a null token as the text null in the
     * path.
     */
    private static final String VERIFY_TOKEN = "/user/qrcode/login/verify/%s";
    private static final String RESET_TOKEN = "/user/qrcode/login/reset/%s";
    private static final String CONFIRM_LOGIN = "/user/qrcode/login/confirm/%s";
    private static final String KICK_OFF = "/user/kickoff";


    private static class SingleTonHolder {
        /**
         * The holder class defers building the instance until the first getInstance call.
         */
        private static QRCodeTask sIns = new QRCodeTask();
    }

    private QRCodeTask() {

    }

    public static QRCodeTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        // Only forwards to the superclass; unlike PresenceTask, no message types or routers are
        // registered.
        super.onInit(context, taskDispatcher);

    }

    public void verifyToken(String token, final BooleanResultCallback callback) {
        // For example, token abc yields /user/qrcode/login/verify/abc.
        String verifyUrl = String.format(VERIFY_TOKEN, token);
        RongLog.e(TAG, verifyUrl);
        taskDispatcher.getHttpClientHelper().post(verifyUrl, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void verifyToken(String token, Map<String, String> dt, final BooleanResultCallback callback) {
        String verifyUrl = String.format(VERIFY_TOKEN, token);
        RongLog.e(TAG, verifyUrl);
        // Same as the one-argument form, but also passes dt to post as the request parameters.
        taskDispatcher.getHttpClientHelper().post(verifyUrl, dt, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void resetToken(String token, final BooleanResultCallback callback) {
        String resetUrl = String.format(RESET_TOKEN, token);
        RongLog.e(TAG, resetUrl);

        // The reply content is not read; reaching onSuccess alone counts as a successful reset.
        taskDispatcher.getHttpClientHelper().post(resetUrl, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void confirmLogin(String token, final BooleanResultCallback callback) {
        String confirmUrl = String.format(CONFIRM_LOGIN, token);
        RongLog.e(TAG, confirmUrl);

        // Success again maps to true with no data from the reply.
        taskDispatcher.getHttpClientHelper().post(confirmUrl, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 踢掉指定设备类型的登录
     *
     * @param deviceType 设备类型
     */
    public void kickOff(int deviceType, final BooleanResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // deviceType is sent as-is under the key type, with no range check here.
        map.put("type", deviceType);
        taskDispatcher.getHttpClientHelper().post(KICK_OFF, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

}

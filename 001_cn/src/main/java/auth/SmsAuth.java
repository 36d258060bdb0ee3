/*
 * Exposes SMS phone binding, SMS login and SMS code sending through one shared instance. Each bind
 * or login method reads the stored request session, builds an SmsBindData or SmsAuthPara payload
 * and hands it to AuthManager with the channel label "sms". The request itself and the result
 * dispatch happen in AuthManager. The two sendSms methods instead call the api/login/sendSMS
 * endpoint directly. They choose an encrypted or plain request from a stored flag and deliver the
 * outcome on the Android main thread. Each of the five operations comes in a plain-callback form
 * and a ByMessage form that reports through the message-aware callback types.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.SendSmsData;
import com.garvotor.eaccount3.bean.SmsAuthPara;
import com.garvotor.eaccount3.bean.SmsBindData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SmsAuth {
    /**
     * Created eagerly; the class has no instance fields, so every caller shares one object that
     * holds no per-call state.
     */
    public static final SmsAuth instance = new SmsAuth();

    public static SmsAuth getInstance() {
        return instance;
    }
    /**
     * 短信绑定接口；绑定成功后回调
     *
     */
    public void bindPhone(Context context, String phoneName, boolean isCode, String type, AuthCallBack authCallBack) {
        // The session is read with an empty-string default, so a missing entry leaves epsession as
        // "" and the request still goes to AuthManager with that empty session instead of failing
        // here.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        // Only null falls back to "1"; any other value, including an empty string, is passed
        // through unchanged.
        if (type == null) {
            type = "1";
        }
        SmsBindData smsBindData = new SmsBindData(phoneName, type);
        // Passes true in the fifth position, as loginBySms does, whereas the code-bearing logins
        // pass false there.
        AuthManager.getInstance().doAuth(context, smsBindData, epsession, "sms", true, authCallBack);
    }

    /**
     * 短信绑定接口；绑定成功后回调
     *
     */
    public void bindPhoneByMessage(Context context, String phoneName, boolean isCode, String type, AuthCallBackByMessage authCallBackByMessage) {
        // Same session lookup and type default as bindPhone; only the AuthManager entry point and
        // callback type differ.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        if (type == null) {
            type = "1";
        }
        SmsBindData smsBindData = new SmsBindData(phoneName, type);
        AuthManager.getInstance().doAuthByMessage(context, smsBindData, epsession, "sms", true, authCallBackByMessage);
    }

    /**
     * 短信登录接口
     *
     */
    public void loginBySms(Context context, String phoneName, AuthCallBack authCallBack) {
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        // A null phone number becomes "" so SmsAuthPara here is never built with null;
        // loginBySmsCode does no such normalisation.
        String phoneNumber = "";
        if (phoneName != null) {
            phoneNumber = phoneName;
        }
        // The one-argument SmsAuthPara carries only the number, unlike the two-argument form used
        // when a code is supplied.
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber);
        AuthManager.getInstance().doAuth(context, smsAuthPara, epsession, "sms", true, authCallBack);
    }

    /**
     * 短信登录接口
     *
     */
    public void loginBySmsByMessage(Context context, String phoneName, AuthCallBackByMessage authCallBackByMessage) {
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        String phoneNumber = "";
        if (phoneName != null) {
            phoneNumber = phoneName;
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber);
        // Message variant of loginBySms; payload, session and the true flag are identical.
        AuthManager.getInstance().doAuthByMessage(context, smsAuthPara, epsession, "sms", true, authCallBackByMessage);
    }

    /**
     * 短信验证码登录接口
     *
     */
    public void loginBySmsCode(Context context, String phoneNumber, String code, AuthCallBack authCallBack) {
        // Neither phoneNumber nor code is checked here; both go straight into the two-argument
        // SmsAuthPara.
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber, code);
        // false in the fifth position is the distinction from the number-only login above, which
        // passes true.
        AuthManager.getInstance().doAuth(context, smsAuthPara, epsession, "sms", false, authCallBack);
    }

    /**
     * 短信验证码登录接口
     *
     */
    public void loginBySmsCodeByMessage(Context context, String phoneNumber, String code, AuthCallBackByMessage authCallBackByMessage) {
        Object object = SPUtils.get(context, "bambooclound_request_ep_session", "");
        String epsession = "";
        if (!"".equals(object)) {
            epsession = (String) object;
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber, code);
        AuthManager.getInstance().doAuthByMessage(context, smsAuthPara, epsession, "sms", false, authCallBackByMessage);
    }

    /**
     * bindCode，用绑定好的短信bindcode进行登录，
     *
     */
    public void singleLoginBySms(Context context, String phoneNumber, String code, SingalAuthCallBack singalAuthCallBack) {
        // No stored session is read; signalAuth receives only the number-and-code payload, the
        // "sms" label and false.
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber, code);
        AuthManager.getInstance().signalAuth(context, smsAuthPara, "sms", false, singalAuthCallBack);
    }

    /**
     * bindCode，用绑定好的短信bindcode进行登录，
     *
     */
    public void singleLoginBySmsByMessage(Context context, String phoneNumber, String code, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        SmsAuthPara smsAuthPara = new SmsAuthPara(phoneNumber, code);
        AuthManager.getInstance().signalAuthByMessage(context, smsAuthPara, "sms", false, singalAuthCallBackByMessage);
    }

    /**
     * 发送短信，成功只返回true。
     *
     */
    public void sendSms(Context context, String phoneNuber, String secret, SendSmsCallBack callBack) {
        // The stored flag decides the wire format. When it is true, the payload is serialised with
        // fastjson, encrypted with the key stored under bambooclound_key_encrypt and posted as
        // EncrypteData. Otherwise the SendSmsData object is posted as is. Both branches hit the
        // same api/login/sendSMS path.
        boolean encryptContent = SPUtils.isEncrytContent(context);
        SendSmsData smsData = new SendSmsData(phoneNuber, secret);
        Observable observable;
        if (encryptContent) {
            String json = JSON.toJSONString(smsData);
            // The stored key is cast straight to String and passed to encryt together with the
            // JSON text.
            Object object = SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = EpassBaseSDK.Builder().getAPi(context, ApiService.class)
                    .postEncrypted("api/login/sendSMS", new EncrypteData(EpassBaseSDK.Builder().encryt(json, (String) object)));
            // The request runs on the io scheduler and callbacks are delivered on the Android main
            // thread, so callBack methods run on the UI thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseEncryptObserver(context) {
                        // Errors are logged and forwarded as code plus description; when callBack
                        // is null the outcome is only logged.
                        @Override
                        public void onCodeError(String error, String error_des, Object object) {
                            LogUtil.getInstance().d("请求失败：" + error);
                            if (callBack != null) {
                                callBack.error(error, error_des);
                            }
                        }

                        @Override
                        public void onSuccess(Object baseEntiy, String msg, String code) {
                            // Success reports only the fixed value true; the response body is
                            // logged but not handed to the caller.
                            LogUtil.getInstance().i("请求成功：" + baseEntiy);
                            if (callBack != null) {
                                callBack.getSmsSuccess(true);
                            }
                        }
                    });
        } else {
            observable = EpassBaseSDK.Builder().getAPi(context, ApiService.class)
                    .post("api/login/sendSMS", smsData);
            // The plain branch subscribes with BaseObserver instead of BaseEncryptObserver; the
            // callback logic below is identical to the encrypted branch.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(context) {
                        @Override
                        public void onCodeError(String error, String error_des, Object object) {
                            LogUtil.getInstance().d("请求失败：" + error);
                            if (callBack != null) {
                                callBack.error(error, error_des);
                            }
                        }

                        @Override
                        public void onSuccess(Object baseEntiy, String msg, String code) {
                            LogUtil.getInstance().i("请求成功：" + baseEntiy);
                            if (callBack != null) {
                                callBack.getSmsSuccess(true);
                            }
                        }
                    });
        }
    }

    /**
     * 发送短信，成功只返回true。
     *
     */
    public void sendSmsByMessage(Context context, String phoneNuber, String secret, SendSmsCallBackByMessage callBack) {
        // Same flow as sendSms, except that success also forwards the message and code carried
        // with the success response.
        boolean encryptContent = SPUtils.isEncrytContent(context);
        // The number and secret go into SendSmsData without any checks, exactly as in sendSms.
        SendSmsData smsData = new SendSmsData(phoneNuber, secret);
        Observable observable;
        if (encryptContent) {
            String json = JSON.toJSONString(smsData);
            Object object = SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = EpassBaseSDK.Builder().getAPi(context, ApiService.class)
                    .postEncrypted("api/login/sendSMS", new EncrypteData(EpassBaseSDK.Builder().encryt(json, (String) object)));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseEncryptObserver(context) {
                        @Override
                        public void onCodeError(String error, String error_des, Object object) {
                            LogUtil.getInstance().d("请求失败：" + error);
                            if (callBack != null) {
                                callBack.error(error, error_des);
                            }
                        }

                        @Override
                        public void onSuccess(Object baseEntiy, String msg, String code) {
                            LogUtil.getInstance().i("请求成功：" + baseEntiy);
                            if (callBack != null) {
                                // Besides the fixed true, the success message and code from the
                                // response are forwarded to the caller.
                                callBack.getSmsSuccess(true, msg, code);
                            }
                        }
                    });
        } else {
            observable = EpassBaseSDK.Builder().getAPi(context, ApiService.class)
                    .post("api/login/sendSMS", smsData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(context) {
                        @Override
                        public void onCodeError(String error, String error_des, Object object) {
                            LogUtil.getInstance().d("请求失败：" + error);
                            if (callBack != null) {
                                callBack.error(error, error_des);
                            }
                        }

                        @Override
                        public void onSuccess(Object baseEntiy, String msg, String code) {
                            LogUtil.getInstance().i("请求成功：" + baseEntiy);
                            if (callBack != null) {
                                // The plain branch forwards msg and code the same way the
                                // encrypted branch does.
                                callBack.getSmsSuccess(true, msg, code);
                            }
                        }
                    });
        }
    }
}

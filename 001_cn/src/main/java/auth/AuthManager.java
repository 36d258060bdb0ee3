/*
 * Sends authentication requests to the server and turns each reply into calls on a caller-supplied
 * callback, keeping the session id, JWT and OTP key in shared preferences. Every request method
 * builds a body and picks its path from a saved flag. It either posts the body as is with a
 * BaseObserver, or serializes it with fastjson, encrypts it with the saved key and posts it with a
 * BaseEncryptObserver. The request runs on the IO scheduler and its result is delivered on the
 * Android main thread. Server error codes go to the handleDoAuthResponse* methods, which ask the
 * caller to bind the device or report an error, and successes go to the handleDoAuthSuccess*
 * methods, which store the JWT or session and the OTP key. The doAuth variants share one endpoint
 * and one handling flow and differ in callback type and in what that callback receives.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.CommonAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.GetAuthTypePara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.GetAuthTypeCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 类描述：认证管理类
 */

public class AuthManager {
    /**
     * Eager singleton created when the class loads; getInstance and the public field return the
     * same object. The class has no instance fields, so all state between calls lives in shared
     * preferences.
     */
    public static final AuthManager instance = new AuthManager();
    public static AuthManager getInstance(){
        return instance;
    }

    /**
     * 发起多因子认证，结果以AuthCallBack回调方法中为准
     * @param type 使用的认证源
     * @param appid 应用id
     * @param extraJson 额外参数，根据不同的type传入不同类型的参数
     */
    public <T> void doAuth(final Context context, T extraJson, final String appid,  final String type, final boolean  isPay,final AuthCallBack callBack) {
        // The API proxy is fetched from the base SDK on every call rather than cached here.
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        // The encryption flag is read on each call, so changing the stored preference affects the
        // next request. It selects both the endpoint call (postEncrypted or post) and the matching
        // observer type.
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        // Saved app id, or the empty-string default when none has been stored.
        String app_id= (String) SPUtils.get(context,"bambooclound_app_id","");
        DoAuthBaseData<T> data;
        // With isPay true the body uses the six-argument constructor that also passes the literal
        // "3"; otherwise the five-argument one is used. Both carry the device id reported by the
        // base SDK.
        if(isPay) {
            data=new DoAuthBaseData<T>(app_id, extraJson,type,appid,"3",EpassBaseSDK.Builder().getDeviceID(context));
        }else {
            data=new DoAuthBaseData<T>(app_id, extraJson,type, appid, EpassBaseSDK.Builder().getDeviceID(context));
        }

        CommonAuthBaseData<T> authData=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            // On the encrypted path the whole body is turned into a JSON string, encrypted with
            // the saved key (empty-string default), and wrapped in EncrypteData before posting.
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/doauth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            // The observer has three exits: onCodeError for a reply carrying a non-success code
            // plus its payload, onFailure for a thrown error, and onSuccess for a success reply.
            responseObserver=new BaseEncryptObserver(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // The code, message and payload of the error reply are all handed on, because
                    // some codes (device binding, extra risk auth) carry data the handler still
                    // needs to parse.
                    handleDoAuthResponse(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    // The base observer's own failure handling runs first, before the caller is
                    // told.
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        // Network errors become the fixed code "NoNetWork" with message "网络不可用".
                        // Any other failure passes the exception message as both code and message,
                        // which can be null if the exception has none.
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    // The success payload is parsed and stored by handleDoAuthSuccess before the
                    // callback fires.
                    handleDoAuthSuccess(context,type,doAuthResponse,callBack);
                }
            };
        }else {

            // Plain path: the body object is passed unencrypted to the same doauth endpoint.
            observable=apiService.post("api/auth/doauth",data);
            responseObserver=new BaseObserver<Object>(context){

                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    handleDoAuthResponse(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    handleDoAuthSuccess(context,type,doAuthResponse,callBack);
                }
            };
        }
        // subscribeOn(io) moves the request off the caller's thread and observeOn(mainThread)
        // delivers every callback on the UI thread. The method returns at once and the outcome
        // arrives later through the callback only.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }




    /**
     * Sends the same doauth request as doAuth, but routes replies to the ForBind handlers, whose
     * needBindDevice call also passes the reply's additional info.
     */
    public <T> void doAuthForBind(final Context context, T extraJson, final String appid, final String type, final boolean  isPay, final AuthCallByBindBack callBack) {

        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        String app_id= (String) SPUtils.get(context,"bambooclound_app_id","");
        DoAuthBaseData<T> data;
        if(isPay) {
            data=new DoAuthBaseData<T>(app_id, extraJson,type,appid,"3",EpassBaseSDK.Builder().getDeviceID(context));
        }else {
            data=new DoAuthBaseData<T>(app_id, extraJson,type, appid, EpassBaseSDK.Builder().getDeviceID(context));
        }

        CommonAuthBaseData<T> authData=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/doauth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // Error codes go to the bind-specific response handler instead of
                    // handleDoAuthResponse.
                    handleDoAuthResponseForBind(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    // Success uses the bind-specific handler, which stores the same values as
                    // handleDoAuthSuccess.
                    handleDoAuthSuccessForBind(context,type,doAuthResponse,callBack);
                }
            };
        }else {

            observable=apiService.post("api/auth/doauth",data);
            responseObserver=new BaseObserver<Object>(context){

                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    handleDoAuthResponseForBind(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    handleDoAuthSuccessForBind(context,type,doAuthResponse,callBack);
                }
            };
        }
        // Same threading as doAuth: IO for the request, main thread for the callback.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);

    }



    /**
     * Sends the same doauth request as doAuth, but the ByMessage callback also receives the
     * server's msg and code, on success as well as on binding and error.
     */
    public <T> void doAuthByMessage(final Context context, T extraJson, final String appid,  final String type, final boolean  isPay, final AuthCallBackByMessage callBack) {
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        String app_id= (String) SPUtils.get(context,"bambooclound_app_id","");
        DoAuthBaseData<T> data;
        if(isPay){
            data=new DoAuthBaseData<T>(app_id, extraJson,type,appid,"3",EpassBaseSDK.Builder().getDeviceID(context));
        }else{
            data=new DoAuthBaseData<T>(app_id, extraJson,type, appid, EpassBaseSDK.Builder().getDeviceID(context));
        }

        CommonAuthBaseData<T> authData=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/doauth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // The message-aware handler forwards msg and code into needBindDevice as well
                    // as into error.
                    handleDoAuthResponseByMessage(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    // Unlike doAuth, the server's msg and code are passed through on success so
                    // the caller can read them.
                    handleDoAuthSuccessByMessage(context,type,doAuthResponse,callBack,msg,code);
                }
            };
        }else {
            observable=apiService.post("api/auth/doauth",data);
            responseObserver=new BaseObserver<Object>(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    handleDoAuthResponseByMessage(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    handleDoAuthSuccessByMessage(context,type,doAuthResponse,callBack,msg,code);
                }
            };
        }
        // Same threading as doAuth: IO for the request, main thread for the callback.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);

    }

    /**
     * 发起多因子认证，customAppId为空时使用已保存的应用id
     */
    public <T> void doAuthWithAppId(final Context context, T extraJson, final String customAppId, final String appid, final String type, final AuthCallBack callBack) {
        // Differs from doAuth in taking the app id from the caller and in never using the pay form
        // of the body.
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        // Only an exact empty string falls back to the saved app id. For example, "" becomes the
        // stored value and "abc" is sent as "abc", while null is not equal to "" and is sent as
        // null.
        String app_id= "".equals(customAppId) ? (String) SPUtils.get(context,"bambooclound_app_id","") : customAppId;
        // Always the five-argument body, so no "3" argument is ever added here.
        DoAuthBaseData<T> data=new DoAuthBaseData<T>(app_id, extraJson,type, appid, EpassBaseSDK.Builder().getDeviceID(context));

        CommonAuthBaseData<T> authData=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/doauth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    handleDoAuthResponse(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    handleDoAuthSuccess(context,type,doAuthResponse,callBack);
                }
            };
        }else {
            observable=apiService.post("api/auth/doauth",data);
            responseObserver=new BaseObserver<Object>(context){
                @Override
                public void onCodeError(String code, String msg,Object doAuthResponse) {
                    LogUtil.getInstance().d("请求失败："+code);
                    handleDoAuthResponse(context,type,msg,code,doAuthResponse,callBack);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(Object doAuthResponse,String msg,String code) {
                    LogUtil.getInstance().i("请求成功");
                    handleDoAuthSuccess(context,type,doAuthResponse,callBack);
                }
            };
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * Routes a doauth error reply for message-aware callbacks. The two device codes store the
     * session and ask for device binding, the extra-auth risk code is treated as an error followed
     * by a success, and any other code is reported as an error.
     */
    public final void handleDoAuthResponseByMessage(final Context context, final String type, String msg, String code, Object doAuthResponse, AuthCallBackByMessage callBack) {
        if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            // The payload's string form is parsed as a DoAuthResponse, so for the device codes the
            // payload must be present and hold that JSON.
            DoAuthResponse response = JSON.parseObject(doAuthResponse.toString(), DoAuthResponse.class);
            // The session is written only when the reply has a non-empty one, so an empty value
            // leaves any session already stored unchanged.
            if (!TextUtils.isEmpty(response.getEpsessionId())) {
                LogUtil.getInstance().d("存储Session");
                SPUtils.put(context, "bambooclound_request_ep_session", response.getEpsessionId());
            }

            if (callBack != null) {
                // Binding is requested with the auth type the server expects, along with the
                // original msg and code.
                callBack.needBindDevice(response.getDevBindExpectAuthType(),msg,code);
            }
        } else if ("riskLevel.need.addtional.auth".equals(code)) {
            // For the risk code the error is delivered first and then the same payload goes
            // through the success handler. The caller therefore sees error and then doAuthSuccess,
            // and session, JWT and OTP key are stored as on a normal success.
            callBack.error(code, msg);
            // msg and code are passed in the order the success handler declares them (msg, code).
            handleDoAuthSuccessByMessage(context, type, doAuthResponse, callBack,msg,code);
        } else {
            if (callBack != null) {
                // Any other code is passed straight to the caller as an error with no state
                // change.
                callBack.error(code, msg);
            }
        }
    }

    /**
     * Same routing as handleDoAuthResponseByMessage, but for AuthCallBack, whose needBindDevice
     * receives only the expected auth type and whose success call carries no msg or code.
     */
    public final void  handleDoAuthResponse(final Context context, final String type,String msg,String code, Object doAuthResponse, AuthCallBack callBack) {
        if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            DoAuthResponse response = JSON.parseObject(doAuthResponse.toString(), DoAuthResponse.class);
            if (!TextUtils.isEmpty(response.getEpsessionId())) {
                LogUtil.getInstance().d("存储Session");
                SPUtils.put(context, "bambooclound_request_ep_session", response.getEpsessionId());
            }

            if (callBack != null) {
                callBack.needBindDevice(response.getDevBindExpectAuthType());
            }
        } else if ("riskLevel.need.addtional.auth".equals(code)) {
            callBack.error(code, msg);
            // Runs the plain success handler on the risk payload after reporting the error, so
            // storage happens just as after a success reply.
            handleDoAuthSuccess(context, type, doAuthResponse, callBack);
        } else {
            if (callBack != null) {
                callBack.error(code, msg);
            }
        }
    }

    /**
     * Performs a single-factor check by posting only extraJson and type to commonAuth, with no app
     * id or device id in the body. Success reports true without reading the payload. Server error
     * codes go straight to the callback, with no device-binding or risk handling.
     */
    public <T> void signalAuth(final  Context context, T extraJson, final String type, final boolean isHasOTP, final SingalAuthCallBack callBack){
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        String app_id= (String) SPUtils.get(context,"bambooclound_app_id","");

        // The body holds just the payload and the auth type.
        CommonAuthBaseData<T> data=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/commonAuth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){

                @Override
                public void onSuccess(Object o,String msg,String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    // The success payload is logged but not stored; the callback receives only
                    // true.
                    handleSignalAuthSuccess(context,o,callBack);
                }

                @Override
                public void onCodeError(String code, String msg,Object object) {
                    LogUtil.getInstance().d("请求失败："+code);

                    if(callBack!=null){
                        // Unlike doauth, every error code here, including device or risk codes,
                        // ends as a plain error.
                        callBack.error(code,msg);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }
            };
        }else {
            observable=apiService.post("api/auth/commonAuth",data);
            responseObserver=new BaseObserver<Object>(context){

                @Override
                public void onSuccess(Object o, String msg, String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    handleSignalAuthSuccess(context,o,callBack);
                }

                @Override
                public void onCodeError(String code, String msg, Object object) {
                    LogUtil.getInstance().d("请求失败："+code);
                    if(callBack!=null){
                        callBack.error(code,msg);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }
            };
        }
        // Same threading as the doauth calls.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);

    }

    /**
     * Same request and routing as signalAuth, except that success and error both hand the server's
     * msg and code to the message-aware callback.
     */
    public <T> void signalAuthByMessage(final Context context, T extraJson, final String type, final boolean isHasOTP,final SingalAuthCallBackByMessage callBack) {
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        String app_id= (String) SPUtils.get(context,"bambooclound_app_id","");

        CommonAuthBaseData<T> data=  new CommonAuthBaseData<T>(extraJson,type);
        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(data);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            observable=apiService.postEncrypted("api/auth/commonAuth",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){

                @Override
                public void onSuccess(Object o,String msg,String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    // Success forwards msg and code together with the true flag.
                    handleSignalAuthSuccessByMessage(context,o,callBack,msg,code);

                }

                @Override
                public void onCodeError(String code, String msg,Object object) {
                    LogUtil.getInstance().d("请求失败："+code);
                    if(callBack!=null){
                        callBack.error(code,msg);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }
            };
        }else {
            observable=apiService.post("api/auth/commonAuth",data);
            responseObserver=new BaseObserver<Object>(context){

                @Override
                public void onSuccess(Object o,String msg,String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    handleSignalAuthSuccessByMessage(context,o,callBack,msg,code);
                }

                @Override
                public void onCodeError(String code, String msg,Object object) {
                    LogUtil.getInstance().d("请求失败："+code);
                    if(callBack!=null){
                        callBack.error(code,msg);
                    }
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(callBack!=null){
                        if(isNetWorkError){
                            callBack.error("NoNetWork","网络不可用");
                        }else {
                            callBack.error(e.getMessage(),e.getMessage());
                        }
                    }
                }
            };
        }
        // Same threading as the doauth calls.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

    /**
     * Bind-specific version of the error routing. It differs from handleDoAuthResponse only in
     * passing the reply's additional info to needBindDevice and in using the ForBind success
     * handler for the risk code.
     */
    public final void handleDoAuthResponseForBind(Context context, String type, String msg, String code, Object doAuthResponse,   AuthCallByBindBack callBack) {
        if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            DoAuthResponse response= JSON.parseObject(doAuthResponse.toString(),DoAuthResponse.class);
            if(!TextUtils.isEmpty(response.getEpsessionId())){
                LogUtil.getInstance().d("存储Session");
                SPUtils.put(context, "bambooclound_request_ep_session",response.getEpsessionId());
            }
            if(callBack!=null){
                // The bind callback gets the expected auth type and the server's extra info from
                // the same parsed reply.
                callBack.needBindDevice(response.getDevBindExpectAuthType(),response.getAddtionalInfo());
            }
        } else if("riskLevel.need.addtional.auth".equals(code)){
            callBack.error(code,msg);
            // As in the other handlers, the error is reported before the success handler runs on
            // the same payload.
            handleDoAuthSuccessForBind(context,type,doAuthResponse,callBack);
        } else {
            if(callBack!=null){
                callBack.error(code,msg);
            }
        }

    }

    /**
     * Turns a doauth success payload into stored state and a callback. A reply with a JWT stores
     * it and clears the session, otherwise the session may be stored. The OTP key is then
     * initialised and the auth lists are reported. Everything sits inside the null check, so with
     * a null callback the reply is not parsed and nothing is saved.
     */
    public final void handleDoAuthSuccess(Context context, String type, Object doAuthResponse, AuthCallBack callBack) {
        if(callBack!=null){
            DoAuthResponse response= JSON.parseObject(doAuthResponse.toString(),DoAuthResponse.class);
            // A JWT that is neither empty nor null ends the multi-step flow: it is saved and the
            // stored session is reset to an empty string.
            if(!"".equals(response.getJwt()) && response.getJwt()!=null){
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt",response.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session","");
            }else {
                //没有返回JWT才处理认证流程
                if(!response.getNextAuthType().equals("")||!response.getNextAuthType().equals("none")){
                    LogUtil.getInstance().d("存储Session");
                    // For type "qr" the session is never written here, so a QR flow keeps whatever
                    // session was already stored.
                    if(!type.equals("qr")){
                        SPUtils.put(context, "bambooclound_request_ep_session",response.getEpsessionId());
                    }
                }


            }
            LogUtil.getInstance().w("存储OTPKey!");
            // The OTP key from the reply goes to OtpUtils on both branches, whether or not a JWT
            // came back.
            OtpUtils.initOtp(context,response.getOptkey());
            // The callback gets the list of auth types still to do and the list already done, both
            // read from the same parsed reply.
            callBack.doAuthSuccess(response.getAuthList(),response.getAuthedList());
        }
    }

    /**
     * This matches handleDoAuthSuccess but also forwards msg and code to the callback. Parameter
     * order is (msg, code), the order in which the observers' onSuccess receives them.
     */
    public final void handleDoAuthSuccessByMessage(Context context, String type, Object doAuthResponse, AuthCallBackByMessage callBack, String msg, String code) {
        if(callBack!=null){
            DoAuthResponse response= JSON.parseObject(doAuthResponse.toString(),DoAuthResponse.class);
            if(!"".equals(response.getJwt()) && response.getJwt()!=null){
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt",response.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session","");
            }else {
                //没有返回JWT才处理认证流程
                if(!response.getNextAuthType().equals("")||!response.getNextAuthType().equals("none")){
                    LogUtil.getInstance().d("存储Session");
                    if(!type.equals("qr")){
                        SPUtils.put(context, "bambooclound_request_ep_session",response.getEpsessionId());
                    }
                }


            }
            LogUtil.getInstance().w("存储OTPKey!");
            OtpUtils.initOtp(context,response.getOptkey());
            // Same storage steps as handleDoAuthSuccess; only this final call differs by adding
            // msg and code.
            callBack.doAuthSuccess(response.getAuthList(),response.getAuthedList(),msg,code);
        }
    }
    /**
     * Same steps as handleDoAuthSuccess for the bind callback: JWT or session storage, then OTP
     * key, then the two auth lists.
     */
    public final void handleDoAuthSuccessForBind(Context context, String type, Object doAuthResponse,   AuthCallByBindBack callBack) {
        if(callBack!=null){
            DoAuthResponse response= JSON.parseObject(doAuthResponse.toString(),DoAuthResponse.class);
            if(!"".equals(response.getJwt()) && response.getJwt()!=null){
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt",response.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session","");
            }else {
                //没有返回JWT才处理认证流程
                if(!response.getNextAuthType().equals("")||!response.getNextAuthType().equals("none")){
                    LogUtil.getInstance().d("存储Session");
                    if(!type.equals("qr")){
                        // QR-type requests leave the stored session untouched here as well.
                        SPUtils.put(context, "bambooclound_request_ep_session",response.getEpsessionId());
                    }
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            OtpUtils.initOtp(context,response.getOptkey());
            // The bind callback's success carries the same two lists and no msg or code.
            callBack.doAuthSuccess(response.getAuthList(),response.getAuthedList());

        }
    }

    /**
     * Reports true whenever the server returned a success code. Context and payload are not read,
     * and a null callback makes this a no-op.
     */
    public final void  handleSignalAuthSuccess(Context context, Object o, SingalAuthCallBack callBack) {
        if(callBack!=null){
            callBack.signalAuthSuccess(true);
        }
    }

    public final void handleSignalAuthSuccessByMessage(Context context, Object o,final SingalAuthCallBackByMessage callBack, String msg, String code) {
        if(callBack!=null){
            // The true flag is sent together with the server's msg and code.
            callBack.signalAuthSuccess(true,msg,code);
        }
    }

    /**
     * Reads the claims of a JWT without verifying it. The token is split on literal dots (the
     * backslash escapes the regex), and only the second segment is decoded and parsed into
     * JwtDecodeData. For "aaa.bbb.ccc" the parts are aaa, bbb and ccc, and bbb is decoded. A token
     * with no dot throws ArrayIndexOutOfBoundsException, and bad base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public JwtDecodeData decodeJwtPayload(String jwtJson){
        String[] split_string = jwtJson.split("\\.");
        // The header (index 0) and signature (index 2) segments are not used.
        String base64EncodedBody = split_string[1];
        // JWT 的各段使用 base64url 编码
        byte[] strBytes= Base64.decode(base64EncodedBody,Base64.URL_SAFE);
        // The bytes become a String in the platform default charset, which is UTF-8 on Android,
        // before fastjson maps them to JwtDecodeData.
        return JSON.parseObject(new String(strBytes),JwtDecodeData.class);
    }

    /**
     * Asks the server which auth type applies, posting a GetAuthTypePara built from authType to
     * getAuthType, and hands the raw reply to the caller as a string. None of its observer methods
     * checks the callback for null, so callBack must be non-null.
     */
    public void getAuthType(final  Context context, final String authType, final GetAuthTypeCallBack callBack){
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context,ApiService.class);
        boolean isEncrypt= SPUtils.isEncrytContent(context);
        GetAuthTypePara para=new GetAuthTypePara(authType);

        Observable  observable;
        Observer responseObserver;
        if(isEncrypt){
            String dataJson= JSON.toJSONString(para);
            String key= (String) SPUtils.get(context,"bambooclound_key_encrypt","");
            // Same encrypted-or-plain switch as the other requests, using the same saved key.
            observable=apiService.postEncrypted("api/auth/getAuthType",new EncrypteData(EpassBaseSDK.Builder().encryt(dataJson,key)));
            responseObserver=new BaseEncryptObserver(context){

                @Override
                public void onSuccess(Object o,String msg,String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    // The payload's toString() is passed unparsed; turning it into a type is left
                    // to the caller.
                    callBack.success(o.toString());
                }

                @Override
                public void onCodeError(String code, String msg,Object object) {
                    LogUtil.getInstance().d("请求失败："+code);
                    // Error codes are reported as they arrive, with no device-binding or risk
                    // handling.
                    callBack.error(code,msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    // Same failure mapping as elsewhere: "NoNetWork" for network errors, otherwise
                    // the exception message as both code and message.
                    if(isNetWorkError){
                        callBack.error("NoNetWork","网络不可用");
                    }else {
                        callBack.error(e.getMessage(),e.getMessage());
                    }
                }
            };
        }else {
            observable=apiService.post("api/auth/getAuthType",para);
            responseObserver=new BaseObserver<Object>(context){

                @Override
                public void onSuccess(Object o, String msg, String code) {
                    LogUtil.getInstance().i("请求成功："+o);
                    callBack.success(o.toString());
                }

                @Override
                public void onCodeError(String code, String msg, Object object) {
                    LogUtil.getInstance().d("请求失败："+code);
                    callBack.error(code,msg);
                }

                @Override
                public void onFailure(Throwable e, boolean isNetWorkError) {
                    super.onFailure(e, isNetWorkError);
                    if(isNetWorkError){
                        callBack.error("NoNetWork","网络不可用");
                    }else {
                        callBack.error(e.getMessage(),e.getMessage());
                    }
                }
            };
        }

        // The request runs on IO and the callback fires on the main thread; nothing is returned to
        // the caller.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);

    }

}

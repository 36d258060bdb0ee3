/*
 * Sends account requests for the signed-in user and reports results through RequestListener. Each
 * request method reads the stored JWT, rejects the call with NoJwt when it is empty, builds a
 * request bean, and hands it to post with a path and encRequired set to true. It then relays or
 * reshapes the result. post chooses encrypted or plain bodies from a stored setting, attaches
 * appId and jwt headers when asked, runs the call on an IO thread and delivers callbacks on the
 * main thread.
 */
package work;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.bean.GetEncryptStringResponse;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.AdditionnalAuthData;
import com.garvotor.epasswork.bean.GetAmTokenRequest;
import com.garvotor.epasswork.bean.GetEncryptStringRequest;
import com.garvotor.epasswork.bean.SelectSubAccountRequest;
import com.garvotor.epasswork.bean.VerifyJwtRequest;
import com.garvotor.epasswork.callback.RequestListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A single shared instance is created eagerly; it holds no fields, so every call works from values
 * read out of stored preferences at that moment.
 */
public class AccountRequestManager {
    public static final AccountRequestManager instance = new AccountRequestManager();

    public static AccountRequestManager getInstance() {
        return instance;
    }

    // 验证jwt的合法性
    public void verifyJwt(Context context, RequestListener requestListener) {
        // Only the JWT gates this call; appId goes into the request bean whatever value it holds.
        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // An empty JWT, the default the read returns when nothing is stored, ends the call at once
        // with code NoJwt and a not-logged-in message, and no request is sent.
        if ("".equals(jwt)) {
            requestListener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        VerifyJwtRequest request = new VerifyJwtRequest(appId, jwt);
        // encRequired is true, so post also sends appId and jwt as headers; both outcomes reach
        // the caller unchanged.
        post(context, request, "api/jwt/verify", true, new RequestListener() {
            @Override
            public void onCodeError(String code, String message) {
                if (requestListener != null) {
                    requestListener.onCodeError(code, message);
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (requestListener != null) {
                    requestListener.onSuccess(response);
                }
            }
        });
    }

    // 获取jwt
    public String getJwt(Context context) {
        // Returns the stored JWT, or the empty string when none is stored, without any network
        // call.
        String jwtRequest = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwtRequest)) {
            return jwtRequest;
        }
        return "";
    }

    // 获取AMToken
    public void getAmToken(Context context, String subAccount, RequestListener requestListener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            requestListener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Only the sub-account goes in the body; the JWT reaches the server through the headers
        // that post adds.
        GetAmTokenRequest request = new GetAmTokenRequest(subAccount);
        post(context, request, "api/v3/getAMToken", true, new RequestListener() {
            @Override
            public void onCodeError(String code, String message) {
                if (requestListener != null) {
                    requestListener.onCodeError(code, message);
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (requestListener != null) {
                    requestListener.onSuccess(response);
                }
            }
        });
    }

    // 子账号列表
    public void selectSubAccount(Context context, String subAccount, RequestListener requestListener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            requestListener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Works as getAmToken does: the sub-account forms the body and the JWT travels in headers,
        // only the path differs.
        SelectSubAccountRequest request = new SelectSubAccountRequest(subAccount);

        post(context, request, "api/v3/getChildUsersByApp", true, new RequestListener() {
            @Override
            public void onCodeError(String code, String message) {
                if (requestListener != null) {
                    requestListener.onCodeError(code, message);
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (requestListener != null) {
                    requestListener.onSuccess(response);
                }
            }
        });
    }

    //查询母子账户的授权情况
    public void getUserAuthAppList(Context context, RequestListener requestListener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            requestListener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The body is a plain Object with no fields, as this call has no parameters of its own.
        Object request = new Object();
        post(context, request, "api/v3/outUserAndApp/getUserAuthAppList", true, new RequestListener() {
            @Override
            public void onCodeError(String code, String message) {
                if (requestListener != null) {
                    requestListener.onCodeError(code, message);
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (requestListener != null) {
                    requestListener.onSuccess(response);
                }
            }
        });
    }

    // 获取加密字符串
    public void getEncryptedString(Context context, String content, String signAlg, RequestListener requestListener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            requestListener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Unlike the other calls, the JWT is placed in the body here as well as in the headers.
        GetEncryptStringRequest request = new GetEncryptStringRequest(content, jwt, signAlg);
        post(context, request, "api/v3/getEncryptedStringByApp", true, new RequestListener() {
            @Override
            public void onCodeError(String code, String message) {
                if (requestListener != null) {
                    requestListener.onCodeError(code, message);
                }
            }

            @Override
            public void onSuccess(Object response) {
                // The raw response is turned to text and parsed into GetEncryptStringResponse, and
                // only its encrypted string is handed on, so the listener receives a String rather
                // than the whole object.
                GetEncryptStringResponse getEncryptStringResponse
                        = JSON.parseObject(response.toString(), GetEncryptStringResponse.class);
                if (requestListener != null) {
                    requestListener.onSuccess(getEncryptStringResponse.getEncryptedString());
                }
            }
        });
    }

    /**
     * Two flags pick one of four service methods: the stored encryption setting picks encrypted or
     * plain bodies, and encRequired picks whether appId and jwt headers are added. For example,
     * verifyJwt with encryption on ends in postEncryptedDataWithAuth("api/jwt/verify", data,
     * appId, jwt). The method is final, so subclasses cannot change this routing.
     */
    public final <T> void post(Context context, T request, String apiUrl, boolean encRequired,
                          final RequestListener requestListener) {
        // Read on every call, so a change to the setting applies from the next request.
        boolean isEncrypt = SPUtils.isEncrytContent(context);
        Observable<?> observable;
        Observer observer;
        AccountApiService apiService = EpassBaseSDK.Builder().getAPi(context, AccountApiService.class);
        if (isEncrypt) {
            // The bean is serialized to JSON with fastjson, encrypted with the stored key through
            // the SDK, and the result is wrapped in EncrypteData to form the body.
            String requestStr = JSON.toJSONString(request);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            EncrypteData encrypteData = new EncrypteData(EpassBaseSDK.Builder().encryt(requestStr, key));
            if (encRequired) {
                // Header values are read from storage at send time, not taken from the caller.
                observable = apiService.postEncryptedDataWithAuth(apiUrl, encrypteData,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""), (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                observable = apiService.postEncryptedData(apiUrl, encrypteData);
            }
            // Listener calls in both observers have no null check, so post needs a non-null
            // listener.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onCodeError(String code, String message, Object extra) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // This code means further authentication is required. The message slot then
                    // carries the next auth type parsed from extra, or an empty string when extra
                    // is null or empty. Other codes forward the server message.
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)) {
                        if (extra == null || "".equals(extra)) {
                            requestListener.onCodeError(code, "");
                        } else {
                            AdditionnalAuthData authData
                                    = JSON.parseObject(extra.toString(), AdditionnalAuthData.class);
                            requestListener.onCodeError(code, authData.getNextAuthType());
                        }
                    } else {
                        requestListener.onCodeError(code, message);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, boolean isNetWorkError) {
                    // Base handling runs first. A network error then becomes code NoNetWork with a
                    // network-unavailable message, and any other failure uses the exception
                    // message as both code and message.
                    super.onFailure(throwable, isNetWorkError);
                    if (isNetWorkError) {
                        requestListener.onCodeError("NoNetWork", "网络不可用");
                    } else {
                        requestListener.onCodeError(throwable.getMessage(), throwable.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object response, String msg, String code) {
                    LogUtil.getInstance().i("请求成功");
                    requestListener.onSuccess(response);
                }
            };
        } else {
            // The bean is passed as is for Retrofit to convert, with the same header choice as the
            // encrypted branch.
            if (encRequired) {
                observable = apiService.postResponseWithAuth(apiUrl, request,
                        (String) SPUtils.get(context, "bambooclound_app_id", ""), (String) SPUtils.get(context, "bambooclound_jwt", ""));
            } else {
                observable = apiService.postResponse(apiUrl, request);
            }
            // Mirrors the encrypted observer but on BaseObserver; keep both in step so listeners
            // see the same codes whichever mode is on.
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onCodeError(String code, String message, Object extra) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)) {
                        if (extra == null || "".equals(extra)) {
                            requestListener.onCodeError(code, "");
                        } else {
                            AdditionnalAuthData authData
                                    = JSON.parseObject(extra.toString(), AdditionnalAuthData.class);
                            requestListener.onCodeError(code, authData.getNextAuthType());
                        }
                    } else {
                        requestListener.onCodeError(code, message);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, boolean isNetWorkError) {
                    super.onFailure(throwable, isNetWorkError);
                    if (isNetWorkError) {
                        requestListener.onCodeError("NoNetWork", "网络不可用");
                    } else {
                        requestListener.onCodeError(throwable.getMessage(), throwable.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object response, String msg, String code) {
                    LogUtil.getInstance().i("请求成功");
                    requestListener.onSuccess(response);
                }
            };
        }
        // Subscribing starts the request. It runs on the IO scheduler while the observer, and so
        // the listener, is called on the Android main thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Observer<? super Object>) observer);
    }

}

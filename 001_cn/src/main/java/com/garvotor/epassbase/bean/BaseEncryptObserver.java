/*
 * Serves as the RxJava Observer base for responses that arrive encrypted. onNext decrypts the
 * EncrypteData payload with the key stored in SPUtils preferences and parses it into a
 * BaseResponse. It then calls onSuccess, or passes a failure code to ResponseErrorHandler and then
 * onCodeError. Transport errors go to onFailure, marked as network or other. onRequestStart runs
 * on subscribe, and onRequestEnd runs first in onNext and onError.
 */
package com.garvotor.epassbase.bean;

import android.accounts.NetworkErrorException;
import android.content.Context;

import base.ResponseErrorHandler;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseEncryptObserver implements Observer<EncrypteData> {
    public abstract void onSuccess(Object o, String msg, String code);

    public abstract void onCodeError(String code, String msg, Object body);

    /**
     * Passed to SPUtils and ResponseErrorHandler; the no-arg constructor leaves it null and it is
     * handed on as is.
     */
    public Context mContext;


    public BaseEncryptObserver(Context context) {
        this.mContext = context;

    }

    public BaseEncryptObserver() {
    }

    public void onRequestStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        // Runs before decryption, so end-of-request work happens even when decoding later fails.
        onRequestEnd();

        try {
            String pKey = (String) SPUtils.get(mContext, "bambooclound_key_encrypt", "");
            String decrypt = V2SignUtil.decrypt(encrypteData.getU(), pKey);

            BaseResponse baseResponse = JSON.parseObject(decrypt,BaseResponse.class);

            // A null parse result ends the call quietly, with no success, error or failure
            // callback.
            if (baseResponse == null) {
                return;
            }

            if (baseResponse.isSuccess()) {
                // For these two warning codes, onCodeError is called and then onSuccess still
                // runs, so a subclass receives both for one response.
                if ("user.prword.expired.warn".equals(baseResponse.getCode()) || "user.prword.critical.expire.warn".equals(baseResponse.getCode())) {
                    onCodeError(baseResponse.getCode(), baseResponse.getMessage(), baseResponse.getBody());
                }
                onSuccess(baseResponse.getBody(), baseResponse.getMessage(), baseResponse.getCode());
            } else {
                ResponseErrorHandler.getInstance().handle(mContext, baseResponse.getCode(), baseResponse);

                onCodeError(baseResponse.getCode(), baseResponse.getMessage(), baseResponse.getBody());
            }
        } catch (Exception e) {
            // Catches exceptions from decryption and parsing, and also any exception thrown by
            // onSuccess or onCodeError. All of them are reported as a non-network failure with the
            // same fixed message; the original exception is only printed.
            onFailure(new Exception("decrypt key error!"), false);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these five exception types count as network errors; every other throwable is
            // passed with isNetWorkError false.
            if (
                    e instanceof ConnectException ||
                            e instanceof TimeoutException ||
                            e instanceof NetworkErrorException ||
                            e instanceof UnknownHostException ||
                            e instanceof SocketTimeoutException
                    ) {
                /**网络连接类异常*/
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e2) {
            // Reached only if onFailure itself throws; it is then called once more with that
            // exception.
            onFailure(e2, false);
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * The default only logs the message; subclasses override it to react to failures.
     */
    public void onFailure(Throwable e, boolean isNetWorkError) {
        LogUtil.getInstance().e("请求错误：" + e.getMessage());
    }

    public void onRequestEnd() {
    }

}

/*
 * Serves as the RxJava Observer base for plain, unencrypted BaseResponse results. A successful
 * response goes to onSuccess, and the two password-warning codes also fire onCodeError first. A
 * failed response is first passed to ResponseErrorHandler and then to onCodeError. Transport
 * errors are sorted into network or other and sent to onFailure. onRequestStart and onRequestEnd
 * frame each request, and exceptions from the subclass callbacks are printed and dropped rather
 * than turned into failures.
 */
package com.garvotor.epassbase.bean;

import android.accounts.NetworkErrorException;
import android.content.Context;

import base.ResponseErrorHandler;

import com.garvotor.epassbase.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    public abstract void onSuccess(Object t, String msg, String code);

    public abstract void onCodeError(String code, String msg, Object t);

    public Context mContext;


    public BaseObserver(Context context) {
        this.mContext = context;

    }

    public BaseObserver() {
    }

    public void onRequestStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        onRequestEnd();
        // Every response code is logged at error level, including successful ones.
        LogUtil.getInstance().e("获取数据：" + response.getCode());
        if (response.isSuccess()) {
            try {
                // A success carrying either warning code gets onCodeError and then onSuccess.
                if ("user.prword.expired.warn".equals(response.getCode()) || "user.prword.critical.expire.warn".equals(response.getCode())) {

                    onCodeError(response.getCode(), response.getMessage(), response.getBody());
                }
                onSuccess(response.getBody(), response.getMessage(), response.getCode());
            } catch (Exception ex) {
                // Exceptions from subclass callbacks stop here and never reach onFailure, unlike
                // in BaseEncryptObserver.
                ex.printStackTrace();
            }
        } else {
            try {
                // ResponseErrorHandler runs before onCodeError; if it throws, onCodeError is skipped because both
                // share one try.
                ResponseErrorHandler.getInstance().handle(mContext, response.getCode(), response);
                onCodeError(response.getCode(), response.getMessage(), response.getBody());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these five exception types set isNetWorkError to true.
            if (e instanceof ConnectException ||
                    e instanceof TimeoutException ||
                    e instanceof NetworkErrorException ||
                    e instanceof UnknownHostException ||
                    e instanceof SocketTimeoutException ){
            /**网络连接类异常*/
            onFailure(e, true);
        } else {
            onFailure(e, false);
        }
    } catch(Exception e2){
        // Runs only if onFailure itself threw, and calls it again with the new exception.
        onFailure(e2, false);
        e2.printStackTrace();
    }
}

    @Override
    public void onComplete() {

    }

    public void onFailure(Throwable e, boolean isNetWorkError) {
        // The default prints the stack trace and logs the message; subclasses override it to
        // react.
        e.printStackTrace();
        LogUtil.getInstance().e("请求错误：" + e.getMessage());
    }

    public void onRequestEnd() {
    }

}

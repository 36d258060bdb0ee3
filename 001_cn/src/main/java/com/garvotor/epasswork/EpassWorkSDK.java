/*
 * A single shared instance stores the raw JWT string through SPUtils under the key
 * "bambooclound_jwt". It forwards verification, sub-account lookup, authorized-app listing, token
 * fetching and encryption calls to AccountRequestManager.getInstance(). Those forwarded calls
 * deliver their results only through a RequestListener. getJwtString reads through
 * AccountRequestManager rather than SPUtils directly.
 */
package com.garvotor.epasswork;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.callback.RequestListener;

import work.AccountRequestManager;

/**
 * EpassWorkSDK sdk
 */

public class EpassWorkSDK {
    /**
     * Shared instance returned by Builder(); the class keeps no state of its own.
     */
    public static final EpassWorkSDK eaccount = new EpassWorkSDK();

    public static EpassWorkSDK Builder() {
        return eaccount;
    }

    /** 存储jwt到磁盘
     */
    public void setJwtString(Context context, String jwt){
        // "".equals(jwt) cannot throw on null, so the check order is harmless; a null or empty jwt
        // both store "" rather than removing the key.
        if ("".equals(jwt) || jwt == null){
            SPUtils.put(context, "bambooclound_jwt", "");
            return;
        }
        SPUtils.put(context, "bambooclound_jwt",jwt);
    }

    /**
     * 获取jwt原始数据
     */
    public String getJwtString(Context context){
        // Returns whatever AccountRequestManager reports; this class does not decode or check the
        // value.
        return AccountRequestManager.getInstance().getJwt(context);
    }

    /**
     * 验证jwt是否有效
     */
    public void verifyJwt(Context context, RequestListener listener){
        AccountRequestManager.getInstance().verifyJwt(context, listener);
    }

    /**
     * 查询应用子账号
     */
    public void querySubAccount(Context context, String appName, RequestListener listener){
        AccountRequestManager.getInstance().selectSubAccount(context, appName, listener);
    }

    /**
     * 查询用户已经认证过的app列表
     */
    public void getAuthAppList(Context context, RequestListener listener){
        AccountRequestManager.getInstance().getUserAuthAppList(context, listener);
    }

    /**
     * 获取子令牌
     */
    public void getAmToken(Context context, String subTokenKey, RequestListener listener){
        AccountRequestManager.getInstance().getAmToken(context, subTokenKey, listener);
    }

    /**
     * 业务密钥加密运算
     */
    public void getEncryptString(Context context, String amToken, String subTokenValue, RequestListener listener){
        AccountRequestManager.getInstance().getEncryptedString(context, amToken, subTokenValue, listener);
    }


}

/*
 * Self-service account operations (face and voice data, gesture and login passwords, trusted
 * devices, user info, view tokens, logout) are exposed through one shared instance, and each
 * method forwards its arguments unchanged to EpassSelfApi.getInstance(). Results never come back
 * as return values; they arrive only through the listener. Most operations have two overloads
 * chosen by listener type: the plain listener routes to the base EpassSelfApi call, and the
 * ...ByMessageListener variant routes to the matching *WithMessage call. The two logout overloads
 * are the only methods that do work of their own: they read the stored JWT through EpassUtils and
 * take the session token from it.
 */
package com.garvotor.epassself.api;

import android.content.Context;

import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.bean.JwtDecodeData;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetAuthTypeStatusListener;
import com.garvotor.epassself.callback.GetTrustDeviceListByMessageListener;
import com.garvotor.epassself.callback.GetTrustDeviceListListener;
import com.garvotor.epassself.callback.GetUserInfoByMessageListener;
import com.garvotor.epassself.callback.GetUserInfoListener;
import com.garvotor.epassself.callback.GetViewTokenByMessageListener;
import com.garvotor.epassself.callback.GetViewTokenListener;

import java.util.List;

import self.EpassSelfApi;

/**
 * 自服务功能的sdk入口
 */

public class EpassSelfSDK {
    /**
     * The one instance handed out by Builder(); it is created when the class loads and holds no
     * state, so every caller shares it.
     */
    public static final EpassSelfSDK eaccount = new EpassSelfSDK();

    /**
     * Despite its name, this builds nothing: each call returns the same eaccount instance.
     */
    public static EpassSelfSDK Builder() {
        return eaccount;
    }

    /**
     * A bare null listener makes this call ambiguous between the two addFace overloads and will
     * not compile; cast null to one of the listener types. The same holds for every overloaded
     * method here.
     */
    public void addFace(Context context, List<String> cert, CommonResultListener listener) {
        EpassSelfApi.getInstance().addFaceInfo(context, cert, listener);
    }

    /**
     * cert and plays are passed straight through as lists, with no check for null or empty here.
     */
    public void addVoice(Context context, List<String> cert, List<String> plays, CommonResultListener listener) {
        EpassSelfApi.getInstance().addVoiceInfo(context, cert, plays, listener);
    }

    public void deleteFace(Context context, CommonResultListener listener) {
        EpassSelfApi.getInstance().deleteFaceInfo(context, listener);
    }

    /**
     * The current gesture password is forwarded, so the check that it matches happens inside
     * EpassSelfApi.
     */
    public void deleteGesturePassword(Context context, String password, CommonResultListener listener) {
        EpassSelfApi.getInstance().removeGesturePassword(context, password, listener);
    }

    public void deleteTrustDevice(Context context, String deviceHash, CommonResultListener listener) {
        // The third argument is always the fixed string "long_term"; callers of this SDK cannot
        // pass any other value.
        EpassSelfApi.getInstance().deleteTrustDevice(context, deviceHash, "long_term", listener);
    }

    public void deleteVoice(Context context, CommonResultListener listener) {
        EpassSelfApi.getInstance().deleteVoiceInfo(context, listener);
    }

    public void getAuthStatus(Context context, GetAuthTypeStatusListener listener) {
        EpassSelfApi.getInstance().getAuthTypeStatus(context, listener);
    }

    /**
     * page and pageSize stay strings and are not parsed or range-checked before forwarding.
     */
    public void getTrustDevices(Context context, String page, String pageSize, GetTrustDeviceListListener listener) {
        EpassSelfApi.getInstance().getTrustDeviceList(context, page, pageSize, listener);
    }

    /**
     * type is forwarded as given; this class gives it no meaning and has no default.
     */
    public void getUserInfo(Context context, int type, GetUserInfoListener listener) {
        EpassSelfApi.getInstance().getUserInfo(context, type, listener);
    }

    public void getUserNameByEncryptString(Context context, String encryptString, GetUserInfoListener listener) {
        EpassSelfApi.getInstance().getUserName(context, encryptString, listener);
    }

    public void getViewTokens(Context context, GetViewTokenListener listener) {
        EpassSelfApi.getInstance().getViewToken(context, listener);
    }

    public void logout(Context context, CommonResultListener listener) {
        // The token comes from the JWT that EpassUtils decodes from stored data, not from a caller
        // argument.
        JwtDecodeData data = EpassUtils.get().parseJwtToInfo(context);
        // When no JWT can be decoded, the method returns without calling EpassSelfApi and the
        // listener is never invoked, so callers get no callback in that case.
        if (data == null) {
            return;
        }
        // This has the same effect as logoutSession(context, data.getEptoken(), listener).
        EpassSelfApi.getInstance().logoutSession(context, data.getEptoken(), listener);
    }

    public void logoutSession(Context context, String token, CommonResultListener listener) {
        // The caller supplies the token here, so this works without a stored JWT.
        EpassSelfApi.getInstance().logoutSession(context, token, listener);
    }

    public void modifyGesturePassword(Context context, String oldPassword, String newPassword, CommonResultListener listener) {
        EpassSelfApi.getInstance().updateGesturePassword(context, oldPassword, newPassword, listener);
    }

    public void modifyPassword(Context context, String oldPassword, String newPassword, CommonResultListener listener) {
        EpassSelfApi.getInstance().updatePassword(context, oldPassword, newPassword, listener);
    }

    public void modifyTrustDeviceRemark(Context context, String deviceHash, String remark, CommonResultListener listener) {
        EpassSelfApi.getInstance().updateDeviceRemark(context, deviceHash, remark, listener);
    }

    public void saveGesturePassword(Context context, String password, CommonResultListener listener) {
        EpassSelfApi.getInstance().saveGesturePassword(context, password, listener);
    }

    public void sendVerCodeForForgotPWD(Context context, String phone, CommonResultListener listener) {
        EpassSelfApi.getInstance().sendForgotPasswordCode(context, phone, listener);
    }

    /**
     * The arguments reach updatePasswordByVerCode in the same order: new password, verification
     * code, user name.
     */
    public void updatePwdByVerCode(Context context, String newPwd, String verCode, String userName, CommonResultListener listener) {
        EpassSelfApi.getInstance().updatePasswordByVerCode(context, newPwd, verCode, userName, listener);
    }

    //以下是返回结果含有信息描述的方法
    public void addFace(Context context, List<String> cert, CommonResultByMessageListener listener) {
        // From here on each overload takes a ...ByMessageListener and calls the *WithMessage
        // counterpart of the method above.
        EpassSelfApi.getInstance().addFaceInfoWithMessage(context, cert, listener);
    }

    public void addVoice(Context context, List<String> cert, List<String> plays, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().addVoiceInfoWithMessage(context, cert, plays, listener);
    }

    public void deleteFace(Context context, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().deleteFaceInfoWithMessage(context, listener);
    }

    public void deleteGesturePassword(Context context, String password, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().removeGesturePasswordWithMessage(context, password, listener);
    }

    public void deleteTrustDevice(Context context, String deviceHash, CommonResultByMessageListener listener) {
        // Uses the same fixed "long_term" value as the plain-listener overload.
        EpassSelfApi.getInstance().deleteTrustDeviceWithMessage(context, deviceHash, "long_term", listener);
    }

    public void deleteVoice(Context context, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().deleteVoiceInfoWithMessage(context, listener);
    }

    public void getTrustDevices(Context context, String page, String pageSize, GetTrustDeviceListByMessageListener listener) {
        // No message-listener versions of getAuthStatus or getUserInfo(int) exist, so those two
        // have only their plain-listener forms.
        EpassSelfApi.getInstance().getTrustDeviceListWithMessage(context, page, pageSize, listener);
    }

    public void getUserNameByEncryptString(Context context, String encryptString, GetUserInfoByMessageListener listener) {
        EpassSelfApi.getInstance().getUserNameWithMessage(context, encryptString, listener);
    }

    public void getViewTokens(Context context, GetViewTokenByMessageListener listener) {
        EpassSelfApi.getInstance().getViewTokenWithMessage(context, listener);
    }

    public void logoutSession(Context context, String token, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().logoutSessionWithMessage(context, token, listener);
    }

    public void modifyGesturePassword(Context context, String oldPassword, String newPassword, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().updateGesturePasswordWithMessage(context, oldPassword, newPassword, listener);
    }

    public void modifyPassword(Context context, String oldPassword, String newPassword, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().updatePasswordWithMessage(context, oldPassword, newPassword, listener);
    }

    public void modifyTrustDeviceRemark(Context context, String deviceHash, String remark, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().updateDeviceRemarkWithMessage(context, deviceHash, remark, listener);
    }

    public void saveGesturePassword(Context context, String password, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().saveGesturePasswordWithMessage(context, password, listener);
    }

    public void sendVerCodeForForgotPWD(Context context, String phone, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().sendForgotPasswordCodeWithMessage(context, phone, listener);
    }

    public void updatePwdByVerCode(Context context, String newPwd, String verCode, String userName, CommonResultByMessageListener listener) {
        EpassSelfApi.getInstance().updatePasswordByVerCodeWithMessage(context, newPwd, verCode, userName, listener);
    }

    public void logout(Context context, CommonResultByMessageListener listener) {
        JwtDecodeData data = EpassUtils.get().parseJwtToInfo(context);
        // Like the plain-listener logout, a null decode returns silently and the listener is not
        // called.
        if (data == null) {
            return;
        }
        EpassSelfApi.getInstance().logoutSessionWithMessage(context, data.getEptoken(), listener);
    }

}

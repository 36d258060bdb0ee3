/*
 * Handles scanned QR codes in two forms: a plain JSON login code carrying an appId and session
 * tag, and an encrypted code. An encrypted code may start with a configured prefix and is
 * decrypted with a stored key string. Both auth methods first need a saved JWT, whose payload user
 * id becomes the QrAuthPara user. detectQrType only classifies a code. For login codes it keeps
 * appId and epsessionTag in this singleton's public fields, which
 * GestureAuth.authWithJwtFromAccount later reads.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.EloginResultData;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.QrAuthPara;
import com.garvotor.eaccount3.bean.QrContentData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.GetAuthTypeCallBack;
import com.garvotor.eaccount3.callback.QrTypeResultCallback;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

public class QrAuth {
    public static final QrAuth INSTANCE = new QrAuth();
    /**
     * Written by detectQrType when it recognises a login code and shared by every user of the
     * singleton. Each later detection of a login code overwrites the previous values.
     */
    public String epsessionTag = "";
    public String appId = "";

    public static QrAuth getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public String getEpsessionTag() {
        return epsessionTag;
    }

    /**
     * 通过二维码认证，入参无需变动，扫描内容直接传递即可。
     * 入参说明：
     * mContext:上下文
     * qrContent:二维码的具体内容 （二维码中的内容经由后端加密，需要加密和加密秘钥保持一致）
     * callback:回调接口
     */
    public void authByQrCode(final Context mContext, String qrContent, final AuthCallBack callback) {
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        // Only an empty saved JWT is rejected here. A JWT without a second '.'-separated part
        // makes the index 1 access below throw before the try block.
        if ("".equals(jwt) && null != jwt) {
            callback.error("NoJwt", "请登录后，再进行二维码扫描");
            return;
        }
        LogUtil.getInstance().w("Jwt: loaded");
        String[] jwtParts = jwt.split("\\.");
        String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
        JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
        // The first attempt treats the code as login JSON. Any exception in this block falls
        // through to the encrypted-code path below, including a parse failure, a missing data
        // object, or one thrown synchronously by doAuthWithAppId.
        try {
            EloginResultData dat = JSON.parseObject(qrContent, EloginResultData.class);
            String appId = dat.getData().getAppId();
            String epsessionTag = dat.getData().getEpsessionTag();
            QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            QrAuthPara authPara = new QrAuthPara(userInfoBean,epsessionTag);
            // The session tag goes into the para and also to AuthManager, alongside the code's
            // appId.
            AuthManager.getInstance().doAuthWithAppId(mContext, authPara, appId,epsessionTag, "qr", callback);
        } catch (Exception e) {
            QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            //截取二维码前缀
            String qrAuthPrefix = (String) SPUtils.get(mContext, "bambooclound_qr_decrypt_prefix", "");
            LogUtil.getInstance().d("截取前的内容："+qrContent);
            // With no prefix stored, the default "" matches every input and substring(0) leaves it
            // unchanged. With a prefix "P:", a code "P:xyz" becomes "xyz".
            if (qrContent.startsWith(qrAuthPrefix)) {
                qrContent = qrContent.substring(qrAuthPrefix.length());
            }
            final String qrDeString = (String) SPUtils.get(mContext, "bambooclound_qr_de_string", "");
            QrContentData qrContentData = null;
            QrAuthPara authPara = null;
            try {
                // Decrypts with the stored key string. The decrypted JSON's cont value replaces
                // qrContent, so AuthManager gets that value both inside the para and as its
                // session argument.
                String cont = V2SignUtil.decrypt(qrContent, qrDeString);
                qrContentData = JSON.parseObject(cont, QrContentData.class);
                authPara = new QrAuthPara(userInfoBean, qrContentData.getCont());
                qrContent = qrContentData.getCont();
            } catch (Exception resultE) {
                resultE.printStackTrace();
                callback.error("qr.num.cant.decode", "二维码解密错误，请前后端配置保持一致");
                return;
            }
            AuthManager.getInstance().doAuth(mContext, authPara, qrContent, "qr", false, callback);
        }
    }

    public void authByQrCodeByMessage(final Context mContext, String qrContent, final AuthCallBackByMessage callback) {
        final String jwt = (String) SPUtils.get(mContext, "bambooclound_jwt", "");
        // Unlike authByQrCode, this variant never tries the login-JSON form; every code goes
        // through prefix removal and decryption.
        if ("".equals(jwt) && null != jwt) {
            callback.error("NoJwt", "请登录后，再进行二维码扫描");
            return;
        }
        LogUtil.getInstance().w("Jwt: loaded");
        String[] jwtParts = jwt.split("\\.");
        String bodyStr = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
        JwtDecodeData jwtDecodeData = JSON.parseObject(bodyStr, JwtDecodeData.class);
        QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
        //截取二维码前缀
        String qrAuthPrefix = (String) SPUtils.get(mContext, "bambooclound_qr_decrypt_prefix", "");
        LogUtil.getInstance().d("截取前的内容："+qrContent);
        if (qrContent.startsWith(qrAuthPrefix)) {
            qrContent = qrContent.substring(qrAuthPrefix.length());
        }
        final String qrDeString = (String) SPUtils.get(mContext, "bambooclound_qr_de_string", "");
        QrContentData qrContentData = null;
        QrAuthPara authPara = null;
        try {
            // Same decryption and replacement of qrContent by cont as the fallback path in
            // authByQrCode.
            String cont = V2SignUtil.decrypt(qrContent, qrDeString);
            qrContentData = JSON.parseObject(cont, QrContentData.class);
            authPara = new QrAuthPara(userInfoBean, qrContentData.getCont());
            qrContent = qrContentData.getCont();
        } catch (Exception resultE) {
            resultE.printStackTrace();
            callback.error("qr.num.cant.decode", "二维码解密错误，请前后端配置保持一致");
            return;
        }
        AuthManager.getInstance().doAuthByMessage(mContext, authPara, qrContent, "qr", false, callback);
    }

    /**
     * 检测二维码类型，为登录二维码时保存其中的appId和epsessionTag
     * 入参说明：
     * mContext:上下文
     * qrContent:二维码的具体内容
     * callback:回调接口
     */
    public void detectQrType(final Context mContext, String qrContent, final QrTypeResultCallback callback) {
        //进行前缀截取操作
        String qrAuthPrefix = (String) SPUtils.get(mContext, "bambooclound_qr_decrypt_prefix", "");
        LogUtil.getInstance().d("截取前的内容：" + qrContent);
        // A prefix match alone reports AUTH, with empty appId and tag; the content is neither
        // decrypted nor checked. An empty stored prefix matches every input, so without a stored
        // prefix every code is reported as AUTH.
        if (qrContent.startsWith(qrAuthPrefix)) {
            qrContent = qrContent.substring(qrAuthPrefix.length());
            callback.success(QrTypeResultCallback.QrType.AUTH, "", "");
        } else {
            try {
                EloginResultData dat = JSON.parseObject(qrContent, EloginResultData.class);
                String appId = dat.getData().getAppId();
                String epsessionTag = dat.getData().getEpsessionTag();
                // Kept for GestureAuth.authWithJwtFromAccount. A null data object throws before
                // these assignments, so the code is reported as NONE and earlier values stay in
                // place.
                this.appId = appId;
                this.epsessionTag = epsessionTag;
                callback.success(QrTypeResultCallback.QrType.ELOGIN, appId, epsessionTag);
            } catch (Exception e) {
                // Content that is not login JSON is still reported through success, with type
                // NONE.
                callback.success(QrTypeResultCallback.QrType.NONE, "", "");
            }
        }
    }

    public void getAuthType(Context mContext, String appId, final GetAuthTypeCallBack callback) {
        // Passes straight through to AuthManager; this class adds nothing to the lookup.
        AuthManager.getInstance().getAuthType(mContext, appId, callback);
    }
}

/*
 * Starts password authentication by wrapping appId and password in a PasswordAuthPara and passing
 * it to AuthManager with the "pwd" type. Three variants attach the session string saved with
 * SPUtils and differ only in callback type and AuthManager entry point: plain, by message or
 * bind-aware. The signal variant sends no session and reports a single result.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.PasswordAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Describe:密码登录
 */

//鉴权方式：登录密码
public class PasswordAuth {
    /**
     * Single shared instance with no other fields.
     */
    public static final PasswordAuth INSTANCE = new PasswordAuth();

    public static PasswordAuth getInstance() {
        return INSTANCE;
    }

    public void authByPassword(final Context mContext, final String appId, String pwd, final AuthCallBack callback) {
        // A missing session defaults to an empty string and is passed on as is. Unlike the gesture
        // session paths, this class does no session check of its own.
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        PasswordAuthPara authPara = new PasswordAuthPara(appId, pwd, "");
        AuthManager.getInstance().doAuth(mContext, authPara, session, "pwd", false, callback);
    }

    public void authByPasswordByMessage(final Context mContext, final String appId, String pwd, final AuthCallBackByMessage callback) {
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        PasswordAuthPara authPara = new PasswordAuthPara(appId, pwd, "");
        AuthManager.getInstance().doAuthByMessage(mContext, authPara, session, "pwd", false, callback);
    }


    public void authByPasswordBind(final Context mContext, final String appId, String pwd, final AuthCallByBindBack callback) {
        String session = (String) SPUtils.get(mContext, "bambooclound_request_ep_session", "");
        if ("".equals(session)) {
            session = "";
        }
        PasswordAuthPara authPara = new PasswordAuthPara(appId, pwd, "");
        // The bind-aware entry point lets the caller's callback receive device-binding requests.
        AuthManager.getInstance().doAuthForBind(mContext, authPara, session, "pwd", false, callback);
    }


    /**
     * 密码登录（单一结果回调）
     *
     * @param mContext
     * @param appId
     * @param pwd
     * @param callback
     */
    public void authByPasswordSignal(final Context mContext, final String appId, String pwd, final SingalAuthCallBack callback) {
        // No session is read here; signalAuth takes only the para, the type and the flag.
        PasswordAuthPara authPara = new PasswordAuthPara(appId, pwd, "");
        AuthManager.getInstance().signalAuth(mContext, authPara, "pwd", false, callback);
    }
}

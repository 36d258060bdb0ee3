/*
 * Logs every failed response and clears one stored credential when the failure code shows it is
 * stale. A code ending in jwt.expired or jwt.invalid empties the stored JWT. A code ending in
 * session.expired or session.invalid empties the stored request session. Any other code is only
 * logged.
 */
package base;

import android.content.Context;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 应答失败时的统一处理（在各回调之前执行）：服务端告知 JWT 或认证会话已失效时，
 * 清除本地保存的对应数据，之后的调用按未登录 / 无会话处理
 */
public class ResponseErrorHandler {

    public static final ResponseErrorHandler instance = new ResponseErrorHandler();

    public static ResponseErrorHandler getInstance() {
        return instance;
    }

    public void handle(Context context, String code, BaseResponse response) {
        LogUtil.getInstance().w("请求失败：" + code + "," + (response == null ? "" : response.getMessage()));
        // The log line above is still written when context or code is null. Only the clearing step
        // is skipped.
        if (context == null || code == null) {
            return;
        }
        // The checks use endsWith, so a prefixed code such as "auth.jwt.expired" also matches.
        if (code.endsWith("jwt.expired") || code.endsWith("jwt.invalid")) {
            SPUtils.put(context, "bambooclound_jwt", "");
        } else if (code.endsWith("session.expired") || code.endsWith("session.invalid")) {
            SPUtils.put(context, "bambooclound_request_ep_session", "");
        }
    }
}

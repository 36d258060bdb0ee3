/*
 * Presence helpers: filterLoginState reduces a user's per-platform login statuses to one, and
 * getDisplayTitle turns that status into a localised label, prefixed with the mobile text when the
 * platform is mobile.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.res.Resources;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.LoginStatus;

import java.util.HashMap;

public class ChatHelper {

    /**
     * Keeps the most recently updated status that is not offline; on equal times the first one
     * seen wins, in map iteration order. For example, mobile online at 100 and PC busy at 200 give
     * PC busy. An empty map or all-offline entries yield a new offline status with time 0, so the
     * result is never null.
     */
    public static LoginStatus filterLoginState(HashMap<String, LoginStatus> statusHashMap) {
        LoginStatus result = null;
        for (LoginStatus item : statusHashMap.values()) {
            if (!LoginStatus.LOGIN_STATUS.offline.equals(item.getStatus())) {
                if (result == null) {
                    result = item;
                } else if (result.getUpdateDt() < item.getUpdateDt()) {
                    result = item;
                }
            }
        }
        if (result == null) {
            result = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0L);
        }
        return result;
    }

    /**
     * Returns "" without a context; otherwise platform text plus status text, and a null status
     * yields only the platform part.
     */
    public static String getDisplayTitle(Context context, LoginStatus loginStatus) {
        String result = "";
        if (context == null) {
            return result;
        }
        Resources resources = context.getResources();
        String platform = loginStatus.getPlatform();
        if ("Login_Status_Mobile".equals(platform)) {
            result = resources.getString(R.string.rce_login_platform_mobile);
        }
        LoginStatus.LOGIN_STATUS status = loginStatus.getStatus();

        if (status == null) {
            return result;
        }

        switch (status) {
            case offline:
                result += resources.getString(R.string.rce_login_status_offline);
                break;
            case busy:
                result += resources.getString(R.string.rce_login_status_busy);
                break;
            case left:
                result += resources.getString(R.string.rce_login_status_left);
                break;
            case online:
                result += resources.getString(R.string.rce_login_status_online);
                break;
            default:
        }

        return result;
    }

}

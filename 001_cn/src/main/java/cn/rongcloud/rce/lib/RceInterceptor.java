/*
 * Logs the two login-related error codes, USER_NO_LOGIN and USER_UNAUTHORIZED, and does nothing
 * for every other code.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;

public class RceInterceptor {
    private static final String TAG = RceInterceptor.class.getSimpleName();
    private TaskDispatcher dispatcher;

    public void intercept(RceErrorCode errorCode) {
        // Switching on an enum needs a non-null code.
        switch (errorCode) {
            case USER_NO_LOGIN:
            case USER_UNAUTHORIZED:
                RongLog.i(TAG, "intercept : " + errorCode);
                break;
        }

    }

    void setDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}

/*
 * Logs each error code it is given at error level and, for MISSING_PARAM only, asks the client
 * singleton for a vendor token, passing null.
 */
package io.rongcloud.moment.lib.net;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.RongMomentClient;

public class MomentInterceptor {
    private static final String TAG = MomentInterceptor.class.getSimpleName();

    public void intercept(MomentErrorCode code) {
        RongLog.e(TAG,"intercept " + code);
        // A null code throws NullPointerException at this switch.
        switch (code) {
            case MISSING_PARAM:
                RongMomentClient.getInstance().getVendorToken(null);
                break;
            default:
                break;
        }
    }
}

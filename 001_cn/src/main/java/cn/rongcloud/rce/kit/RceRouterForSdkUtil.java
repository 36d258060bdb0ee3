/*
 * Opens the map preview activity for a location message and reports whether it could be started,
 * so a caller can fall back when it is unavailable.
 */
package cn.rongcloud.rce.kit;

import android.content.Context;
import android.content.Intent;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.location.AMapPreviewActivity;

public class RceRouterForSdkUtil {


    private static final String TAG = "RceRouterForSdkUtil";

    /**
     * 地理位置预览
     *
     * @param context
     * @param locationMessage
     */
    public static boolean startToLocationPage(Context context, LocationMessage locationMessage) {
        // Any exception from starting the preview, for example when the activity isn't declared,
        // is logged and returned as false. NEW_TASK allows a context that is not an Activity.
        try {
            Intent intent = new Intent(context, AMapPreviewActivity.class);
            intent.putExtra("location", locationMessage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            RongLog.i(TAG, "Not default AMap Location");
            RongLog.e(TAG, "onItemClick", e);
            return false;
        }
    }
}

// Stand-in for the push library's PushUtils, written from its callers.
package io.rong.push.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PushUtils {
    /** Class name of this app's broadcast receiver that handles the action; null when there is none. */
    public static String getPushBroadcastReceiverInfo(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return list == null || list.isEmpty() || list.get(0).activityInfo == null ? null : list.get(0).activityInfo.name;
    }
}

/*
 * Hands every received broadcast to PhoneListenerService as queued work, without reading the
 * intent's action or extras.
 */
package cn.rongcloud.rce.kit.ui.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.common.log.RongLog;

public class RceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RongLog.d("RceReceiver", "onReceive intent.");

        Intent service = new Intent(context, PhoneListenerService.class);
        PhoneListenerService.enqueueWork(context, service);
    }
}

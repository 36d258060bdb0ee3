/*
 * Turns the system connectivity broadcast into an EventBus NetworkAbleEvent that carries whether a
 * network is currently connected.
 */
package cn.rongcloud.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接变化广播，转为 NetEvent.NetworkAbleEvent 发出
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new NetEvent.NetworkAbleEvent(SystemUtil.isNetworkConnected(context)));
        }
    }
}

/*
 * Runs as a started service whose only work is to call QbSdk.initX5Environment and log the two
 * init callbacks; it stops itself once the view init callback reports whether the X5 core is in
 * use.
 */
package com.ixdabex.cordovaframe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载 X5 内核：启动后初始化内核环境，完成即停止
 */
public class X5ProcessInitService extends Service {
    private static final String TAG = "X5ProcessInitService";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients must start the service instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i(TAG, "onViewInitFinished: x5 core " + isX5Core);
                stopSelf();
            }
        });
        // If the process is killed before init ends, the system does not restart the service.
        return START_NOT_STICKY;
    }
}

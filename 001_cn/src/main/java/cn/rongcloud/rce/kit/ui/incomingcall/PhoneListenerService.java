/*
 * Starts listening for call-state changes when work is enqueued. The enqueued intent's contents
 * are ignored. onHandleWork runs off the main thread and posts listen to the main looper. listen
 * registers at most one RcePhoneStateListener per process, held in a static field. If registration
 * is refused, the field is cleared so a later enqueue can try again.
 */
package cn.rongcloud.rce.kit.ui.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cn.rongcloud.common.log.RongLog;

/**
 * 收到开机、来电等广播后开始监听通话状态：来电时由 RcePhoneStateListener 显示来电者的同事信息。
 * 每个进程只注册一次监听
 */
public class PhoneListenerService extends JobIntentService {
    private static final String TAG = "PhoneListenerService";
    /**
     * Fixed job id passed on every enqueue, so all work for this service goes to the same job.
     */
    private static final int JOB_ID = 0x52434550;
    /**
     * Process-wide registration marker; non-null means a listener is already attached to
     * TelephonyManager.
     */
    private static RcePhoneStateListener listener;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, PhoneListenerService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final Context appContext = getApplicationContext();
        // 监听要在有消息循环的线程创建，回调也在主线程处理
        new Handler(Looper.getMainLooper()).post(() -> listen(appContext));
    }

    /**
     * Synchronized and guarded by the static field, so repeated posts from several enqueued works
     * register only once.
     */
    private static synchronized void listen(Context context) {
        if (listener != null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            // No telephony service: nothing is registered and listener stays null, so the next
            // enqueue tries again.
            return;
        }
        try {
            listener = new RcePhoneStateListener(context);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            RongLog.e(TAG, "listen call state failed: " + e.getMessage());
            // Clearing the field lets a later call retry, for example once the phone-state
            // permission has been granted.
            listener = null;
        }
    }
}

/*
 * Posts an ongoing "meeting in progress" notification when the service is created and removes it
 * when the service is destroyed. Tapping the notification reopens either the call screen or the
 * most recently resumed activity, depending on the cached call status. From Android O onward it
 * also creates a silent notification channel and promotes the service to the foreground using the
 * same notification.
 */
package cn.rongcloud.sealmeeting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.base.ActivityManager;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeetingkit.R;

public class MeetingNotificationService extends Service {
    /**
     * The same id is used for notify, startForeground and cancel, so all three act on one
     * notification.
     */
    private int notifyId = 20200202;

    private static final String CHANNEL_ID = "RTCNotificationService";
    private static final String CHANNEL_NAME = "会议通知";
    private static final String CHANNEL_DESC = "会议中在后台运行时的通知提示";
    /** 通知管理 */
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mIntent;
            // When a call is in progress the tap opens CallMeetingActivity; otherwise it reopens
            // the class of the last resumed activity that ActivityManager reports.
            boolean isCallMeeting = CacheManager.getInstance().getMeetingCallStatus();
            if (isCallMeeting) {
                mIntent = new Intent(MeetingNotificationService.this, CallMeetingActivity.class);
            } else {
                // A null from getLastResumeActivityByCanonicalName throws here, and the catch
                // below handles it, so no notification is posted.
                mIntent =
                        new Intent(
                                MeetingNotificationService.this,
                                ActivityManager.getInstance()
                                        .getLastResumeActivityByCanonicalName()
                                        .getClass());
            }

            // SINGLE_TOP reuses the target activity through onNewIntent if it is already on top,
            // instead of stacking a new copy.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent mPendingIntent;
            // FLAG_IMMUTABLE only exists from API 23, hence the branch. From Android 12 a
            // mutability flag is required, so only the first branch is valid there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPendingIntent =
                        PendingIntent.getActivity(
                                MeetingNotificationService.this,
                                0,
                                mIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                mPendingIntent =
                        PendingIntent.getActivity(
                                MeetingNotificationService.this,
                                0,
                                mIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Notification.Builder builder =
                    new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.rce_ic_logo)
                            .setTicker("示例会议")
                            .setContentTitle("示例会议")
                            .setContentText(getString(R.string.meetingInProgress))
                            .setAutoCancel(true)
                            .setContentIntent(mPendingIntent);
            // setCategory is only available from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_CALL);
            }
            // The channel id must match the channel created just below; from O a notification on a
            // missing channel is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Default importance with lights, vibration and sound turned off gives a silent
                // notification. Calling this again for an existing id only updates its name and
                // description.
                NotificationChannel channel =
                        new NotificationChannel(
                                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(CHANNEL_DESC);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(false);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            Notification notification = builder.build();
            // Plain assignment replaces the flags that build() set, including the auto-cancel
            // flag, leaving only FLAG_NO_CLEAR, which keeps the notification through the user's
            // clear-all.
            notification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(notifyId, notification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below O the notification is only posted and the service is not made foreground.
                startForeground(notifyId, notification);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; the service keeps running without a
            // notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(true) also removes the foreground notification; the cancel call covers
        // versions below O, where the notification was only posted.
        mNotificationManager.cancel(notifyId);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default Service implementation returns START_STICKY, so after the system kills the
        // service it may recreate it, which runs onCreate and posts the notification again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }
}

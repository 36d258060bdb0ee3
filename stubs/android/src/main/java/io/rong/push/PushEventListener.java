// Stand-in for the push library's PushEventListener, written from its callers.
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.PushNotificationMessage;

public interface PushEventListener {
    boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    void onThirdPartyPushState(PushType pushType, String action, long resultCode);

    void onTokenReceived(PushType pushType, String token);

    void onTokenReportResult(PushType pushType, int resultCode, PushType pushTypeToReport, String deviceToken);
}

/*
 * Checks two push and background rules after signing in. The incoming-call case brings up the
 * phone listener, then lets the phone ring with a number no colleague has, and later with a
 * colleague's number while overlays are not allowed. No caller card may be shown in either case.
 * The push case sends the click broadcast for a pin notification and expects the app's main
 * activity to open, not a chat.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.incomingcall.PhoneListenerService;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/** Rules of push and background: which calls show a card, where a tapped pin push leads. */
public class PushRulesTest extends MeJobBase {

    /** No card for a number of no colleague, nor for a colleague while the app may not draw over other apps. */
    @Test
    public void cardOnlyForColleaguesWithOverlayAllowed() throws Exception {
        signIn(USER, PASSWORD);
        // The ringing broadcast is only acted on with the phone-state permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        PhoneListenerService service = Robolectric.buildService(PhoneListenerService.class).create().get();
        // The listener's queued work is run directly through its onHandleWork, made accessible by
        // reflection.
        Method work = PhoneListenerService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app(), PhoneListenerService.class));
        idle();
        TelephonyManager phone = app().getSystemService(TelephonyManager.class);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(WindowManager.class));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        // No event marks the end of the number look-up, so the test waits 1.5 seconds of
        // wall-clock time before checking that no card appeared.
        long lookedUp = System.currentTimeMillis() + 1500;
        waitFor("the look-up of the number", () -> System.currentTimeMillis() > lookedUp);
        assertNull("no card for a stranger", card(windows));
        // Going idle ends the call before the next case.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        ShadowSettings.setCanDrawOverlays(false);
        // This number shows 李四's card in PushTest when overlays are allowed, so only the missing
        // permission keeps the card away.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        idle();
        assertNull("no card without the overlay permission", card(windows));
    }

    /** A tapped pin push opens the app's home (its conversation list), not a conversation. */
    @Test
    public void pinPushOpensTheHome() {
        signIn(USER, PASSWORD);
        PushNotificationMessage pin = new PushNotificationMessage();
        pin.setObjectName("RCE:Pin");
        pin.setPushContent("[Pin]");
        pin.setConversationType(RongPushClient.ConversationType.PRIVATE);
        pin.setTargetId("u002");
        // The message is marked as coming from an offline message, with a private conversation
        // with u002 as its target.
        pin.setSourceType(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE);
        // Called just before the broadcast, so that what followLink reaches is what the tapped
        // push starts.
        forgetStarted();
        // the push service's broadcast for a tapped notification
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(app().getPackageName())
                .putExtra("pushType", PushType.RONG.getName()).putExtra("message", pin)
                .putExtra(PushMessageReceiver.EXTRA_FROM_SERVICE, true));
        Activity opened = followLink();
        // The opened activity is put in the failure message so that a wrong screen is named.
        assertTrue(String.valueOf(opened), opened instanceof MainActivity);
    }
}

/*
 * Covers pushes and incoming calls in four members. Three tests each run one scenario: a message
 * pushed while offline opens its chat, a ringing colleague shows a card that goes when the call
 * ends, and a meeting left for the background posts a notification. Those tests that go to the
 * background record started screens through a lifecycle callback, and pressHome() stops every
 * screen on that list. Services the app queues or starts are built and run by the test itself, in
 * the order the system would.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.incomingcall.PhoneListenerService;
import cn.rongcloud.sealmeeting.service.MeetingNotificationService;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Push notifications while signed out of the IM server, and incoming phone calls. */
public class PushTest extends MeJobBase {

    /** Out of the IM connection, a colleague's message arrives as a notification; tapping it opens the chat, which shows it. */
    @Test
    public void pushedMessageOpensItsChat() throws Exception {
        // The recorder is registered before sign-in so that every screen from the first on is on
        // the list pressHome() stops.
        List<Activity> started = new ArrayList<>();
        app().registerActivityLifecycleCallbacks(new StartedActivities(started));
        signIn(USER, PASSWORD);
        waitImConnected();
        // the app goes to the background and its IM connection ends
        pressHome(started);
        // The app is moved to the background and then disconnected, so the message can only arrive
        // as a notification.
        RongIMClient.getInstance().disconnect();
        // lisi's phone sends zhangsan a message
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("下午三点开会")));

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The first notification is the one checked for the sender's name and the text.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李四", shadowOf(shown).getContentTitle().toString());
        assertEquals("下午三点开会", shadowOf(shown).getContentText().toString());

        forgetStarted();
        // Sending the notification's pending intent stands for the user's tap, and followLink then
        // reaches the screen it opens.
        shown.contentIntent.send();
        Activity chat = followLink();
        assertTrue("the chat opens: " + chat + " " + chat.getIntent(), chat instanceof ChatActivity);
        assertTrue(!chat.isFinishing());
        // The "RONG" pushType extra shows that the app's push handler opened the chat.
        assertEquals("the app's push handler opened it", "RONG", chat.getIntent().getStringExtra("pushType"));
        waitText(root(chat), "李四");
        // back in the foreground the IM client connects again
        waitText(root(chat), "下午三点开会");
    }

    /** A colleague calls: after the phone-state broadcast, the ringing phone shows the caller's card; it goes when the call ends. */
    @Test
    public void incomingCallShowsTheColleague() throws Exception {
        signIn(USER, PASSWORD);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        JobScheduler jobs = app().getSystemService(JobScheduler.class);
        // The ringing broadcast queues work for the phone listener, and it is checked to be that
        // service's job.
        waitFor("the phone listener's work", () -> !jobs.getAllPendingJobs().isEmpty());
        assertEquals(PhoneListenerService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // the system runs the queued work
        PhoneListenerService service = Robolectric.buildService(PhoneListenerService.class).create().get();
        Method work = PhoneListenerService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app(), PhoneListenerService.class));
        idle();

        TelephonyManager phone = app().getSystemService(TelephonyManager.class);
        // Ringing with this number is expected to look up 李四 and show the card.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(WindowManager.class));
        // The card is looked up among the windows through the window manager's shadow.
        waitFor("the caller's card", () -> card(windows) != null);
        assertEquals("李四", ((TextView) card(windows).findViewById(cn.rongcloud.rce.kit.R.id.name)).getText().toString());
        // Going idle ends the call, and then the card must be gone.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        idle();
        assertNull(card(windows));
    }

    /** In a meeting, the app goes to the background: the meeting notification shows; back in the app it goes. */
    @Test
    public void meetingInBackgroundNotifies() {
        List<Activity> started = new ArrayList<>();
        app().registerActivityLifecycleCallbacks(new StartedActivities(started));
        // The meeting's permissions are granted before any screen starts, so no request is left
        // pending while joining.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // a new user's first start: the meeting's screen counter sees every screen from the splash on
        HomeActivity home = signIn(USER, PASSWORD);
        waitImConnected();
        // Opens the meeting app from the work tab's grid in the same way tapApp() does.
        tab(home, TAB_WORK);
        View app = waitText(home.findViewById(com.ixdabex.workstudio.R.id.listview), "视频会议");
        ((View) app.getParent()).findViewById(com.ixdabex.workstudio.R.id.image).performClick();
        MainActivity meetings = next(MainActivity.class);
        tapText(root(meetings), "发起会议");
        StartMeetingActivity start = next(StartMeetingActivity.class);
        type(start, cn.rongcloud.sealmeetingkit.R.id.start_meeting_code, "123456789");
        start.findViewById(cn.rongcloud.sealmeetingkit.R.id.start_meeting_join).performClick();
        CallMeetingActivity call = next(CallMeetingActivity.class);
        // The user's own name in the call pager shows that the meeting was joined.
        waitText(call.findViewById(cn.rongcloud.sealmeetingkit.R.id.call_vp2), "张三");

        pressHome(started);
        // Going to the background must start the meeting notification service, which is read from
        // the started-services queue.
        Intent notifying = shadowOf(app()).getNextStartedService();
        assertNotNull("the meeting notification service is started", notifying);
        assertEquals(MeetingNotificationService.class.getName(), notifying.getComponent().getClassName());
        // Building and creating the service with its start intent is enough for the notification
        // read next.
        Robolectric.buildService(MeetingNotificationService.class, notifying).create();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app().getString(cn.rongcloud.sealmeetingkit.R.string.meetingInProgress), shadowOf(shown).getContentText().toString());

        // tapping it brings the meeting back; the notification service is stopped
        Intent back = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CallMeetingActivity.class.getName(), back.getComponent().getClassName());
        // Restarts the call screen through Activity's performRestart, as a return to the app
        // would, which is expected to stop the notification service.
        ReflectionHelpers.callInstanceMethod(Activity.class, call, "performRestart", ClassParameter.from(boolean.class, true));
        idle();
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertNotNull("the meeting notification service is stopped", stopped);
        assertEquals(MeetingNotificationService.class.getName(), stopped.getComponent().getClassName());
    }

    /** The user presses Home: every screen of the app stops. */
    private void pressHome(List<Activity> started) {
        // Iterates over a copy because each stop removes the screen from the shared list through
        // onActivityStopped, which would change the list while looping over it.
        for (Activity screen : new ArrayList<>(started)) {
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
            // Pause and stop are called through Activity's own perform methods so that the
            // lifecycle callbacks fire, with "home" passed as the reason.
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "home"));
        }
        idle();
    }

    /** Keeps the activities started and not stopped (the screens on the app's task). */
    private static final class StartedActivities implements Application.ActivityLifecycleCallbacks {
        /**
         * The list belongs to the test, and this callback keeps it up to date.
         */
        private final List<Activity> started;

        StartedActivities(List<Activity> started) {
            this.started = started;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A screen is added each time it starts, so a restarted screen comes back onto the
            // list.
            started.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping removes the screen, so the list holds only screens started and not yet
            // stopped.
            started.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The caller's card among the windows on screen. */
}

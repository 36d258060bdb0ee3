package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.group.search.activities.GroupMemberListActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;

/** Helpers of the sign-in, second-factor, lock and register jobs. */
public abstract class AuthJobBase extends AppTestBase {
    private final List<Activity> alive = new ArrayList<>();
    /**
     * Insertion-ordered sets keep the order in which activities started or resumed.
     */
    private final Set<Activity> started = new LinkedHashSet<>(), resumed = new LinkedHashSet<>();

    /** Notes which of the app's activities are alive, started and resumed (the system's view of them). */
    @Before
    public void trackActivities() {
        // Each test registers callbacks on its own Application, so state from earlier tests is not
        // seen.
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { alive.add(a); }
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { alive.remove(a); }
        });
    }

    /** Does what the system does with finished activities: pauses, stops and destroys them. */
    protected void settle() {
        // The copy is needed because close triggers onActivityDestroyed, which removes from alive
        // while iterating.
        for (Activity a : new ArrayList<>(alive)) {
            if (a.isFinishing()) {
                close(a);
            }
        }
        idle();
    }

    private void close(Activity a) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause runs only if the activity is resumed, and stop only if it is started, so no
        // lifecycle step is called twice. Destroy always runs.
        if (resumed.contains(a)) system.callActivityOnPause(a);
        if (started.contains(a)) system.callActivityOnStop(a);
        system.callActivityOnDestroy(a);
    }

    /** The user leaves the app (home key): every shown activity is paused and stopped. */
    protected void leaveApp() {
        settle();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Iterate over copies, since these calls change the sets through the callbacks. Every
        // screen pauses before any stops.
        for (Activity a : new ArrayList<>(resumed)) system.callActivityOnPause(a);
        for (Activity a : new ArrayList<>(started)) system.callActivityOnStop(a);
        idle();
        // Activities started while leaving are dropped, so a later follow does not pick them up.
        forgetStarted();
    }

    /** The user comes back to the app: its top activity starts and resumes again. */
    protected void returnTo(Activity top) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The order is restart, start, resume, matching how the system brings a stopped activity
        // back.
        system.callActivityOnRestart(top);
        system.callActivityOnStart(top);
        system.callActivityOnResume(top);
        idle();
    }

    /** The app's process ends: every activity is closed; the launcher then starts the app afresh. */
    protected void closeAll() {
        // Unlike settle, this also closes activities that have not finished.
        for (Activity a : new ArrayList<>(alive)) close(a);
        idle();
    }

    /** Waits for a shown dialog of the type and returns it. */
    @SuppressWarnings("unchecked")
    protected <D extends Dialog> D waitDialog(Class<D> type) {
        waitFor(type.getSimpleName() + " shown", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog of another type, or one already dismissed, keeps the wait going.
            return type.isInstance(d) && d.isShowing();
        });
        return (D) ShadowDialog.getLatestDialog();
    }

    /** Taps the confirm button of the app's text dialog (TextDialog / TitleDialog). */
    protected void confirm(Dialog dialog) {
        tap(dialog.findViewById(R.id.confirm));
        idle();
    }

    /** The next activity the app starts, without opening it. */
    protected Intent nextStarted() {
        waitFor("an activity to be started", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).peekNextStartedActivity();
    }

    /**
     * The kit's sign-in screen, opened the one way the app opens it: a search / pick screen (BaseSearchableActivity)
     * restored from saved state while the IM client is not connected and no user is cached starts the action
     * {@code cn.rongcloud.rce.kit.ui.login.LoginActivity}. Here: a fresh install (agreement, config) whose group member
     * list is restored.
     */
    protected LoginActivity openKitLogin() {
        startApp();
        Intent members = new Intent(app(), GroupMemberListActivity.class).putExtra(Const.TARGET_ID, "g001");
        // A non-null Bundle makes the create look like a restore from saved state. This screen is
        // not tracked, so it is not ended after the test.
        Robolectric.buildActivity(GroupMemberListActivity.class, members).create(new Bundle());
        Intent intent = nextStarted();
        assertEquals("cn.rongcloud.rce.kit.ui.login.LoginActivity", intent.getAction());
        // The action is resolved through the package manager to check that it maps to the kit's
        // LoginActivity.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // The intent is taken off the queue so later follow or nextStarted calls do not see it
        // again.
        shadowOf(app()).getNextStartedActivity();
        return open(LoginActivity.class, intent);
    }

    /** Taps a view a user can tap: shown, enabled and clickable. */
    protected static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled() && view.isClickable());
        view.performClick();
    }
}

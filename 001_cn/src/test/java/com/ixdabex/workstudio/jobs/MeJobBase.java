package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.home.fragment.me.MeFragment;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Helpers of the "me and settings" and "push and background" jobs: the me tab, texts on screen, implicit intents. */
public abstract class MeJobBase extends AppTestBase {
    /** Signs in and opens the "me" tab of the home screen. */
    protected HomeActivity meTab(String account, String password) {
        HomeActivity home = signIn(account, password);
        tab(home, TAB_ME);
        return home;
    }

    protected static View me(HomeActivity home) {
        return fragment(home, MeFragment.class).getView();
    }

    /** Taps a row of the me tab; the tab takes one tap a second (wall clock), as a user taps. */
    protected void tapRow(View me, int row) {
        // Real time has to pass here, so each tap adds a second to the run.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting a tap go through too soon.
            throw new AssertionError(e);
        }
        me.findViewById(row).performClick();
    }

    /** Me tab → settings → the named row; returns the screen it opens. */
    protected <T extends Activity> T settingsRow(View me, String row, Class<T> screen) {
        tapRow(me, R.id.ll_content_5);
        NoContentActivity settings = next(NoContentActivity.class);
        tapText(root(settings), row);
        return next(screen);
    }

    /** Runs what the main looper holds now, without letting app time pass. */
    @Override
    protected void idle() {
        // Only tasks that are due now run; delayed posts stay queued because the clock does not
        // move.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the next activity of the given type the app started (by class or by a link, as Android resolves it), passing over others. */
    protected <T extends Activity> T next(Class<T> expected) {
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            // Intents for other activities are taken off the queue and dropped, so a later call
            // can't find them. An intent that resolves to nothing gives null, which matches no
            // class name, so it is dropped too.
            while (next != null && !expected.getName().equals(resolve(next))) {
                shadowOf(app()).getNextStartedActivity();
                next = shadowOf(app()).peekNextStartedActivity();
            }
            return next != null;
        });
        // The wait above stops with the match at the head of the queue, and this call takes it
        // off.
        return open(expected, shadowOf(app()).getNextStartedActivity());
    }

    private String resolve(Intent intent) {
        // Resolving with no flags covers explicit and implicit intents alike.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Opens the next activity the app starts by an implicit intent (a link), resolved as Android does. */
    protected Activity followLink() {
        waitFor("an activity to be started", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The caller's card the app shows over other apps, or null. */
    protected static View card(org.robolectric.shadows.ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            // Only a window holding the kit's close icon counts as the card, and the first such
            // window wins.
            if (view.findViewById(cn.rongcloud.rce.kit.R.id.iv_close) != null) {
                return view;
            }
        }
        return null;
    }
}

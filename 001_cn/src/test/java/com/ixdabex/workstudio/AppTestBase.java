package com.ixdabex.workstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.qrcode.barcodescanner.CaptureActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;
import io.rong.imlib.RongIMClient;
import stubs.server.StandInServer;

/**
 * Test helper: runs the app from its launcher as a user does, against the server stand-ins on this machine
 * (port from the build's {@code standin.port}; the app's server settings point at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seed accounts of the server stand-in. */
    protected static final String USER = "zhangsan", PASSWORD = "Pass1234";

    @BeforeClass
    public static void startServers() throws Exception {
        // The server starts once per JVM and later test classes reuse it. Without the standin.port
        // property, 0 is passed to start.
        if (StandInServer.port() < 0) {
            StandInServer.start(Integer.getInteger("standin.port", 0));
        }
    }

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** A crash during the test (late answers after it, once its managers are gone, don't count). */
    private static volatile Throwable crash;
    /**
     * This is checked only in the uncaught-exception handler. While it is false, background
     * crashes are printed but do not fail the test.
     */
    private static volatile boolean running;

    @Before
    public void seedServers() {
        // The app's crash handler ends the process when no handler came before it: a crash on a background
        // thread fails the test instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            if (running) {
                crash = e;
            }
        });
        // Reset before running is set, so a crash left over from the previous test cannot leak
        // into this one.
        crash = null;
        running = true;
        StandInServer.reset();
    }

    /** The app's manager starts once per process; a new test's Application starts it again. */
    @After
    public void forgetManagers() throws Exception {
        // This is cleared first, so crashes caused by closing screens and dropping singletons
        // below do not count against the test.
        running = false;
        // The screens this test opened end, so that none of them hears the next test's app.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ended) {
                // finished or destroyed by the app already
            }
        }
        // The test's own requests answer first: a late answer would find the managers gone (in the next test).
        if (TaskManager.getInstance() != null) {
            // The client sits in a private field. The loop waits at most 5 s for in-flight calls,
            // then goes on even if some are still running.
            Field client = HttpClientHelper.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(
                    TaskManager.getInstance().getDispatcher().getHttpClientHelper())).dispatcher();
            long end = System.currentTimeMillis() + 5000;
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        // This must come after the wait above, because a callback that still runs needs these
        // singletons.
        forget(TaskManager.class, "sIns");
        TaskManager.getCustomizedTaskList().clear();
        // the work-bench clients keep the Application (and so the signed-in user) they were made with
        forget(Class.forName("com.ixdabex.workstudio.UserAuthTask"), "sIns");
        forget(Class.forName("com.ixdabex.worklib.net.HttpClientHelper"), "sInstance");
        forgetProcessState();
        if (crash != null) {
            throw new AssertionError("crashed on a background thread", crash);
        }
    }

    /**
     * One process runs several tests: what a real process holds once (the event bus with its subscribers and sticky
     * events, the lock manager bound to the first Application, the sign-in observers) starts afresh for each test.
     */
    private static void forgetProcessState() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the default instance nulled, the next EventBus.getDefault() builds a new bus with
        // no subscribers or sticky events.
        bus.set(null, null);
        for (String name : new String[]{"context", "prompting"}) {
            Field f = LockManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // context is set to null and prompting to false.
            f.set(LockManager.getInstance(), name.equals("context") ? null : false);
        }
        Field shown = LockManager.class.getDeclaredField("startedActivities");
        shown.setAccessible(true);
        ((Set<?>) shown.get(LockManager.getInstance())).clear();
        LockManager.getInstance().setLockState(LockManager.LOCK_STATE_UNLOCKED);
        AuthTask.getInstance().clearLoginStateObserver();
        RongIMClient.getInstance().logout();
    }

    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (time included) and lets the network threads answer until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time. Each round advances the main looper by 100 ms of app
        // time and sleeps 20 ms of real time for network threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the activity the app started last (as Android would) and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        waitFor(expected.getSimpleName() + " to be started", () -> {
            // This only peeks, so the condition can be checked again. The intent is taken off the
            // queue in the return line below.
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(expected.getName());
        });
        return open(expected, shadowOf(app()).getNextStartedActivity());
    }

    /** A finished screen ends as Android ends it once its result is handed on: paused, stopped and destroyed. */
    protected void end(Activity finished) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == finished) {
                c.pause().stop().destroy();
                // Removing while iterating is fine here only because the method returns right
                // after.
                opened.remove(c);
                return;
            }
        }
    }

    /** The screen is turned: Android ends it and makes it again from its saved state; returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T turn(T shown) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == shown) {
                // recreate keeps the same controller, which stays in opened, and swaps in a new
                // activity.
                return (T) c.recreate().get();
            }
        }
        throw new AssertionError(shown + " is not open");
    }

    /** Opens a screen as Android does for the intent (created, started, resumed); it ends after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** Like open, returning the screen's controller. */
    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The start: the launcher, the agreement accepted, the config synced; returns the login screen. */
    protected loginActivity startApp() {
        // A null intent is what a launcher start looks like here. The splash then shows the
        // agreement dialog.
        open(SplashActivity.class, null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        agreement.findViewById(R.id.confirm).performClick();
        return follow(loginActivity.class);
    }

    /** Sign-in: the launcher, then account and password on the login screen; returns the home screen. */
    protected HomeActivity signIn(String account, String password) {
        submitLogin(startApp(), account, password);
        return follow(HomeActivity.class);
    }

    /** Account and password typed on the login screen, then its login button. */
    protected static void submitLogin(loginActivity login, String account, String password) {
        type(login, R.id.loginAccount, account);
        type(login, R.id.loginPwd, password);
        // The login handler is called directly, with the account field passed as its view.
        login.Login(login.findViewById(R.id.loginAccount));
    }

    protected void waitImConnected() {
        waitFor("IM connected", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    protected void waitToast(String text) {
        try {
            waitFor("the toast \"" + text + "\"", () -> text.equals(lastToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + lastToast());
        }
    }

    /** Forgets the activities the app started so far (those the test did not open). */
    protected void forgetStarted() {
        // This drains the queue of started intents. The loop body is empty on purpose.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // passed over
        }
    }

    /** The fragment a host shows. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(FragmentActivity host, Class<F> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + host);
    }

    /** Another user's client calls the server stand-in (signed in as that user by the userId header); returns the answer. */
    protected static String asUser(String userId, String method, String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.port() + path).openConnection();
        c.setRequestMethod(method);
        if (userId != null) {
            c.setRequestProperty("userId", userId);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on status 400 and above, so error answers
        // are read from the error stream and returned as text.
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // EditText is itself a TextView. Any other view is searched depth first for the first
        // EditText inside it.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            EditText edit = findFirst(view, EditText.class);
            assertNotNull("no text field in " + view, edit);
            edit.setText(text);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V findFirst(View root, Class<V> type) {
        // The search is depth first and includes the root itself. It returns null when nothing
        // matches.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<Dialog> dialogs() {
        return ShadowDialog.getShownDialogs();
    }

    /** The home screen's bottom tabs, in their order. */
    protected static final int TAB_MESSAGE = 0, TAB_CONTACTS = 1, TAB_HOME = 2, TAB_WORK = 3, TAB_ME = 4;

    /** Taps a tab of the home screen's bottom row. */
    protected void tab(HomeActivity home, int index) {
        // The index counts children of the bottom row, as in the TAB_ constants.
        home.linearLayout.getChildAt(index).performClick();
        idle();
    }

    /** Lets the main looper run half a second of app time (and the network threads answer). */
    protected void idle() {
        int[] rounds = {0};
        // The condition is checked before each idle round. It fails for counts 0 to 4 and passes
        // at 5, so five 100 ms rounds give 500 ms of app time.
        waitFor("idle", () -> rounds[0]++ >= 5);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The first shown text view (depth first) whose text equals or, with a trailing '*', starts with the given one. */
    protected static TextView findText(View root, String text) {
        // Views that are not shown are skipped. A trailing '*' means "starts with": "群成员*" matches
        // "群成员(3)".
        if (root instanceof TextView && root.isShown()) {
            String s = String.valueOf(((TextView) root).getText());
            if (text.endsWith("*") ? s.startsWith(text.substring(0, text.length() - 1)) : s.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected TextView waitText(View root, String text) {
        waitFor("\"" + text + "\" shown", () -> findText(root, text) != null);
        return findText(root, text);
    }

    /** Taps the text as a user does: the nearest view around it that reacts to a click. */
    protected void tapText(View root, String text) {
        View view = waitText(root, text);
        // The walk climbs parents until one has a click listener. The text view itself counts if
        // it has one.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to tap around \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    /** Long-presses the text as a user does: the nearest view around it that reacts to a long click. */
    protected void longPressText(View root, String text) {
        View view = waitText(root, text);
        while (view != null && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to long-press around \"" + text + "\"", view);
        view.performLongClick();
        idle();
    }

    /** The scan screen's album (graphics mode NATIVE): the gallery hands back a picture of the QR code. */
    protected void pickQrPicture(CaptureActivity capture, String content) {
        ShadowActivity shadowCapture = shadowOf(capture);
        tapText(root(capture), "相册");
        // The album tap has to start the picker for a result, or this line fails.
        Intent pick = shadowCapture.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the generated PNG for the made-up URI, so the scan screen
        // decodes a real QR picture.
        shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(qrPng(content)));
        shadowCapture.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The scan screen finishing is taken as the sign that it handled the picture.
        waitFor("scan result", capture::isFinishing);
    }

    private static byte[] qrPng(String content) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // Set modules are drawn opaque black, all others opaque white.
                    bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

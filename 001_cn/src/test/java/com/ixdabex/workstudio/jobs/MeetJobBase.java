/*
 * Gives the job tests a base that drives the app the way a user does. It signs in, taps work-bench
 * apps, fills the meeting form, puts a photo in the media store, finds feed rows and picks dialog
 * entries. Screens the app starts are picked up by next(), which builds each one and keeps its
 * controller in a shared map. back() later uses that map to replay the return to a covered screen,
 * and result() delivers a finished screen's result. Call next() only after a click that starts an
 * activity, and call result() only once the started screen is finishing.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import com.ixdabex.workstudio.AppTestBase;
import io.rongcloud.moment.kit.activity.PublicMomentListActivity;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Helpers of the web, meeting, moment and work-bench jobs: work-bench apps, following the screens they open, the meeting form, the gallery, the feed, another user's client. */
public abstract class MeetJobBase extends AppTestBase {
    /** Signs in and waits until the IM client is connected. */
    protected HomeActivity home() {
        // The IM connection is awaited here so that callers can rely on chat and push features
        // being ready.
        HomeActivity home = signIn(USER, PASSWORD);
        waitImConnected();
        return home;
    }

    /** Taps an app of the work tab's grid: its icon, as a user does. */
    protected void tapApp(HomeActivity home, String name) {
        // The work tab is selected first because the app grid is only in that tab's list view.
        tab(home, TAB_WORK);
        View list = home.findViewById(com.ixdabex.workstudio.R.id.listview);
        // The label and the icon sit in the same grid item, so the icon is reached through the
        // label's parent and tapped like a real user would.
        View label = waitText(list, name);
        ((View) label.getParent()).findViewById(com.ixdabex.workstudio.R.id.image).performClick();
        idle();
    }

    /**
     * Maps each activity built by next() to its controller. back() looks an activity up here, and
     * activities that were not opened through next() are absent, which sends them to the
     * instrumentation branch.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Opens the activity the app started last (by class or by an in-app address, as Android resolves it). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        // The next started intent is only peeked, so it stays queued until it resolves to the
        // expected class. Resolving through the package manager matches both explicit intents and
        // in-app addresses that Android maps to the same activity name.
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next == null) return false;
            ResolveInfo info = app().getPackageManager().resolveActivity(next, 0);
            return info != null && info.activityInfo.name.equals(expected.getName());
        });
        // getNextStartedActivity takes the intent off the queue, so the same start is never built
        // twice.
        ActivityController<T> controller = build(expected, shadowOf(app()).getNextStartedActivity());
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to an activity opened by next() that another one covered: it is stopped and restarted. */
    protected void back(Activity activity) {
        ActivityController<?> controller = controllers.get(activity);
        if (controller != null) {
            // Replays the order Android uses when a covered screen comes back: pause, stop,
            // restart, then resume.
            controller.pause().stop().restart().resume();
        } else {
            // opened by the shared helpers: the same lifecycle through the instrumentation
            android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            // Here restart does not start the activity, so onStart and onResume are called
            // explicitly after it, in the same order the controller uses.
            instrumentation.callActivityOnRestart(activity);
            instrumentation.callActivityOnStart(activity);
            instrumentation.callActivityOnResume(activity);
            // onPostResume is called by reflection so that code hooked into it also runs, as it
            // would with a real resume.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onPostResume");
        }
        idle();
    }

    /** Hands a result to the activity that asked for it, as Android does when the started one finishes. */
    protected void result(Activity from, Activity to) {
        // The finished screen's own intent identifies the request that started it, so the result
        // reaches the matching onActivityResult of the caller together with the code and data that
        // were set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The schedule form as a user fills it: subject, tomorrow 10:00 for an hour, a password, one colleague. */
    protected void fillOrder(OrderMeetingActivity order, String subject, String password, String colleague) {
        type(order, cn.rongcloud.sealmeetingkit.R.id.order_meeting_title, subject);
        order.findViewById(cn.rongcloud.sealmeetingkit.R.id.order_choose_start_time).performClick();
        // Tomorrow is derived from the current date; Calendar.add rolls over month and year, so
        // for example 31 January becomes 1 February.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so no offset is
        // needed.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The time dialog only appears once the date is confirmed, so it is read as the latest
        // dialog after the idle.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        order.findViewById(cn.rongcloud.sealmeetingkit.R.id.order_sustain_time).performClick();
        AlertDialog length = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the entry at position 1, the second one in the duration list; the view argument
        // may be null because only the position and id are used.
        length.getListView().performItemClick(null, 1, 1);
        idle();
        // A null password skips the switch and the field, which leaves the meeting without a
        // password.
        if (password != null) {
            // The switch is the first SwitchCompat inside the password row, and it is turned on
            // before the password is typed.
            findFirst(order.findViewById(cn.rongcloud.sealmeetingkit.R.id.order_meeting_password), androidx.appcompat.widget.SwitchCompat.class).performClick();
            type(order, cn.rongcloud.sealmeetingkit.R.id.order_meeting_edit_pwd, password);
        }
        if (colleague != null) {
            order.findViewById(cn.rongcloud.sealmeetingkit.R.id.rl_meeting_pin_receipt).performClick();
            PinAddMemberSelectActivity pick = next(PinAddMemberSelectActivity.class);
            // The organisation tab's label showing means the picker has loaded before search is
            // used.
            waitText(root(pick), "组织架构");
            pick.findViewById(cn.rongcloud.rce.kit.R.id.searchImageView).performClick();
            idle();
            type(pick, cn.rongcloud.rce.kit.R.id.et_search, colleague);
            tapText(pick.findViewById(cn.rongcloud.rce.kit.R.id.container), colleague);
            pick.findViewById(cn.rongcloud.rce.kit.R.id.zz_common_pick_confirm).performClick();
            // The picker must be finishing before result() runs, because only then are its result
            // code and data set.
            waitFor("picked", pick::isFinishing);
            result(pick, order);
            // Exactly one picked colleague is expected, so the counter shows "1".
            assertEquals("1", ((TextView) order.findViewById(cn.rongcloud.sealmeetingkit.R.id.meeting_pin_tv_receipt_number_one)).getText().toString());
        }
    }

    /** A photo on the phone: the gallery (the media store's provider) lists it and opens it. */
    protected void pictureInGallery() throws java.io.IOException {
        // Writes a real 64×48 JPEG into the cache directory so that decoding the gallery picture
        // reads valid image bytes.
        java.io.File photo = new java.io.File(app().getCacheDir(), "sunset.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentProvider gallery = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Any query, whatever its URI, projection or selection, returns the same single
                // row with id 1 in the bucket "Camera".
                MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
                photos.addRow(new Object[]{1L, "Camera"});
                return photos;
            }

            @Override
            public String getType(Uri uri) {
                // Reports a JPEG type for every URI.
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes are not supported: insert gives null, and delete and update change 0
                // rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider the media store authority and context before it is
        // registered under that authority with the shadow resolver.
        gallery.attachInfo(app(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        // The stream is bound to the images URI with id 1, the same id as the query's only row.
        // Each open returns a new stream of the photo file, and a missing file fails the test
        // through an AssertionError.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
                    try {
                        return new java.io.FileInputStream(photo);
                    } catch (java.io.FileNotFoundException e) {
                        throw new AssertionError(e);
                    }
                });
    }

    /** The row (item view) of the feed with that text, scrolled to as a user does. */
    protected View row(PublicMomentListActivity list, String text) {
        RecyclerView feeds = list.findViewById(io.rongcloud.moment.R.id.moment_list_recycler_view);
        int position = position(feeds, text);
        // A missing feed fails with the searched text in the message instead of an index error
        // further on.
        assertTrue("no feed \"" + text + "\" in the list", position >= 0);
        // The row is scrolled into view and laid out before its view holder is asked for, since
        // only bound rows have holders.
        feeds.scrollToPosition(position);
        idle();
        return feeds.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans the adapter in order and returns the first index whose content text equals the given
     * text exactly. Feeds with no content are skipped, and -1 means none matched; for example, a
     * text found in the second feed gives 1.
     */
    protected static int position(RecyclerView feeds, String text) {
        PublicMomentAdapter adapter = (PublicMomentAdapter) feeds.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FeedRepo feed = adapter.getItem(i);
            if (feed != null && feed.getContentBean() != null && text.equals(feed.getContentBean().getText())) {
                return i;
            }
        }
        return -1;
    }

    protected String feedId(PublicMomentListActivity list, String text) {
        RecyclerView feeds = list.findViewById(io.rongcloud.moment.R.id.moment_list_recycler_view);
        // Takes the id of the feed found by position(), so the text must already be listed.
        return ((PublicMomentAdapter) feeds.getAdapter()).getItem(position(feeds, text)).getFeedId();
    }
    /** Picks an entry of the list dialog shown last. */
    protected void pick(String label) {
        // The list is the first ListView in the latest dialog's window. Entries are compared
        // through String.valueOf, so an item's toString must equal the label. The first match is
        // clicked, and no match throws an AssertionError.
        android.widget.ListView list = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + label + "\" to pick");
    }

    /** The address the web view under root loaded last, or null without one. */
    protected static String loaded(View root) {
        android.webkit.WebView web = findFirst(root, android.webkit.WebView.class);
        // Returns null when no WebView is under root; otherwise it returns the URL the shadow
        // recorded last.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}

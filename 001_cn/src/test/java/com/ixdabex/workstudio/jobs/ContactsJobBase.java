package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.search.SearchActivity;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Helpers of the search, contacts, groups, favourites and files jobs: tabs, texts on screen, taps, menus, results. */
public abstract class ContactsJobBase extends AppTestBase {
    /** The intents (as the app sent them) of the screens opened by followAction. */
    private final Map<Activity, Intent> startedBy = new HashMap<>();

    /** Lets the main looper run what the last tap posted. */
    @Override
    protected void idle() {
        // The clock moves 200 ms, and only tasks due within it run; anything later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * An interruption becomes a test failure.
     */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The contacts tab's search box: the keyword typed and searched; returns the search screen. */
    protected SearchActivity searchContacts(HomeActivity home, String keyword) {
        tab(home, TAB_CONTACTS);
        // This view is expected to start the search screen.
        home.findViewById(R.id.image_heard_2).performClick();
        SearchActivity search = follow(SearchActivity.class);
        type(search, R.id.edit, keyword);
        search.findViewById(R.id.text_search).performClick();
        return search;
    }

    /** The seed group's chat, found by the contacts tab's search; returns its details screen. */
    protected GroupChatDetailActivity openProjectGroupDetail(HomeActivity home) {
        SearchActivity search = searchContacts(home, "项目");
        // The row text must match the result row exactly, character for character.
        tapText(search, "项目讨论群(3）");
        ChatActivity chat = follow(ChatActivity.class);
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        return follow(GroupChatDetailActivity.class);
    }

    /** The me tab's group applications, once the named one is listed; returns that screen. */
    protected NoContentActivity openGroupApplications(HomeActivity home, String name) {
        tab(home, TAB_ME);
        home.findViewById(R.id.group_shengqing).performClick();
        NoContentActivity examine = follow(NoContentActivity.class);
        waitText(examine, name);
        return examine;
    }

    /** 李四 writes first; returns the details screen of his chat. */
    protected PrivateChatDetailActivity openPrivateChatDetail(HomeActivity home, String greeting) {
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, TextMessage.obtain(greeting)));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        return follow(PrivateChatDetailActivity.class);
    }

    /** Like follow, for a screen the app starts by its action (Android resolves it from the manifest). */
    protected <T extends Activity> T followAction(Class<T> expected) {
        // The next started intent is only peeked, so it stays queued until it resolves to the
        // expected screen; the package manager resolves it, as the intent names only an action.
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            ResolveInfo info = next == null ? null : app().getPackageManager().resolveActivity(next, 0);
            return info != null && expected.getName().equals(info.activityInfo.name);
        });
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The screen gets a copy, and the intent as sent is kept for returnTo.
        T activity = open(expected, new Intent(intent));
        startedBy.put(activity, intent);
        return activity;
    }

    /** The child screen has finished: Android hands its result to the screen that started it, then ends it. */
    protected void returnTo(Activity parent, Activity child) {
        try {
            // A timeout also reports the last toast and the child's texts.
            waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + lastToast() + "; shown: " + texts(root(child), new StringBuilder()));
        }
        ShadowActivity shadow = shadowOf(child);
        // Screens not opened by followAction are matched by their own intent.
        Intent request = startedBy.containsKey(child) ? startedBy.get(child) : child.getIntent();
        // The result is read from the child's shadow before the child is ended.
        shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        end(child);
        idle();
    }

    /** The first shown text view (not a field) with exactly this text. */
    protected static TextView findText(View root, String text) {
        // Fields are skipped so typed text never matches, hidden views too; the search runs depth
        // first in child order.
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown()
                && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected TextView waitText(Activity activity, String text) {
        try {
            waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> findText(root(activity), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + texts(root(activity), new StringBuilder()));
        }
        // Looked up again, since waitFor gives no view back.
        return findText(root(activity), text);
    }

    /** What the screen shows, for failure messages. */
    private static StringBuilder texts(View root, StringBuilder out) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.append('[').append(((TextView) root).getText()).append(']');
        }
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter() != null) {
            out.append("{list of ").append(((RecyclerView) root).getAdapter().getItemCount()).append('}');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the text as a user does: the nearest view around it that reacts to a click. */
    protected void tapText(Activity activity, String text) {
        View view = waitText(activity, text);
        // Climbing stops at a view with a click listener or at a list row, which is clicked even
        // without a listener of its own; past the root it gives null.
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to tap around \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    /** Presses and holds on the text: the nearest view around it that reacts to a long press. */
    protected void longPress(Activity activity, String text) {
        View view = waitText(activity, text);
        // Each view on the way up is long-pressed in turn until one handles it.
        while (view != null && !view.performLongClick()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing reacts to a long press on \"" + text + "\"", view);
        idle();
    }

    /** Types into the field and presses the keyboard's search key. */
    protected void searchKey(Activity activity, int id, String text) {
        type(activity, id, text);
        // The id may name a container, so the first field inside it gets the search action.
        findFirst(activity.findViewById(id), EditText.class).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Taps a view of the dialog shown last. */
    protected void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = dialog.findViewById(id);
        assertNotNull("no such view in the dialog", view);
        view.performClick();
        idle();
    }

    /** Taps an action of a chat's multi-select bar. */
    protected void tapMoreAction(Activity chat, Class<? extends IClickActions> type) {
        MoreActionLayout bar = findFirst(root(chat), MoreActionLayout.class);
        // The bar's children are taken to follow the config's action order, so index i in the
        // config is child i.
        List<IClickActions> actions = RongConfigCenter.conversationConfig().getMoreClickActions();
        for (int i = 0; i < actions.size(); i++) {
            if (type.isInstance(actions.get(i))) {
                bar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the multi-select bar");
    }

    /** Picks an entry of the options list shown last (a long-press menu). */
    protected void chooseOption(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no menu", dialog);
        ListView list = findFirst(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the menu", list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String item = String.valueOf(list.getAdapter().getItem(i));
            if (item.equals(title)) {
                // The item is clicked by position with no row view.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
            seen.append('[').append(item).append(']');
        }
        throw new AssertionError("no \"" + title + "\" in the menu: " + seen);
    }
}

package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.ixdabex.workstudio.AppTestBase;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Helpers of the home, conversation, chat, forward and share jobs: screens opened and closed as Android does, list rows,
 * menus, the input bar, other users' messages
 * (a tall screen, so that a few list rows fit).
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public abstract class ChatJobBase extends AppTestBase {
    /** The screens opened through {@link #open}, the top one first, with whether each was started for a result. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * This runs parallel to screens. Both are pushed and popped together, so their entries always
     * line up.
     */
    private final Deque<Boolean> forResult = new ArrayDeque<>();

    /** The screens close at the end of a test, so that no list of this test redraws during the next one. */
    @org.junit.After
    public void closeScreens() {
        // Screens close from the top down.
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> top = screens.pop();
            try {
                top.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already stopped or destroyed by the app itself
            }
        }
        forResult.clear();
    }

    /** Signs in (as AppTestBase.signIn does) and waits until the IM client is connected. */
    protected HomeActivity home() {
        submitLogin(startApp(), USER, PASSWORD);
        // The open below is used rather than follow, so home sits at the bottom of this stack and
        // back can return to it.
        HomeActivity home = open(HomeActivity.class);
        waitImConnected();
        return home;
    }

    /** Opens the activity the app started last, as Android does: the screen below it stops. */
    protected <T extends Activity> T open(Class<T> expected) {
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName());
        });
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Activity below = screens.isEmpty() ? null : screens.peek().get();
        boolean result = false;
        if (below != null) {
            // The screen below counts as having started this one for a result only if its pending
            // for-result intent equals this intent. peek does not consume it.
            ShadowActivity.IntentForResult r = shadowOf(below).peekNextStartedActivityForResult();
            result = r != null && r.intent.filterEquals(intent);
            // The screen below pauses and stops before the new one is created, as Android orders
            // it.
            screens.peek().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        screens.push(controller);
        forResult.push(result);
        idle();
        return controller.get();
    }

    /** The top screen closes (it finished itself, or the user pressed back): its result goes to the screen below, which comes back. */
    protected void back() {
        ActivityController<? extends Activity> top = screens.pop();
        boolean result = forResult.pop();
        // A screen that already finished itself is not sent back a second time.
        if (!top.get().isFinishing()) {
            top.get().onBackPressed();
        }
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = screens.peek();
        // Only a screen started for a result hands its code and data to the one below. Back needs
        // a screen below the top; with none, below is null.
        if (result) {
            shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        below.restart().resume();
        idle();
    }

    /** Another user's client sends a text (the IM store is shared by every user on this machine). */
    protected void receive(String from, Conversation.ConversationType type, String target, String text) {
        // The message goes into the shared IM store as if the other user had sent it.
        RongIMClient.sendAs(from, Message.obtain(target, type, TextMessage.obtain(text)));
        idle();
    }

    /** Every view of the given type under root, depth first. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> java.util.List<V> all(View root, Class<V> type) {
        java.util.List<V> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            out.add((V) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The text a tab of the home screen's bottom row shows as its corner mark ("" when none). */
    protected static String cornerMark(HomeActivity home, int index) {
        for (TextView t : all(home.linearLayout.getChildAt(index), TextView.class)) {
            // A corner mark is taken to be a visible, non-empty text whose parent is a
            // FrameLayout. The first match in depth-first order wins.
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0 && t.getParent() instanceof android.widget.FrameLayout) {
                return t.getText().toString();
            }
        }
        return "";
    }

    /** The message tab's conversation lists (all, private, group, app notices, mentioning me), in tab order. */
    protected static java.util.List<RecyclerView> conversationLists(HomeActivity home) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        for (RecyclerView list : all(root(home), RecyclerView.class)) {
            // Lists are found by adapter type. Their depth-first order is taken as the tab order.
            if (list.getAdapter() instanceof io.rong.imkit.conversationlist.ConversationListAdapter) {
                out.add(list);
            }
        }
        return out;
    }

    /** The titles of a conversation list's rows, top to bottom. */
    protected static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Only rows attached to the RecyclerView are seen, which is why the class uses a tall
        // screen. A row without a title gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(io.rong.imkit.R.id.rc_conversation_title);
            out.add(title == null ? null : title.getText().toString());
        }
        return out;
    }

    /** The row of a conversation list showing the title. */
    protected static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(io.rong.imkit.R.id.rc_conversation_title);
            // contentEquals compares the title as a CharSequence, so styled text still matches.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an entry of the option list (long-press menu) shown last. */
    protected void choose(String option) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no menu", dialog);
        android.widget.ListView list = findFirst(root(dialog), android.widget.ListView.class);
        assertNotNull("no option list", list);
        java.util.List<String> options = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            options.add(String.valueOf(list.getAdapter().getItem(i)));
            if (option.equals(options.get(i))) {
                // Child i is used as the row of position i, which holds while the list shows from
                // its first item.
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + option + "\" in " + options);
    }

    /** Opens the conversation with the title from the message tab's list of all conversations. */
    protected cn.rongcloud.rce.kit.ui.chat.ChatActivity openChat(HomeActivity home, String title) {
        tab(home, TAB_MESSAGE);
        RecyclerView list = conversationLists(home).get(0);
        waitFor("conversation " + title, () -> row(list, title) != null);
        row(list, title).performClick();
        return open(cn.rongcloud.rce.kit.ui.chat.ChatActivity.class);
    }

    /** Types into the chat's input bar and taps send. */
    protected void send(Activity chat, String text) {
        io.rong.imkit.conversation.extension.RongExtension bar = findFirst(root(chat), io.rong.imkit.conversation.extension.RongExtension.class);
        bar.getInputEditText().setText(text);
        tapText(bar, "发送");
    }

    /** Opens the chat input bar's plug-in board and taps the plug-in with the title. */
    protected void plugin(Activity chat, String title) {
        io.rong.imkit.conversation.extension.RongExtension bar = findFirst(root(chat), io.rong.imkit.conversation.extension.RongExtension.class);
        ViewGroup row = (ViewGroup) bar.getInputEditText().getParent();
        if (findText(bar, title) == null) {
            // The board toggle is tapped only when the title is not already visible, so a board
            // that is already open is not closed again.
            row.getChildAt(2).performClick();
            idle();
        }
        tapText(bar, title);
    }

    /** Taps the row of a list view (a plain ListView) that shows the text. */
    protected void tapListRow(Activity activity, String text) {
        waitText(root(activity), text);
        for (android.widget.ListView list : all(root(activity), android.widget.ListView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    // Child indexes start at the first visible row, so the adapter position adds
                    // getFirstVisiblePosition.
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no list row \"" + text + "\"");
    }

    /** The newest message of the conversation in the IM store. */
    protected Message latest(Conversation.ConversationType type, String target) {
        Message[] out = {null};
        // Only one message is asked for. On error out[0] stays null, and the wait fails after its
        // 15 s limit.
        RongIMClient.getInstance().getHistoryMessages(type, target, -1, 1, new RongIMClient.ResultCallback<java.util.List<Message>>() {
            @Override
            public void onSuccess(java.util.List<Message> messages) {
                // An empty history would throw here, so the conversation must hold at least one
                // message.
                out[0] = messages.get(0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        waitFor("store read", () -> out[0] != null);
        return out[0];
    }
}

// Stand-in for the IM UI kit's routing to the app's conversation, web, file and sub-list screens.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.activity.RongWebviewActivity;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class RouteUtils {
    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TITLE = "title";
    public static final String FIXED_MSG_SENT_TIME = "indexMessageTime";
    public static final String MESSAGE = "message";
    public static final String FILE_MESSAGE = "FileMessage";
    public static final String PROGRESS = "progress";
    private static final Map<RongActivityType, Class<? extends Activity>> sActivities = new EnumMap<>(RongActivityType.class);

    public enum RongActivityType {
        ConversationActivity, SubConversationListActivity, FilePreviewActivity, WebViewActivity
    }

    /** Lets the app name its own screen for a route; without it the route uses the app's "rong" links. */
    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        sActivities.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null, 0);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, String title, long fixedMsgSentTime) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter(TARGET_ID, targetId);
        if (title != null) {
            uri.appendQueryParameter(TITLE, title);
        }
        Intent intent = intentFor(context, RongActivityType.ConversationActivity, uri.build());
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(CONVERSATION_TYPE, type.getName().toLowerCase(Locale.US));
        intent.putExtra(TITLE, title);
        if (fixedMsgSentTime > 0) {
            intent.putExtra(FIXED_MSG_SENT_TIME, fixedMsgSentTime);
        }
        start(context, intent);
    }

    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("subconversationlist").appendQueryParameter("type", type.getName().toLowerCase(Locale.US)).build();
        Intent intent = intentFor(context, RongActivityType.SubConversationListActivity, uri);
        intent.putExtra(CONVERSATION_TYPE, type.getName().toLowerCase(Locale.US));
        intent.putExtra(TITLE, title);
        start(context, intent);
    }

    public static void routeToWebActivity(Context context, String url) {
        Class<? extends Activity> cls = sActivities.get(RongActivityType.WebViewActivity);
        Intent intent = new Intent(context, cls != null ? cls : RongWebviewActivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    /** Opens the app's file preview screen, or the file itself in another app. */
    public static void routeToFilePreviewActivity(Context context, Message message, FileMessage fileMessage, int progress) {
        Class<? extends Activity> cls = sActivities.get(RongActivityType.FilePreviewActivity);
        Intent intent;
        if (cls != null) {
            intent = new Intent(context, cls);
        } else {
            Uri uri = fileMessage.getLocalPath() != null ? fileMessage.getLocalPath() : fileMessage.getFileUrl();
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.putExtra(MESSAGE, message);
        intent.putExtra(FILE_MESSAGE, fileMessage);
        intent.putExtra(PROGRESS, progress);
        start(context, intent);
    }

    private static Intent intentFor(Context context, RongActivityType type, Uri uri) {
        Class<? extends Activity> cls = sActivities.get(type);
        Intent intent = cls != null ? new Intent(context, cls) : new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (cls != null) {
            intent.setData(uri);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("RouteUtils", "no screen for " + intent, e);
        }
    }
}

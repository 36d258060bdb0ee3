/*
 * Adjusts the location message provider so that location content asks for read receipts. The
 * conversation summary is a fixed localized string, resolved from the foreground activity when one
 * exists.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.location.provider.LocationMessageItemProvider;

/** 位置消息提供器 */
public class RceLocationMessageItemProvider extends LocationMessageItemProvider {

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        if (message != null && message.getContent() != null && message.getContent() instanceof LocationMessage) {
            return true;
        } else
            return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, LocationMessage msg) {
        // Falls back to the given context when ActivityLifecycleManager has no current activity.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = context;
        }
        return new SpannableString(activity.getString(R.string.rc_message_content_location));
    }
}

/*
 * Gives burn-after-reading image messages a fixed summary string.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider;
import io.rong.message.ImageMessage;

public class RceDestructImageMessageItemProvider extends DestructImageMessageItemProvider {

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage message) {
        // Prefers the current activity for the string lookup and falls back to the given context.
        // The text never depends on the message.
        Context activityContext = ActivityLifecycleManager.getInstance().getCurrentActivity();
        String content = (activityContext != null ? activityContext : context).
                getString(R.string.rc_conversation_summary_content_burn);
        return new SpannableString(content);
    }
}

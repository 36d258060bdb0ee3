/*
 * Gives self-destructing sight messages a fixed conversation-list summary text, which ignores the
 * message itself. The text is looked up through the current activity when one exists, and through
 * the passed context otherwise.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider;
import io.rong.message.SightMessage;

public class RceDestructSightMessageItemProvider extends DestructSightMessageItemProvider {

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage message) {
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = context;
        }
        return new SpannableString(activity.getString(R.string.rc_conversation_summary_content_burn));
    }
}

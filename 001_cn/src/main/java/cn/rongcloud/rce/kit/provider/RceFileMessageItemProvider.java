/*
 * Customises file message items in four ways: it turns on read-state display, requests read
 * receipts only for file content, builds a summary from a fixed prefix plus the file name, and
 * leaves clicks unhandled.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.List;

public class RceFileMessageItemProvider extends FileMessageItemProvider {

    public RceFileMessageItemProvider() {
        // mConfig is inherited, and this flag applies to every item this provider instance draws.
        mConfig.showReadState = true;
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        return message != null && message.getContent() != null && message.getContent() instanceof FileMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage message) {
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = context;
        }
        // A null message or empty name gives the prefix alone; with a name such as report.pdf, the
        // summary is the prefix immediately followed by report.pdf, with no separator.
        if (message == null || TextUtils.isEmpty(message.getName())) {
            return new SpannableString(activity.getString(R.string.rc_conversation_summary_content_file));
        } else {
            return new SpannableString(activity.getString(R.string.rc_conversation_summary_content_file) + message.getName());
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage message, UiMessage messageContent, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Returning false reports the click as unhandled, and the superclass click code is never
        // run.
        return false;
    }
}

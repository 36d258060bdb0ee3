/*
 * Lets the parent provider bind a sight message, then checks its media URL with NetIsolationUtil.
 * If the URL is intercepted, the thumbnail is swapped for the grey isolation drawable and the play
 * tag and duration are hidden. It also turns on read state, asks for read receipts on sight
 * content and builds the summary from a localized string.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.util.List;

public class RceSightMessageItemProvider extends SightMessageItemProvider {

    public RceSightMessageItemProvider() {
        // Enables read-state display for sight messages in the list.
        mConfig.showReadState = true;
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder, ViewHolder parentHolder, SightMessage message,
            UiMessage uiMessage, int position, List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // The parent binds first, so the isolation changes below overwrite its thumbnail and
        // overlay views.
        super.bindMessageContentViewHolder(holder, parentHolder, message, uiMessage, position, list, listener);
        // Without a media URL there is nothing to check, so the parent's binding stands unchanged.
        if (message.getMediaUrl() == null) {
            return;
        }
        View view = holder.itemView;
        // Views are found through itemView by the ids used in the parent's layout; with an
        // intercepted URL only the grey drawable stays visible.
        if (NetIsolationUtil.isIMIsolationDetection(message.getMediaUrl().toString()).isIntercept()) {
            ImageView iv = view.findViewById(R.id.rc_sight_thumb);
            iv.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.rce_fg_grey_isolation));
            ImageView iv_play = view.findViewById(R.id.rc_sight_tag);
            iv_play.setVisibility(View.GONE);
            TextView tv_duration = view.findViewById(R.id.rc_sight_duration);
            tv_duration.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        // True only when the content is a SightMessage.
        if (message != null && message.getContent() != null && message.getContent() instanceof SightMessage) {
            return true;
        } else
            return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage msg) {
        // Uses the foreground activity's resources when available, else the passed context.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = context;
        }
        return new SpannableString(activity.getString(R.string.rc_conversation_summary_content_sight));
    }
}

// Stand-in for the IM UI kit's conversation row provider: portrait, title, summary, time, unread and mute marks, clicks.
package io.rong.imkit.conversationlist.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.model.State;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

public class BaseConversationProvider implements IViewProvider<BaseUiConversation> {
    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_conversationlist_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final BaseUiConversation data, int position, List<BaseUiConversation> list, final IViewProviderListener<BaseUiConversation> listener) {
        final Conversation core = data.mCore;
        final Context context = holder.getContext();
        holder.setText(R.id.rc_conversation_title, core.getConversationTitle() == null ? "" : core.getConversationTitle());
        holder.setText(R.id.rc_conversation_content, data.mConversationContent == null ? "" : data.mConversationContent);
        long time = core.getSentTime() > 0 ? core.getSentTime() : core.getReceivedTime();
        holder.setText(R.id.zz_imkit_conv_date, time > 0 ? RongDateUtils.getConversationListFormatDate(time, context) : "");
        TextView unread = holder.getView(R.id.zz_imkit_conv_unread);
        int count = core.getUnreadMessageCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        holder.setVisible(R.id.zz_imkit_conv_no_disturb, core.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        holder.getConvertView().setBackgroundColor(core.isTop() ? 0xFFF2F2F2 : 0xFFFFFFFF);
        ImageView portrait = holder.getView(R.id.rc_conversation_portrait);
        portrait.setImageResource(R.drawable.rc_default_portrait);
        RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(context, core.getPortraitUrl(), portrait, core);
        holder.getConvertView().setOnClickListener(v -> {
            ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
            if (listener != null) {
                listener.onViewClick(State.CLICK_CONTENT, data);
            }
            if (l != null && l.onConversationClick(v.getContext(), v, data)) {
                return;
            }
            open(v.getContext(), data);
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
            if (l != null && l.onConversationLongClick(v.getContext(), v, data)) {
                return true;
            }
            OptionsPopupDialog.newInstance(v.getContext(), new String[]{v.getContext().getString(R.string.rc_conversation_list_dialog_remove)})
                    .setOptionsPopupDialogListener(which -> IMCenter.getInstance().removeConversation(core.getConversationType(), core.getTargetId(), null))
                    .show();
            return true;
        });
        portrait.setOnClickListener(v -> {
            ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
            if (l != null && l.onConversationPortraitClick(v.getContext(), core.getConversationType(), core.getTargetId())) {
                return;
            }
            open(v.getContext(), data);
        });
        portrait.setOnLongClickListener(v -> {
            ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getListener();
            return l != null && l.onConversationPortraitLongClick(v.getContext(), core.getConversationType(), core.getTargetId());
        });
    }

    private static void open(Context context, BaseUiConversation data) {
        if (data instanceof GatheredConversation) {
            RouteUtils.routeToSubConversationListActivity(context, data.mCore.getConversationType(), data.mCore.getConversationTitle());
        } else {
            RouteUtils.routeToConversationActivity(context, data.mCore.getConversationType(), data.mCore.getTargetId(), data.mCore.getConversationTitle(), 0);
        }
    }
}

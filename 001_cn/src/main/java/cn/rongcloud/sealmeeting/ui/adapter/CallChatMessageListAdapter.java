/*
 * Shows chat messages from a meeting's chat room in a list view, one row per message. The list is
 * kept in the adapter and changed through setMessages, addMessages and removeMessage, and each of
 * these asks the view to redraw. getView reuses a passed-in row or builds one with a ViewHolder
 * stored in its tag. updateView then fills that holder from the message: text messages show sender
 * and body, and any other content hides both text views.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeetingkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 【聊天室-消息列表】
 */
public class CallChatMessageListAdapter extends BaseAdapter {
    /**
     * Backing list; setMessages copies entries into it, so the caller's list is not kept.
     */
    private List<Message> messageList = new ArrayList<>();
    private CallClick callClick;

    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Message getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Message message = messageList.get(i);
        View inflate;
        int itemViewType = getItemViewType(i);
        // createView runs only for fresh rows; a recycled row already carries the ViewHolder that
        // createView stored in its tag, which updateView reads.
        if (view == null) {
            inflate = createView(itemViewType, viewGroup);
        } else {
            inflate = view;
        }

        updateView(itemViewType, i, message, (ViewHolder) inflate.getTag());

        return inflate;
    }

    private View createView(int viewType, ViewGroup viewGroup) {
        // One layout serves every row; the viewType argument does not change it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chatlist_chat, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.avatarIv = (ImageView) inflate.findViewById(R.id.chatroom_item_chatlist_iv_avatar);
        holder.nickNameTv = (TextView) inflate.findViewById(R.id.chatroom_item_chatlist_tv_nickname);
        holder.messageTv = (TextView) inflate.findViewById(R.id.chatroom_item_chatlit_tv_message);
        holder.constraintLayout = (LinearLayout) inflate.findViewById(R.id.chatroom_item_constranint);
        inflate.setTag(holder);
        return inflate;
    }

    private void updateView(int viewType, final int position, final Message message, final ViewHolder holder) {
        boolean isChatText = false;
        String userName = "";
        String messageText = "";
        try {
            MessageContent messageContent = message.getContent();
            String objectName = message.getObjectName();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                UserInfo userInfo = textMessage.getUserInfo();
                userName = userInfo.getName();
                messageText = textMessage.getContent();
                // A text that contains the localized join-room-success string counts as a notice,
                // not chat, and gets the other background below.
                if (messageText.contains(MeetingApp.getApplication().getResources().getString(R.string.join_room_success))) {
                    isChatText = false;
                } else {
                    isChatText = true;
                }
            }
            // userName stays empty for non-text messages or for a text message whose sender name
            // is empty, so such rows show neither name nor message.
            if (TextUtils.isEmpty(userName)) {
                holder.messageTv.setVisibility(View.GONE);
                holder.nickNameTv.setVisibility(View.GONE);
            } else {
                if (isChatText) {
                    holder.constraintLayout.setBackgroundResource(R.drawable.bg_room_message_item);
                } else {
                    holder.constraintLayout.setBackgroundResource(R.drawable.bg_room_message_item_gong);
                }
                holder.messageTv.setVisibility(View.VISIBLE);
                holder.nickNameTv.setVisibility(View.VISIBLE);
                // The name is followed by a full-width colon before the message text.
                holder.nickNameTv.setText(userName + "：");
                holder.messageTv.setText(messageText);
                holder.messageTv.setTextColor(Color.parseColor("#FFFFFF"));

                // The sender name turns blue when the message's sender id matches the user id held
                // by CacheManager, and grey otherwise.
                if (messageContent.getUserInfo().getUserId().equals(CacheManager.getInstance().getUserId())) {
                    holder.nickNameTv.setTextColor(Color.parseColor("#00AAFF"));
                }else {
                    holder.nickNameTv.setTextColor(Color.parseColor("#CFCFCF"));
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a text message without attached user info, is logged, and
            // the row is left partly or not updated.
            SLog.e("SealMeeting", "Error: " + e.getMessage());
        }
    }

    private class ViewHolder {
        ImageView avatarIv;
        TextView nickNameTv;
        TextView messageTv;
        LinearLayout constraintLayout;
    }

    public void setMessages(List<Message> messages) {
        messageList.clear();
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    public void addMessages(Message message) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        messageList.add(message);
        notifyDataSetChanged();
    }

    public void removeMessage(int messageId) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            // Only the first message with this id is removed; the loop returns right after it, so
            // later duplicates stay.
            if (message.getMessageId() == messageId) {
                messageList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }


    public void setCallClick(CallClick callClick) {
        this.callClick = callClick;
    }

    /**
     * Callback taking a type code and the message; it is stored by setCallClick.
     */
    public interface CallClick {
        void onClick(int type, Message message);
    }
}

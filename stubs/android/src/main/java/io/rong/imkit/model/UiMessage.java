// Stand-in for the IM UI kit's list entry wrapping one client message with its display state.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private Message message;
    private UserInfo userInfo;
    private String displayName;
    private int progress;
    private int state;
    private boolean selected;
    private boolean edit;
    private boolean playing;
    private SpannableStringBuilder contentSpannable;
    private SpannableStringBuilder referenceContentSpannable;

    public UiMessage(Message message) {
        setMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
        Message.SentStatus status = message.getSentStatus();
        if (status == Message.SentStatus.SENDING) {
            state = State.PROGRESS;
        } else if (status == Message.SentStatus.FAILED) {
            state = State.ERROR;
        } else if (status == Message.SentStatus.CANCELED) {
            state = State.CANCEL;
        } else {
            state = State.NORMAL;
        }
        contentSpannable = null;
        referenceContentSpannable = null;
        if (message.getSenderUserId() != null) {
            userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            displayName = userInfo == null ? message.getSenderUserId() : userInfo.getName();
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
                if (groupUserInfo != null && groupUserInfo.getNickname() != null && groupUserInfo.getNickname().length() > 0) {
                    displayName = groupUserInfo.getNickname();
                }
            }
        }
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public void setContent(MessageContent content) {
        message.setContent(content);
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getUId() {
        return message.getUId();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public String getExtra() {
        return message.getExtra();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
        setMessage(message);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Called when the cache learns new user info; updates the sender shown by this entry. */
    public void onUserInfoUpdate(UserInfo info) {
        if (info != null && info.getUserId() != null && info.getUserId().equals(message.getSenderUserId())) {
            userInfo = info;
            displayName = info.getName();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public SpannableStringBuilder getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(SpannableStringBuilder contentSpannable) {
        this.contentSpannable = contentSpannable;
    }

    public SpannableStringBuilder getReferenceContentSpannable() {
        return referenceContentSpannable;
    }

    public void setReferenceContentSpannable(SpannableStringBuilder referenceContentSpannable) {
        this.referenceContentSpannable = referenceContentSpannable;
    }
}

// Stand-in for the IM UI kit's conversation list entry: the client's conversation with its shown title, portrait and summary.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class BaseUiConversation {
    public Conversation mCore;
    public SpannableString mConversationContent = new SpannableString("");
    protected Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        mContext = context;
        mCore = conversation;
        buildConversation();
    }

    /** Fills title and portrait from the kit's caches and builds the summary line. */
    public void buildConversation() {
        String targetId = mCore.getTargetId();
        Conversation.ConversationType type = mCore.getConversationType();
        if (type == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            if (group != null) {
                mCore.setConversationTitle(group.getName());
                mCore.setPortraitUrl(group.getPortraitUri() == null ? null : group.getPortraitUri().toString());
            }
        } else if (type == Conversation.ConversationType.APP_PUBLIC_SERVICE || type == Conversation.ConversationType.PUBLIC_SERVICE) {
            PublicServiceProfile profile = PublicServiceManager.getInstance().getPublicServiceProfile(type, targetId);
            if (profile != null) {
                mCore.setConversationTitle(profile.getName());
                mCore.setPortraitUrl(profile.getPortraitUri() == null ? null : profile.getPortraitUri().toString());
            }
        } else {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (info != null) {
                mCore.setConversationTitle(TextUtils.isEmpty(info.getAlias()) ? info.getName() : info.getAlias());
                mCore.setPortraitUrl(info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
            }
        }
        if (TextUtils.isEmpty(mCore.getConversationTitle())) {
            mCore.setConversationTitle(targetId);
        }
        mConversationContent = buildContent();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected SpannableString buildContent() {
        if (!TextUtils.isEmpty(mCore.getDraft())) {
            return new SpannableString(mContext.getString(R.string.zz_imkit_draft) + mCore.getDraft());
        }
        MessageContent latest = mCore.getLatestMessage();
        if (latest == null) {
            return new SpannableString("");
        }
        IMessageProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(latest);
        CharSequence summary = provider == null ? mContext.getString(R.string.zz_imkit_unknown_message) : provider.getSummarySpannable(mContext, latest);
        if (summary == null) {
            summary = "";
        }
        String sender = mCore.getSenderUserId();
        boolean withName = provider != null && provider.showSummaryWithName()
                && mCore.getConversationType() == Conversation.ConversationType.GROUP
                && sender != null && !sender.equals(RongIMClient.getInstance().getCurrentUserId());
        if (withName) {
            String name = sender;
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(mCore.getTargetId(), sender);
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(sender);
            if (member != null && !TextUtils.isEmpty(member.getNickname())) {
                name = member.getNickname();
            } else if (info != null && !TextUtils.isEmpty(info.getName())) {
                name = info.getName();
            }
            return new SpannableString(name + ": " + summary);
        }
        return new SpannableString(summary);
    }

    /** Rebuilds the entry when the changed user concerns it; true when it did. */
    public boolean onUserInfoUpdate(UserInfo info) {
        if (info != null && (info.getUserId().equals(mCore.getTargetId()) || info.getUserId().equals(mCore.getSenderUserId()))) {
            buildConversation();
            return true;
        }
        return false;
    }

    public boolean onGroupInfoUpdate(Group group) {
        if (group != null && mCore.getConversationType() == Conversation.ConversationType.GROUP && group.getId().equals(mCore.getTargetId())) {
            buildConversation();
            return true;
        }
        return false;
    }
}

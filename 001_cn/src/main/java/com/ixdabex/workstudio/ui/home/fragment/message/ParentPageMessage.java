package com.ixdabex.workstudio.ui.home.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.ixdabex.worklib.base.basefragment.BaseMainViewPagerFragment;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Pager of five conversation-list fragments, one per category. It also installs the global
 * conversation-click handling.
 */
public class ParentPageMessage extends BaseMainViewPagerFragment {
    interface CurrentPage {
        void onPage(int position);
    }

    CurrentPage currentPage;

    @Override
    public void onPage(int position) {
        // This throws if setCurrentPage was never called; ParentMessage always sets it before
        // committing.
        currentPage.onPage(position);
    }

    public void setCurrentPage(CurrentPage currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onData() {
       // The add order defines the page indexes: all, private, group, app/system, and the service
       // list shown under "@我的".
       addFragment(new SubAllConversationListFragment());
        addFragment(new SubPrivateConversationListFragment());
        addFragment(new SubGroupConversationListFragment());
        addFragment(new SubAppConversationListFragment());
        addFragment(new SubServiceConversationListFragment());
        // A limit of 6 exceeds the five pages, so every page stays alive and keeps its list state
        // while swiping.
        hackyViewPager.setOffscreenPageLimit(6);
        // 添加自定义监听，实现群主审批消息点击
        RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            /**
             * 点击会话回调
             */
            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
                // The approval robot's conversation opens the join-approval list instead of the
                // chat; returning true stops the default chat from opening.
                if (uiConversation.mCore.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                    Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
                    intent.putExtra("targetId", uiConversation.mCore.getTargetId());
                    startActivity(intent);
                    return true;
                }
                Conversation conversation = uiConversation.mCore;
                if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    // 埋点记录单聊最近联系人
                    getData(UserCache.getHongXinDongLiUserCache(getContext(), "id"), uiConversation.mCore.getTargetId(), uiConversation.mCore.getConversationTitle());
                }
                return false;
            }

            /**
             * 长按会话列表回调
             * @return true 拦截此事件，false 不拦截此事件。
             */
            @Override
            public boolean onConversationLongClick(Context context, View view, BaseUiConversation conversation) {
                return false;
            }
        });
    }

    /**
     * Adds targetId to userId's recent contacts. Both the result and any failure are ignored.
     */
    void getData(String userId, String targetId, String targetName) {
        UserAuthTask.getInstance().AddRecentContactList(userId, targetId, targetName, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
            }

            @Override
            public void onFailOnUiThread(ErrorCode errCode) {
                super.onFailOnUiThread(errCode);
            }
        });
    }
    private Conversation.ConversationType[] subTypes = new Conversation.ConversationType[] {
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.NONE
    };
    /**
     * Marks every conversation of subTypes with unread messages as read. For the approval robot,
     * the local and synced read state is cleared only after the server-side approval count is
     * cleared.
     */
    void MessageItemClick() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (conversation.getUnreadMessageCount() > 0) {
                        if (conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                            GroupTask.getInstance().clearApprovalUnreadCount(new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    IMCenter.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, conversation.getTargetId(), null);
                                    IMCenter.getInstance().syncConversationReadStatus(Conversation.ConversationType.PRIVATE,
                                            conversation.getTargetId(), Long.MAX_VALUE, null);
                                }
                            });
                        } else {
                            IMCenter.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(), null);
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, subTypes);
    }
}

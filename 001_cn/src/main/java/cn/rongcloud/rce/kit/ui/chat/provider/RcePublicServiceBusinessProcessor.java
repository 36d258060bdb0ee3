/*
 * Extends the public-service processor so that user profile changes refresh the open message list.
 * After the base init, it registers one observer with the shared user-info manager; on a user
 * update every UiMessage gets the new UserInfo and then all messages are redrawn. Group and
 * group-member updates are ignored.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.os.Bundle;

import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.publicservice.PublicServiceBusinessProcessor;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RcePublicServiceBusinessProcessor extends PublicServiceBusinessProcessor {
    /**
     * Kept so a later init can unregister it before adding a new one.
     */
    private RongUserInfoManager.UserDataObserver userDataObserver;

    @Override
    public void init(MessageViewModel messageViewModel, Bundle arg) {
        super.init(messageViewModel, arg);
        // The observer from a previous init is removed before a new one is registered, so only
        // one observer is kept.
        if (userDataObserver != null) {
            RongUserInfoManager.getInstance().removeUserDataObserver(userDataObserver);
        }
        userDataObserver = new RongUserInfoManager.UserDataObserver() {
            @Override
            public void onUserUpdate(UserInfo userInfo) {
                // Each loaded message is given the update first, so the redraw below shows the new
                // profile data.
                for (UiMessage uiMessage : messageViewModel.getUiMessages()) {
                    uiMessage.onUserInfoUpdate(userInfo);
                }
                // The redraw runs once after the loop instead of once per message.
                messageViewModel.refreshAllMessage(false);
            }

            @Override
            public void onGroupUpdate(Group group) {

            }

            @Override
            public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {

            }
        };
        RongUserInfoManager.getInstance().addUserDataObserver(userDataObserver);
    }

}

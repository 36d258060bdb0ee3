/*
 * Registers this app's IM customisations in one guarded pass. The steps are: register the custom
 * message content classes, swap or add message-list providers and multi-select actions, replace
 * the private conversation row, and set the public-service processor. It then sets the input-bar
 * config and modules, routes the kit's conversation, file-preview and web screens to app
 * activities, and installs push handlers. The contact-card module receives two static callbacks.
 * One picks starred contacts or a single staff member; the other opens a user's detail page on
 * tap. getReminderMessage is separate and stateless: it maps an RceErrorCode to a localized
 * prompt.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RcePushAdapter;
import cn.rongcloud.rce.kit.RcePushEvent;
import cn.rongcloud.rce.kit.module.RceDestructExtensionModule;
import cn.rongcloud.rce.kit.module.RceSightExtensionModule;
import cn.rongcloud.rce.kit.reference.RceReferenceMessageItemProvider;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.RceTextMessageItemProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.RcePublicServiceBusinessProcessor;
import cn.rongcloud.rce.kit.ui.chat.provider.RcePrivateConversationProvider;
import cn.rongcloud.rce.kit.ui.delete.RceDeleteClickActions;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesClickActions;
import cn.rongcloud.rce.kit.ui.favorites.plugin.FavoritesExtensionModule;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.forward.RceForwardClickActions;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardClickListener;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.feature.destruct.provider.DestructGifMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider;
import io.rong.imkit.feature.forward.ForwardClickActions;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.location.LocationExtensionModule;
import io.rong.location.provider.LocationMessageItemProvider;
import io.rong.push.RongPushClient;
import io.rong.push.platform.PushAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 向 IM 界面库登记本应用的消息类型、消息展示、会话列表行、输入栏插件与多选操作，以及系统账号的 id 和错误提示。
 * 在拿到 IM 配置、初始化界面库之后调用一次 init
 */
public class ProviderConfig {
    /** 待办系统账号（也是工作台待办应用的 appId） */
    public static final String MessageIdDaiban = "taskType_db";
    /** 车辆系统账号 */
    public static final String MessageIdAuto = "taskType_car";
    /** 邮件系统账号 */
    public static final String MessageIdMail = "taskType_mail";

    /**
     * Makes init one-shot; RceApp.onCreate calls it and can itself run more than once.
     */
    private static boolean inited;

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        // These content classes are registered with the IM client so received messages of these
        // types can be built as them. Each one also gets a provider added below.
        List<Class<? extends io.rong.imlib.model.MessageContent>> types = new ArrayList<>();
        types.add(ApprovalMessage.class);
        types.add(GroupNoticeMessage.class);
        types.add(GroupNotifyMessage.class);
        types.add(GroupMemberChangedNotifyMessage.class);
        types.add(GroupJoinVerifyNotifyMessage.class);
        types.add(RceReferenceMessage.class);
        RongIMClient.registerMessageType(types);

        ConversationConfig config = RongConfigCenter.conversationConfig();
        // replaceMessageProvider swaps the kit's built-in provider for the app's version. The
        // addMessageProvider calls after this block cover the six custom types registered above,
        // one provider each.
        config.replaceMessageProvider(TextMessageItemProvider.class, new RceTextMessageItemProvider());
        config.replaceMessageProvider(ImageMessageItemProvider.class, new RceImageMessageItemProvider());
        config.replaceMessageProvider(GIFMessageItemProvider.class, new RceGIFMessageItemProvider());
        config.replaceMessageProvider(FileMessageItemProvider.class, new RceFileMessageItemProvider());
        config.replaceMessageProvider(InformationNotificationMessageItemProvider.class, new RceInformationNotificationMessageItemProvider());
        config.replaceMessageProvider(DestructImageMessageItemProvider.class, new RceDestructImageMessageItemProvider());
        config.replaceMessageProvider(DestructGifMessageItemProvider.class, new RceDestructGifMessageItemProvider());
        config.replaceMessageProvider(DestructSightMessageItemProvider.class, new RceDestructSightMessageItemProvider());
        config.replaceMessageProvider(PublicServiceRichContentMessageProvider.class, new RcePublicServiceRichContentMessageItemProvider());
        config.replaceMessageProvider(LocationMessageItemProvider.class, new RceLocationMessageItemProvider());
        config.addMessageProvider(new RceReferenceMessageItemProvider());
        config.addMessageProvider(new ApprovalMessageItemProvider());
        config.addMessageProvider(new GroupNoticeMessageItemProvider());
        config.addMessageProvider(new GroupNotifyMessageItemProvider());
        config.addMessageProvider(new GroupMemberChangedNotifyMessageItemProvider());
        config.addMessageProvider(new GroupJoinVerifyNotifyMessageItemProvider());
        config.replaceMoreClickAction(ForwardClickActions.class, new RceForwardClickActions());
        config.replaceMoreClickAction(DeleteClickActions.class, new RceDeleteClickActions());
        // Inserting at the current size appends Favorites after every existing action, including
        // the two replaced ones.
        config.addMoreClickAction(config.getMoreClickActions().size(), new FavoritesClickActions());

        // Replaces the kit's row for one-to-one conversations in the conversation list.
        RongConfigCenter.conversationListConfig().getProviderManager()
                .replaceProvider(PrivateConversationProvider.class, new RcePrivateConversationProvider());

        PublicServiceManager.getInstance().setBusinessProcessor(new RcePublicServiceBusinessProcessor());

        RongExtensionManager extensionManager = RongExtensionManager.getInstance();
        // The extension config is set before any module is registered. The five modules then
        // supply the input-bar plug-ins: sight, location, destruct, contact card and favorites.
        extensionManager.setExtensionConfig(new RceExtensionConfig());
        extensionManager.registerExtensionModule(new RceSightExtensionModule());
        extensionManager.registerExtensionModule(new LocationExtensionModule());
        extensionManager.registerExtensionModule(new RceDestructExtensionModule());
        // The two callbacks are static fields, so class initialization sets them before init can
        // run, even though they are declared below.
        extensionManager.registerExtensionModule(new ContactCardExtensionModule(contactCardInfoProvider, contactCardClickListener));
        extensionManager.registerExtensionModule(new FavoritesExtensionModule());

        // Whenever the kit routes to one of these three screen types, it opens these app
        // activities instead of its own.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity.class);
        RouteUtils.registerActivity(RouteUtils.RongActivityType.FilePreviewActivity, RceFilePreviewActivity.class);
        RouteUtils.registerActivity(RouteUtils.RongActivityType.WebViewActivity, RceWebActivity.class);

        // 推送的到达与点击交给本应用处理
        RongPushClient.setPushEventListener(new RcePushEvent());
        // PushAdapter's handler is set after the event listener. Both are static, so a second call
        // would only replace them.
        PushAdapter.setHandler(new RcePushAdapter());
    }

    /**
     * 名片可选的人：星标联系人
     */
    private static final IContactCardInfoProvider contactCardInfoProvider = new IContactCardInfoProvider() {
        @Override
        public void getContactAllInfoProvider(final IContactCardInfoCallback callback) {
            // Every path answers the callback: a failure returns an empty list instead of leaving
            // the card picker waiting.
            UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    callback.getContactCardInfoCallback(toUserInfos(staffInfos));
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    callback.getContactCardInfoCallback(new ArrayList<UserInfo>());
                }
            });
        }

        @Override
        public void getContactAppointedInfoProvider(String extra, String dataType, String userId, final IContactCardInfoCallback callback) {
            // The card target is looked up by userId alone; extra and dataType are unused. A null
            // staff record yields an empty list.
            UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    List<StaffInfo> list = new ArrayList<>();
                    if (staffInfo != null) {
                        list.add(staffInfo);
                    }
                    callback.getContactCardInfoCallback(toUserInfos(list));
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    callback.getContactCardInfoCallback(new ArrayList<UserInfo>());
                }
            });
        }
    };

    /**
     * A null input gives an empty list. An empty portrait URL becomes a null Uri instead of
     * Uri.parse(""); for example, ("u1", "Li", "") maps to UserInfo("u1", "Li", null).
     */
    private static List<UserInfo> toUserInfos(List<StaffInfo> staffInfos) {
        List<UserInfo> list = new ArrayList<>();
        if (staffInfos != null) {
            for (StaffInfo info : staffInfos) {
                String portrait = info.getPortraitUrl();
                list.add(new UserInfo(info.getUserId(), info.getName(), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait)));
            }
        }
        return list;
    }

    /**
     * 点名片打开这个人的详情
     */
    private static final IContactCardClickListener contactCardClickListener = new IContactCardClickListener() {
        @Override
        public void onContactCardClick(View view, ContactMessage message) {
            Intent intent = new Intent(view.getContext(), UserDetailActivity.class);
            // The card message's id is passed as the user id of the detail page.
            intent.putExtra(Const.USER_ID, message.getId());
            view.getContext().startActivity(intent);
        }
    };

    /**
     * 服务器或本地检查返回的错误码对应的提示语
     */
    public static String getReminderMessage(RceErrorCode errorCode, Context context) {
        // A switch on a null enum throws NullPointerException, so null is treated as UNKNOWN.
        if (errorCode == null) {
            errorCode = RceErrorCode.UNKNOWN;
        }
        switch (errorCode) {
            case NETWORK_ERROR:
                return context.getString(R.string.rce_network_error);
            case USER_USERNAME_PASSWORD_NOT_MATCH:
                return context.getString(R.string.rce_pwd_account_error);
            case USER_PASSWORD_FORMAT_ERROR:
                return context.getString(R.string.rce_login_password_invalid);
            // Several codes share one prompt; for example, USER_NOT_FOUND and STAFF_NOT_FOUND both
            // show the user-not-found text.
            case USER_NOT_FOUND:
            case STAFF_NOT_FOUND:
                return context.getString(R.string.zz_rcekit_error_user_not_found);
            case USER_DISABLED:
            case STAFF_IS_DELETED:
                return context.getString(R.string.zz_rcekit_error_user_disabled);
            case USER_BLOCKED:
                return context.getString(R.string.zz_rcekit_error_user_blocked);
            case USER_ACCOUNT_LOCKED:
                return context.getString(R.string.zz_rcekit_error_account_locked);
            case USER_INVALID_PHONE_NUMBER:
                return context.getString(R.string.rce_register_phone_remind);
            case USER_SEND_CODE_OVER_FREQUENCY:
                return context.getString(R.string.zz_rcekit_error_send_code_frequency);
            case USER_VERIFY_CODE_OVER_TIME:
                return context.getString(R.string.zz_rcekit_error_verify_code_over_time);
            case USER_NOT_SEND_CODE:
                return context.getString(R.string.rce_register_verify_code_not_get);
            case USER_NOT_VERIFY_CODE:
            case USER_VERIFY_CODE_ERROR:
                return context.getString(R.string.rce_register_verifycode_remind);
            case USER_EXIST:
            case STAFF_MOBILE_EXISTED:
                return context.getString(R.string.zz_rcekit_error_user_exist);
            case USER_OLD_PASSWORD_INVALID:
                return context.getString(R.string.zz_rcekit_error_old_password);
            case DEVICES_LOCKED:
                return context.getString(R.string.zz_rcekit_error_device_locked);
            case USER_NEED_LOGIN:
            case USER_NO_LOGIN:
            case USER_UNAUTHORIZED:
                return context.getString(R.string.zz_rcekit_error_need_login);
            default:
                // Any code not listed, UNKNOWN included, shows the generic text with the code's
                // numeric value filled into the string's placeholder.
                return context.getString(R.string.zz_rcekit_error_unknown, errorCode.getValue());
        }
    }
}

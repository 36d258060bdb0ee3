/*
 * Hosts a single chat conversation. It reads the target id and conversation type from the intent
 * extras or from a pushed link, attaches a ChatFragment, and fills a custom action bar. Title,
 * member-count suffix and subtitle are set per conversation type, first from the IM kit's local
 * caches and then from asynchronous server callbacks that run on the UI thread. Group chats also
 * decide whether maskView covers the input area, based on mute rules, membership and dismissal;
 * private chats subscribe to the peer's login presence and show typing status in the title.
 * EventBus subscribers and a GroupTask observer, registered in initChat and released in onDestroy,
 * keep the title, mask and presence current while the screen is open. Results from the contact
 * picker, the detail screen and the mention screen return through onActivityResult, keyed by the
 * three request codes.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.PresenceTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.LoginStatusEntity;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.mention.IMentionedInputListener;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.model.PublicServiceProfile;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing OnChangeListener lets ChatFragment call onConversationViewCreated once its view
 * exists, which the MessageViewModel observer needs for a view lifecycle owner.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, OnChangeListener {

    // 多人通话选择联系人
    private static final int REQUEST_CODE = 32;
    // 聊天详情
    private static final int REQUEST_DETAIL_CODE = 21;
    // 群组@成员选择
    private static final int REQUEST_MENTION_CODE = 51;

    /**
     * Created in initChat only when both the target id and the type string are present; the back
     * handlers check it for null because finish() can run before it is assigned.
     */
    private ChatFragment conversationFragment;
    private Conversation.ConversationType conversationType;
    /**
     * Group id, user id or public service id, depending on conversationType; event handlers and
     * callbacks compare incoming ids with it to ignore other conversations.
     */
    private String targetId;
    /**
     * Last display name shown for the peer or group; the typing listener and onResume restore
     * actionBarTitle from it after temporary "typing" or "speaking" text replaced it.
     */
    private String title;
    /**
     * Assigned only inside setGroupInfo, after a non-null GroupInfo for a group chat; the option
     * click reads its name for the detail screen.
     */
    private GroupInfo groupInfo;
    /**
     * Filled by the server staff callback in private chats; unSubscribeLoginStatus does nothing
     * while it is still null.
     */
    private StaffInfo staffInfo;
    /**
     * Overlay over the input area, shown for muted users, users not in the group, dismissed groups
     * and deleted staff.
     */
    private TextView maskView;
    /**
     * Peer login status keyed by platform title; both the initial presence reply and later
     * PresenceNotificationMessage events overwrite entries by key, and ChatHelper.filterLoginState
     * reduces the whole map to the one status shown in the subtitle.
     */
    private HashMap<String, LoginStatus> loginStatusCache;
    private View actionBarLayout;
    private TextView actionBarTitle;
    private TextView actionBarTitleSuffix;
    private TextView actionBarTitleSub;
    /**
     * Obtained only in onConversationViewCreated, so it stays null until the fragment view has
     * been created; the forward-success branch of onActivityResult uses it.
     */
    private MessageViewModel messageViewModel;
    /**
     * Opens the chat detail screen; it is hidden while the message list is in edit mode, for
     * dismissed groups, and when the current user is not a group member.
     */
    private ImageView actionBarImgOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the support-fragment state before super.onCreate stops the FragmentManager from
        // restoring the previous ChatFragment, so the fragment added in initChat is the only one
        // placed in R.id.chatFragment.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_chat);
        initChat();
        if (getIntent() != null) {
            // Only intents that carry a data Uri can record a push click; see uploadPushEvent.
            uploadPushEvent(getIntent());
        }
    }

    private void initChat() {
        // Registered before anything else so that every @Subscribe handler below is active for the
        // whole life of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        maskView = findViewById(R.id.maskView);
        loginStatusCache = new HashMap<String, LoginStatus>();
        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        String conversationTypeStr = intent.getStringExtra(Const.CHAT_CONVERSATION_TYPE);
        // A pushed conversation link (rong://<package>/conversation/<type>?targetId=...) carries both in the link.
        if (TextUtils.isEmpty(targetId) && intent.getData() != null) {
            targetId = intent.getData().getQueryParameter(Const.TARGET_ID);
            conversationTypeStr = intent.getData().getLastPathSegment();
        }
        // Both values are required (from the extras or the pushed link); with either one missing the
        // activity finishes before any field is set, so later code that reads conversationType or
        // conversationFragment may see null in that case.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(conversationTypeStr)) {
            RongLog.e(TAG, "initChat,targetId or conversation is null !!!");
            finish();
            return;
        }
        // Upper-casing with Locale.US maps a lower-case link segment such as "group" to GROUP on
        // any device locale; a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(conversationTypeStr.toUpperCase(Locale.US));
        conversationFragment = ChatFragment.newInstance(conversationType.getValue(), targetId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.chatFragment, conversationFragment);
        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
        // Starts filling the action bar for the resolved type; most of the values arrive later
        // through callbacks.
        dispatcherConversationType(conversationType);
        // The observer closes this screen when the current group is dismissed; onDestroy removes
        // it.
        GroupTask.getInstance().addGroupActionObserver(groupActionObserver);
        // Registers this activity so the fragment calls back onConversationViewCreated when its
        // view is ready.
        conversationFragment.setConversationViewCreated(this);
        // A listener that returns true and does nothing else; for group chats onResume later
        // replaces it with one that opens ChatMentionActivity.
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
                return true;
            }

        });
    }

    @Override
    public void onConversationViewCreated() {
        // Because the ViewModel is scoped to the fragment, this is the same MessageViewModel
        // instance the fragment's message list uses, so its edit-status LiveData reflects the
        // list's edit mode.
        messageViewModel = new ViewModelProvider(conversationFragment).get(MessageViewModel.class);
        // Observing with the fragment's view lifecycle owner removes the observer automatically
        // when the fragment view is destroyed.
        messageViewModel.IsEditStatusLiveData().observe(conversationFragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The option button is cached only in onCreateActionBar, so it may still be null
                // here; edit mode hides it and leaving edit mode shows it again.
                if (actionBarImgOption != null) {
                    actionBarImgOption.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                }
            }
        });
    }


    /**
     * Inflates the chat action bar and caches the title, suffix, subtitle and option views that
     * the rest of the activity writes to.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBarLayout = actionBar.setActionBar(R.layout.rce_actionbar_chat);
        actionBarTitle = actionBarLayout.findViewById(R.id.tv_chat_title);
        actionBarTitleSuffix = actionBarLayout.findViewById(R.id.tv_chat_title_suffix);
        actionBarTitleSub = actionBarLayout.findViewById(R.id.tv_chat_sub_title);
        ImageView actionBarImgBack = actionBarLayout.findViewById(R.id.imgbtn_chat_back);
        ImageButton actionBarImgvVideo = actionBarLayout.findViewById(R.id.imgBtn_actionbar_conference_call);
        // The conference call button in this layout is always hidden on this screen.
        actionBarImgvVideo.setVisibility(View.GONE);
        actionBarImgOption = actionBarLayout.findViewById(R.id.imgbtn_chat_option);
        // One listener serves both buttons and forwards to onClick, which tells them apart by view
        // id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.onClick(v);
            }
        };
        actionBarImgBack.setOnClickListener(onClickListener);
        actionBarImgOption.setOnClickListener(onClickListener);
    }

    /**
     * Chooses how the title is filled: group and private chats go through their helpers, public
     * services fetch their details asynchronously, SYSTEM gets a fixed string, and any other type
     * is only logged.
     */
    private void dispatcherConversationType(Conversation.ConversationType conversationType) {
        // 群聊
        if (conversationType == Conversation.ConversationType.GROUP) {
            // Passing null makes setGroupConversationInfo show the cached name first and then
            // request fresh group info from the server.
            setGroupConversationInfo(null);
        } else if (conversationType == Conversation.ConversationType.PRIVATE) { // 单聊
            setPrivateConversationInfo();
        } else if (conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE || conversationType == Conversation.ConversationType.PUBLIC_SERVICE) { //公众号，获取详情
            PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo info) {
                    if (info != null) {
                        actionBarTitle.setText(info.getName());
                        // The public service menu is converted to the IM kit's profile form and
                        // pushed to the extension module so that the input bar shows this
                        // service's menu.
                        PublicServiceProfile profile = PublicServiceTask.getInstance().transferToProfile(info);
                        PublicServiceManager.getInstance().getExtensionModule().updateMenu(profile);
                        //公号关闭输入和菜单，隐藏ImputBottomBar
                        if (info.getMenuInfo() != null && !info.getMenuInfo().isInputEnable() && !info.getMenuInfo().isMenuEnable()) {
                            conversationFragment.hideRongExtension();
                        }
                    }
                }
            });
        } else if (conversationType == Conversation.ConversationType.SYSTEM) {
            actionBarTitle.setText(R.string.rc_gathered_conversation_system_title);
        } else {
            RongLog.e(TAG, "dispatcherConversationType,type:" + conversationType);
        }
    }

    private void setGroupConversationInfo(GroupInfo groupInfo) {
        // Guard for callers such as onEventGroupInfoUpdate, which can reach here in private or
        // public service chats.
        if (conversationType != Conversation.ConversationType.GROUP) {
            return;
        }
        // 先显示本地
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        if (group != null) {
            String name = group.getName();
            if (!TextUtils.isEmpty(name)) {
                actionBarTitle.setText(name);
                title = name;
            }
        }
        // A GroupInfo delivered by an event is applied directly, with no server round trip.
        if (groupInfo != null) { // 已传入群组信息
            setGroupInfo(groupInfo);
        } else {
            // 后台请求信息
            SimpleResultCallback<GroupInfo> successCallback = new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo info) {
                    setGroupInfo(info);
                }
            };
            SimpleResultCallback<GroupInfo> failCallback = new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo info) {
                    setGroupInfo(info);
                }
            };
            GroupTask.getInstance().getGroupInfo(targetId, successCallback, failCallback);
        }
    }

    private void setGroupInfo(GroupInfo groupInfo) {
        // Applies group info to the IM kit cache and to the whole action bar, mask and option
        // button; it returns at once for null info or non-group chats.
        if (groupInfo == null || conversationType != Conversation.ConversationType.GROUP) {
            return;
        }
        Group groupCache = RongUserInfoManager.getInstance().getGroupInfo(groupInfo.getId());
        // With no cached group, a new cache entry is created with an empty portrait string when
        // the group has none; an existing entry is refreshed only when its name differs, so an
        // unchanged name causes no cache refresh.
        if (groupCache == null) {
            String portraitUrl = "";
            if (!TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
                portraitUrl = groupInfo.getPortraitUrl();
            }
            Group group = new Group(groupInfo.getId(), groupInfo.getName(), Uri.parse(portraitUrl));
            RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
        } else if (!GroupTask.getInstance().equalsString(groupCache.getName(), groupInfo.getName())) { // 名称不同，更新
            groupCache.setName(groupInfo.getName());
            RongUserInfoManager.getInstance().refreshGroupInfoCache(groupCache);
        }
        this.groupInfo = groupInfo;
        // An empty server name keeps the previous title; for example a cached "Team A" stays in
        // place if the server returns "".
        if (!TextUtils.isEmpty(groupInfo.getName())) {
            title = groupInfo.getName();
        }
        actionBarTitle.setText(title);
        actionBarTitleSub.setSingleLine();
        // 如果名字过长，tv自动换行，特殊处理
        actionBarTitleSub.setEllipsize(TextUtils.TruncateAt.END);
        // A count of 12 gives the suffix "(12)"; a null count clears and hides the suffix.
        if (groupInfo.getMemberCnt() != null) {
            String members = "(" + groupInfo.getMemberCnt() + ")";
            actionBarTitleSuffix.setText(members);
        } else {
            actionBarTitleSuffix.setText("");
            actionBarTitleSuffix.setVisibility(View.GONE);
        }
        // 全员、全公司群组
        if (groupInfo.getType().equals(GroupInfo.GroupType.ALL) || groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(groupInfo.getOrganizationId());
            actionBarTitleSub.setVisibility(View.VISIBLE);
            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFullName())) {
                actionBarTitleSub.setText(companyInfo.getFullName());
            } else if (companyInfo != null && (!TextUtils.isEmpty(companyInfo.getName()))) {
                actionBarTitleSub.setText(companyInfo.getName());
            } else {
                actionBarTitleSub.setText("null");
            }
        } else if (groupInfo.getType() == GroupInfo.GroupType.DEPARTMENT) {
            // 部门
            joinDepartment(groupInfo);
        } else {
            RongLog.i(TAG, "enter the group,is not: all、company、department,the value:" + groupInfo.getType());
            actionBarTitleSub.setVisibility(View.GONE);
        }
        // 是否完全禁言,maskView
        if(shouldShowMaskView(groupInfo)){
            maskView.setVisibility(View.VISIBLE);
        }else {
            maskView.setVisibility(View.GONE);
        }

        // A dismissed group hides the option button and shows an empty mask, which overrides the
        // mute result above; a normal group then checks the current user's membership on the
        // server.
        if(groupInfo.getGroupStatus().equals(GroupTask.GroupStatus.DISMISS)){
            RongLog.d(TAG, "groupStatus dismiss");
            actionBarImgOption.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
            maskView.setText("");
        }else if(groupInfo.getGroupStatus().equals(GroupTask.GroupStatus.NORMAL)){
            RongLog.d(TAG, "groupStatus normal");
            // Success means the current user is a member and shows the option button;
            // GROUP_MEMBER_NOT_FOUND hides it and shows an empty mask; any other error falls back
            // to the isMemberInGroup check.
            GroupTask.getInstance().getGroupMemberFromServer(targetId, RongIM.getInstance().getCurrentUserId(),new SimpleResultCallback<GroupSingleMemberInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupSingleMemberInfo groupSingleMemberInfo) {
                    RongLog.d(TAG, "getGroupMemberFromServer: onSuccessOnUiThread: isInGroup: true");
                    actionBarImgOption.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    if(errorCode == RceErrorCode.GROUP_MEMBER_NOT_FOUND){
                        RongLog.d(TAG, "getGroupMemberFromServer: GROUP_MEMBER_NOT_FOUND: isInGroup: false");
                        actionBarImgOption.setVisibility(View.GONE);
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setText("");
                    }else{
                        // 判断成员是否在群组
                        GroupTask.getInstance().isMemberInGroup(targetId, IMTask.IMLibApi.getCurrentUserId(), new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                RongLog.d(TAG, "isMemberInGroup true");
                                actionBarImgOption.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode errorCode) {
                                RongLog.d(TAG, "isMemberInGroup false");
                                actionBarImgOption.setVisibility(View.GONE);
                                maskView.setVisibility(View.VISIBLE);
                                maskView.setText("");
                            }
                        });
                    }
                }
            });

        }
    }

    private void setPrivateConversationInfo() {
        // The file transfer robot gets a fixed title and skips every lookup, so staffInfo stays
        // null and no presence subscription is made.
        if (FeatureConfigManager.getInstance().getFileTransferRobotId().equals(targetId)) {
            actionBarTitle.setText(R.string.rce_file_transfer);
            return;
        }
        // The cached alias is preferred over the cached name so the title shows at once, before
        // the server reply.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAlias())) {
                actionBarTitle.setText(userInfo.getAlias());
                title = userInfo.getAlias();
            } else if (!TextUtils.isEmpty(userInfo.getName())) {
                actionBarTitle.setText(userInfo.getName());
                title = userInfo.getName();
            }
        }
        // 更新UI
        UserTask.getInstance().getStaffInfoFromServer(targetId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                subscribeUserLoginStatus(staffInfo);
                UserInfo userInfoFromDb = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                ChatActivity.this.staffInfo = staffInfo;
                UserInfo userInfo = new UserInfo(ChatActivity.this.staffInfo.getUserId(), ChatActivity.this.staffInfo.getName(), Uri.parse(ChatActivity.this.staffInfo.getPortraitUrl()));
                userInfo.setAlias(ChatActivity.this.staffInfo.getAlias());
                // Copying the cached extra into the new UserInfo means a difference in extra alone
                // does not trigger a cache refresh.
                if (userInfoFromDb != null && !TextUtils.isEmpty(userInfoFromDb.getExtra())) {
                    userInfo.setExtra(userInfoFromDb.getExtra());
                }
                // 提供比较
                boolean equalsUserInfo = UserTask.getInstance().equalsUserInfo(userInfo, userInfoFromDb);
                RongLog.i(TAG, "staff info in same:" + equalsUserInfo);
                if (!equalsUserInfo) {
                    // A staff record with an empty portrait URL parses to an empty Uri, so a
                    // generated default avatar built from the name and user id is used instead.
                    if (userInfo.getPortraitUri() == null || TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                        userInfo.setPortraitUri(Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(ChatActivity.this.staffInfo.getName(), ChatActivity.this.staffInfo.getUserId())));
                    }
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                // A deleted staff member shows the mask; nothing in this callback hides it again.
                if (ChatActivity.this.staffInfo.isDeleted()) {
                    maskView.setVisibility(View.VISIBLE);
                }
                String name = ChatActivity.this.staffInfo.getName();
                // The alias wins over the name: name "Li" with alias "Boss" gives the title
                // "Boss"; when both are empty the title field keeps its previous value.
                if (!TextUtils.isEmpty(ChatActivity.this.staffInfo.getAlias())) {
                    name = ChatActivity.this.staffInfo.getAlias();
                }
                if (!TextUtils.isEmpty(name)) {
                    title = name;
                }
                actionBarTitle.setText(TextUtils.isEmpty(name) ? "null" : name);
            }
        });
    }

    private void joinDepartment(GroupInfo groupInfo) {
        // Fetches the department's chief path and uses the id of its first entry as the company id
        // for the subtitle; an empty or null path hides the subtitle.
        OrganizationTask.getInstance().getOrganizationChiefPath(groupInfo.getDepartId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos) {
                if (organizationPathInfos != null && organizationPathInfos.size() > 0) {
                    OrganizationPathInfo pathInfo = organizationPathInfos.get(0);
                    CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(pathInfo.getId());
                    actionBarTitleSub.setVisibility(View.VISIBLE);
                    // When the company is not in the local database, the subtitle is made visible
                    // but keeps whatever text it already had.
                    if (companyInfo != null) {
                        if (!TextUtils.isEmpty(companyInfo.getFullName())) {
                            actionBarTitleSub.setText(companyInfo.getFullName());
                        } else if (!TextUtils.isEmpty(companyInfo.getName())) {
                            actionBarTitleSub.setText(companyInfo.getName());
                        }
                    }
                } else {
                    RongLog.i(TAG, " enter the department group, but organizationPathInfos is null or empty");
                    actionBarTitleSub.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 订阅用户在线状态
     *
     * @param staffInfo
     */
    private void subscribeUserLoginStatus(StaffInfo staffInfo) {
        // Presence is subscribed only for private chats with a non-robot peer;
        // unSubscribeLoginStatus applies the same guard so the two calls stay paired.
        if (staffInfo == null || conversationType != Conversation.ConversationType.PRIVATE || staffInfo.getUserType() == UserType.ROBOT) {
            return;
        }
        PresenceTask.getInstance().subscribeLoginStatus(targetId, new SimpleResultCallback<PresenceInfo>() {
            @Override
            public void onSuccessOnUiThread(PresenceInfo presenceInfo) {
                // The reply can arrive after the screen has started closing, so the views are left
                // untouched then.
                if (isFinishing()) {
                    return;
                }
                if (presenceInfo != null) {
                    List<LoginStatusEntity> datas = presenceInfo.getDatas();

                    // With no data entries the subtitle shows an offline status with an empty
                    // platform.
                    LoginStatus loginStatus = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0L);
                    if (datas != null && datas.size() > 0) {
                        for (LoginStatusEntity entity : datas) {
                            // Entries are keyed by their title, so a repeated title replaces the
                            // earlier status instead of adding another.
                            loginStatusCache.put(entity.getTitle(), new LoginStatus(entity.getTitle(), LoginStatus.LOGIN_STATUS.fromString(entity.getValue()), entity.getUpdateDt()));
                        }
                        loginStatus = ChatHelper.filterLoginState(loginStatusCache);
                    }

                    actionBarTitleSub.setVisibility(View.VISIBLE);
                    actionBarTitleSub.setText(ChatHelper.getDisplayTitle(ChatActivity.this, loginStatus));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            // The typing listener is set through a single static setter, so it is installed on
            // each resume and cleared in onPause; only this chat's listener is active while it is
            // in front.
            RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
                @Override
                public void onTypingStatusChanged(Conversation.ConversationType type, final String targetId, final Collection<TypingStatus> typingStatusSet) {

                    // Typing events for other conversations reach the same listener and are
                    // ignored here.
                    if (type.equals(conversationType) && targetId.equals(ChatActivity.this.targetId)) {
                        final TaskManager taskManager = TaskManager.getInstance();
                        // The update is posted to the UI handler so the title view is changed on
                        // the UI thread.
                        taskManager.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (typingStatusSet.size() > 0) {
                                    //第一个为当前正在输入的用户
                                    String objectName = typingStatusSet.iterator().next().getTypingContentType();

                                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                                    //匹配对方正在输入的是文本消息还是语音消息
                                    if (objectName.equals(textTag.value())) {
                                        actionBarTitle.setText(getString(R.string.rce_typing));
                                    } else if (objectName.equals(voiceTag.value())) {
                                        actionBarTitle.setText(getString(R.string.rce_speaking));
                                    }
                                } else {
                                    // An empty status set means the peer stopped typing, so the
                                    // saved title is restored.
                                    actionBarTitle.setText(title);
                                }
                            }
                        });
                    }
                }
            });
            // After returning to this screen, the title is refreshed from the cached user name,
            // which can change while the detail screen is open; this is skipped if no title was
            // set yet.
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getUserId())) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                if (userInfo != null && title != null) {
                    if (!TextUtils.isEmpty(userInfo.getName())) {
                        title = userInfo.getName();
                    }
                    if (!TextUtils.isEmpty(title)) {
                        actionBarTitle.setText(title);
                    }
                }
            }
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            // After 500 ms the group mention listener is installed; it opens ChatMentionActivity
            // for the group and returns true, and the chosen member comes back in onActivityResult
            // under REQUEST_MENTION_CODE.
            actionBarTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
                        @Override
                        public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
                            Intent intent = new Intent(ChatActivity.this, ChatMentionActivity.class);
                            intent.putExtra(Const.TARGET_ID, targetId);
                            startActivityForResult(intent, REQUEST_MENTION_CODE);
                            return true;
                        }

                    });
                }
            }, 500);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the static listener stops typing updates from reaching this activity while it
        // is not in front.
        RongIMClient.setTypingStatusListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgbtn_chat_back) {
            // The fragment handles back first, for example to leave edit mode; if it consumes the
            // press, or the fragment was never created, nothing else happens.
            if (conversationFragment == null || conversationFragment.onBackPressed()) {
                return;
            }
            // A chat opened from a push goes to MainActivity; otherwise it finishes and, except
            // for public services, posts BackToConversationListEvent.
            if (isPush) {
                Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
                needToConversationList();
            }
        } else if (id == R.id.imgbtn_chat_option) {
            // The detail screen receives the type, target id and display name; a private chat uses
            // the alias before the name, and the name stays empty until the staff or group info
            // has loaded.
            Intent intent = getChatDetailIntent();
            intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
            intent.putExtra(Const.TARGET_ID, targetId);
            String name = "";
            if (staffInfo != null && conversationType == Conversation.ConversationType.PRIVATE) {
                name = !TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : staffInfo.getName();
            } else if (groupInfo != null && conversationType == Conversation.ConversationType.GROUP) {
                name = groupInfo.getName();
            }
            intent.putExtra(Const.NAME, name);
            // 根据不同的聊天类型，跳转各自的聊天详情页面
            startActivityForResult(intent, REQUEST_DETAIL_CODE);
        }
    }

    /**
     * Maps the conversation type to its detail screen; every type other than GROUP,
     * APP_PUBLIC_SERVICE and PUBLIC_SERVICE, SYSTEM included, uses PrivateChatDetailActivity.
     */
    private Intent getChatDetailIntent() {
        Intent intent = new Intent();
        switch (conversationType) {
            case GROUP: { // 群聊
                intent.setClass(this, GroupChatDetailActivity.class);
            }
            break;
            case APP_PUBLIC_SERVICE:
            case PUBLIC_SERVICE: {
                intent.setClass(this, PublicServiceChatDetailActivity.class);
            }
            break;
            default: { // 默认为单聊
                intent.setClass(this, PrivateChatDetailActivity.class);
            }
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Picked contacts are reduced to their user ids and a multi-call is started with them;
            // if the list cannot be read or is missing, no call starts.
            if (requestCode == REQUEST_CODE) {  // 多人通话选择回来的联系人
                List<StaffInfo> list = null;
                try {
                    list = data.getParcelableArrayListExtra("selectedContacts");
                }catch (Exception e){
                    RongLog.d(TAG, "security audit－invalid data may cause a denial of service");
                }
                ArrayList<String> staffInfos = new ArrayList<>();
                if (list != null) {
                    for (StaffInfo staffInfo : list) {
                        staffInfos.add(staffInfo.getUserId());
                    }
                    LibCallContext.startMultiCall(ChatActivity.this, staffInfos, 1);
                }
            } else if (requestCode == REQUEST_DETAIL_CODE) {
                // 群名修改
                if (data != null) { // 详情页面退出无数据时关闭
                    String groupName = data.getStringExtra(Const.TITLE);
                    int memberCount = data.getIntExtra(Const.MEMBER_COUNT, -1);
                    if (!TextUtils.isEmpty(groupName)) {
                        title = groupName;
                        actionBarTitle.setText(groupName);
                    }
                    String members = "(" + memberCount + ")";
                    actionBarTitleSuffix.setVisibility(View.VISIBLE);
                    actionBarTitleSuffix.setText(members);
                } else {
                    finish();
                }
            } else if (requestCode == REQUEST_MENTION_CODE) { // 群组@事件，在这里处理
                // The all-members flag mentions a synthetic user with id "ALL" and the localized
                // label; otherwise the chosen member's UserInfo parcel is mentioned.
                boolean isAllMember = data.getBooleanExtra(Const.ALL_MEMBER, false);
                if(isAllMember) {
                    UserInfo userInfo = new UserInfo("ALL", getString(R.string.rce_mention_all_member), Uri.parse(""));
                    RongMentionManager.getInstance().mentionMember(userInfo);
                } else {
                    try {
                        UserInfo userInfo = data.getParcelableExtra(Const.USER_INFO);
                        RongMentionManager.getInstance().mentionMember(userInfo);
                    }catch (Exception e){
                        RongLog.d(TAG, "security audit－invalid data may cause a denial of service");
                    }
                }
            } else {
                // Any other OK result goes to the superclass, and exceptions thrown there are
                // swallowed.
                try {
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e){

                }
            }
        } else if (resultCode == IntentRequestCode.FORWARD_SUCCESS) {
            // A successful forward leaves the message list's multi-select mode before normal
            // result handling.
            messageViewModel.quitEditMode();
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PresenceNotificationMessage message) {
        // Only updates for the current peer are used: each one overwrites its platform entry in
        // the cache, and the combined status is shown again in the subtitle.
        if (message.getTargetId().equals(targetId)) {
            LoginStatus loginStatus = new LoginStatus(message.getTitle(), LoginStatus.LOGIN_STATUS.fromString(message.getValue()), message.getUpdateDt());
            loginStatusCache.put(loginStatus.getPlatform(), loginStatus);
            LoginStatus filterLoginStatus = ChatHelper.filterLoginState(loginStatusCache);
            actionBarTitleSub.setVisibility(View.VISIBLE);
            actionBarTitleSub.setText(ChatHelper.getDisplayTitle(ChatActivity.this, filterLoginStatus));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartToWebViewAc(Event.StartToWebViewAcEvent event){
        // A menu item with a URL opens it in RceWebViewActivity; an event without an item is
        // ignored.
        if (event.getPublicServiceMenuItem() == null) {
            return;
        }
        Intent intent = new Intent(this, RceWebViewActivity.class);
        intent.putExtra(Const.URL, event.getPublicServiceMenuItem().getUrl());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupInfoUpdate(Event.GroupInfoUpdateEvent event) {
        // An event for another group is ignored; an event with null group info passes through, and
        // setGroupConversationInfo then fetches the info from the server.
        if (event.getGroupInfo() != null && !TextUtils.equals(targetId, event.getGroupInfo().getId())) {
            return;
        }
        setGroupConversationInfo(event.getGroupInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.GroupChatForbiddenWords event) {
        // The event can arrive after the activity is destroyed, or before the mask view was found,
        // so both are checked first.
        if (!isDestroyed() && maskView != null) {
            // 可能出现空指针问题，数据过来，View根本没显示
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.GroupUpdateNameEvent event) {
        RongLog.i(TAG, "ChatActivity-onEventMainThread-ReceiveGroupNameChange:" + event.toString());
        // A non-empty name replaces both the saved title and the shown title.
        if (event.getName() != null && !event.getName().isEmpty()) {
            title = event.getName();
            actionBarTitle.setText(event.getName());
        }
    }

    /**
     * 别名修改
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        // In group chats the alias is stored in the IM kit's group-member cache for that user;
        // elsewhere a non-empty alias becomes the title.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            GroupUserInfo groupUserInfo = new GroupUserInfo(targetId, event.getUserId(), event.getAlias());
            RongUserInfoManager.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        } else {
            String alias = event.getAlias();
            if (!TextUtils.isEmpty(alias)) {
                title = alias;
                actionBarTitle.setText(alias);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.PublicServiceDisabledEvent event) {
        // Applies only to this app public service and only when it was disabled; the dialog cannot
        // be cancelled, its positive button clears the conversation's messages and closes the
        // chat, and its negative button does nothing.
        if (event.getTargetId().equals(targetId) && !event.getEnable() && conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            PromptDialog promptDialog = PromptDialog.newInstance(ChatActivity.this, getString(R.string.rce_pubic_service_disabled));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, event.getTargetId(), null);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            promptDialog.disableCancel();
            promptDialog.setCancelable(false);
            promptDialog.show();
        }

    }

    /**
     * 群禁言监听处理，根据全员禁言或针对当前成员的禁言设置maskView显示与隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupTask.GroupMuteEvent event) {
        GroupNotifyMessage message = event.getGroupNotifyMessage();
        String currentUserId = IMTask.IMKitApi.getCurrentUserId();
        // The current user's mute status is read from the local database before the group id is
        // checked.
        GroupMemberInfo groupMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(event.getGroupId(), currentUserId);

        if (targetId.equals(event.getGroupId())) {
            // Actions made by the current user are skipped, so only other operators' mute changes
            // update the mask here.
            if (!event.getGroupNotifyMessage().getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                switch (message.getActionType()) {
                    // 开启全员禁言
                    case ACTION_MUTE_OPEN:
                        // Turning on whole-group mute shows the mask unless the user is
                        // whitelisted; turning it off hides the mask unless the user is
                        // blacklisted.
                        if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                            maskView.setVisibility(View.GONE);
                        } else {
                            maskView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // 关闭群禁言
                    case ACTION_MUTE_CLOSE:
                        if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                            maskView.setVisibility(View.VISIBLE);
                        } else {
                            maskView.setVisibility(View.GONE);
                        }
                        break;
                    // 将成员加入禁言名单(白名单、黑名单)
                    case ACTION_MUTE_ADD:
                        // Adding to or removing from a mute list changes the mask only when the
                        // current user is among the targets.
                        if (message.getTargetUserIds().contains(currentUserId)) {
                            maskView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // 将成员移出禁言名单(白名单、黑名单)
                    case ACTION_MUTE_REMOVE:
                        if (message.getTargetUserIds().contains(currentUserId)) {
                            maskView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 判断群组禁言状态，以此决定能否输入以及maskView提示信息内容
     *
     * @param groupInfo
     * @return
     */
    private boolean shouldShowMaskView(GroupInfo groupInfo) {
        // Null info counts as muted and returns true; otherwise, for example, a MUTE_ON group with
        // a NORMAL member gives true, a whitelisted member gives false, and a blacklisted member
        // gives true even with group mute off.
        if (groupInfo == null) {
            return true;
        }
        String currentUserId = RongIM.getInstance().getCurrentUserId();
        GroupTask.GroupMuteStatus groupMuteStatus = groupInfo.getGroupMuteStatus();
        boolean forbiddenWords = false;
        List<GroupMemberInfo> members = groupInfo.getMembers();
        GroupTask.GroupMemberMuteStatus memberMuteStatus = GroupTask.GroupMemberMuteStatus.NORMAL;
        if (members != null) {
            // A user missing from the member list keeps NORMAL status; if the user appears more
            // than once, the last entry wins.
            for (GroupMemberInfo member : members) {
                if (currentUserId.equals(member.getMemberId())) {
                    memberMuteStatus = member.getMemberMuteStatus();
                }
            }
        }
        // 全员禁言且不在白名单，或在黑名单中
        if ((groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON && memberMuteStatus != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) || memberMuteStatus == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
            forbiddenWords = true;
        } else {
            forbiddenWords = false;
        }
        // 群主不受禁言限制
        if (groupInfo.getManagerId().equals(currentUserId)) {
            forbiddenWords = false;
        }
        return forbiddenWords;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the action bar back button; in the non-push case the activity finishes and
        // the key still goes on to super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (conversationFragment == null || conversationFragment.onBackPressed()) {
                return true;
            }
            if (isPush) {
                Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            } else {
                finish();
                needToConversationList();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadPushEvent(Intent intent) {
        if (intent.getData() != null) {
            // Only rong-scheme links whose isFromPush query value is "true" record a notification
            // click event.
            if (intent.getData().getScheme() != null && intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null && intent.getData().getQueryParameter("isFromPush").equals("true")) {
                RongPushClient.recordHWNotificationEvent(intent);
            }
        }

    }

    //取消用户在线状态订阅
    private void unSubscribeLoginStatus() {
        // staffInfo is null when the server staff lookup never succeeded, and in that case no
        // subscription was made, so there is nothing to cancel.
        if (staffInfo == null || conversationType != Conversation.ConversationType.PRIVATE || staffInfo.getUserType() == UserType.ROBOT) {
            return;
        }
        PresenceTask.getInstance().unsubscribeLoginStatus(targetId);
    }

    // 回到会话列表
    private void needToConversationList() {
        // Public service chats do not post the event that returns to the conversation list.
        if (!conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) && !conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            Event.BackToConversationListEvent event = new Event.BackToConversationListEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels presence, removes the group observer and unregisters from EventBus, undoing the
        // registrations made in initChat and setPrivateConversationInfo.
        unSubscribeLoginStatus();
        GroupTask.getInstance().removeGroupActionObserver(groupActionObserver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 群组解散监听器，当前群组解散时关闭页面
     */
    GroupTask.GroupActionObserver groupActionObserver = new GroupTask.GroupActionObserver() {
        // Closes this chat only when the dismissed group is the current target; a null message or
        // an empty group id is ignored.
        @Override
        public void onDismissed(GroupNotifyMessage groupNotifyMessage) {
            if(groupNotifyMessage == null || TextUtils.isEmpty(groupNotifyMessage.getGroupId())){
                return;
            }
            else{
                if(groupNotifyMessage.getGroupId().equals(targetId)){
                    RongLog.e(TAG, "current group dismiss.");
                    finish();
                }
            }
        }
    };
}

/*
 * Lets the user pick forwarding targets for one message, a list of messages or a combined forward,
 * building on the contact multi-picker. onCreate adjusts the "limit" extra, then lets the parent
 * build the picker, then runs initialize, which reads the mode flags and preselected targets,
 * marks preselected private chats as checked in PickManager and counts the other targets in
 * groupCount. While the user picks, updateCountView keeps selectedInfos in step with the checked
 * staff. On confirm the list is pruned and a single-target, multi-target or create-group dialog
 * opens. Its positive button sends through startForwardMessage, staggered on the background
 * handler, or hands conversations to ForwardManager in combine mode, then finishes with
 * FORWARD_SUCCESS_RETURN. A sticky ForwardMessageEvent posted in initialize lives until onDestroy
 * removes it.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.searchx.common.OnBackPressedListener;

import io.rong.imkit.feature.forward.ForwardManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rongcloud.moment.kit.RongMomentKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForwardSelectContactActivity extends ContactMultiPickActivity {

    private static final String TAG = ForwardSelectContactActivity.class.getSimpleName();

    /**
     * Only used to fill in the over-limit toast text in this class.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10; // 默认的最大转发人数
    /**
     * Used twice in generateDefaultGroupName: it drops any single name longer than this and caps
     * the running total.
     */
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16; // 群组名称最大的字符数
    /**
     * Multiplied by a message index or target index to space out posts on the background handler,
     * for example 0, 300 and 600 ms for three sends.
     */
    private static final int TIME_DELAY = 300; // 转发消息发送的间隔时间，单位：ms

    /**
     * 当前选中的联系人获取群列表的长度
     */
    private int groupCount = 0;
    /**
     * 类型为消息
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * 消息
     */
    private Message forwardMessage;
    /**
     * 是否是多选
     */
    private boolean isMultiSelect;
    /**
     * 是否是单条转发
     */
    private boolean isSingleForward;
    /**
     * 是否是合并转发
     */
    private boolean isCombineSend;
    /**
     * 是否创建群聊
     */
    private boolean isCreateGroup;
    /**
     * Cached together with singleForwardContactInfo, so showSingleForwardDialog can tell which
     * target the dialog was built for.
     */
    private ForwardMessageDialog singleForwardMessageDialog;
    /**
     * Built only the first time the avatar callback in the create-group path runs. Later shows
     * reuse it as it was first built.
     */
    private ForwardMessageDialog multiForwardMessageDialog;
    private SelectedContactInfo singleForwardContactInfo;
    /**
     * 将要发送的联系人集合
     */
    private ArrayList<SelectedContactInfo> selectedInfos;
    private String sendContactMsgUserName;
    private ArrayList<Integer> msgIds = new ArrayList<>();
    /**
     * Target list handed to ForwardManager in combine mode. The multi-target paths clear it before
     * filling it, and the single-target path appends to it.
     */
    private ArrayList<Conversation> conversationList = new ArrayList<>();
    /**
     * Member ids for a new group: the current user first, then each selected target. Also the
     * input for the avatar key.
     */
    private ArrayList<String> selectedIds;
    /**
     * Scratch list rebuilt on every updateSelectContact call to hold the ids already present in
     * selectedInfos.
     */
    private ArrayList<String> selectedInfoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重新校验limit
        reCalculateLimit();

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the picker and PickManager state exist before the
        // preselected private chats are checked.
        initialize();
    }

    /**
     * 参数limit减去已选中的非单聊会话数量
     */
    private void reCalculateLimit() {
        Intent intent = getIntent();
        // Example: a limit of 10 with three preselected targets, two of them non-private, writes 8
        // back into the intent. With no extra, the limit starts at 0.
        int limit = intent.getIntExtra("limit", 0);
        // This list only serves the count here. initialize resets it and reads the extra again.
        selectedInfos = new ArrayList<>();

        if ((ArrayList) intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
            selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }

        int count = 0;
        if (selectedInfos != null) {
            for (SelectedContactInfo selectedInfo : selectedInfos) {
                    if (selectedInfo.getConversationType() != Conversation.ConversationType.PRIVATE) {
                        count++;
                    }
            }
        }

            limit = limit - count;

        intent.putExtra("limit", limit);
    }

    private void initialize() {

        // Reset first, so selectedInfos stays an empty list rather than null when the intent
        // carries no preselected contacts.
        selectedInfos = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            isCreateGroup = intent.getBooleanExtra(ForwardConst.CREATE_NEW_CHAT, false);
            // Single forward is the default. The confirm handlers check combine first, then
            // single, and otherwise send each entry of forwardMessages.
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isCombineSend = intent.getBooleanExtra(ForwardConst.IS_COMBINE_SEND, false);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            // Replaced by the intent value, which is null when the extra is absent. It is only
            // iterated in the per-message branches.
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            if ((ArrayList) intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
                selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
            }
            msgIds = intent.getIntegerArrayListExtra(ForwardConst.MSG_IDS);

            // Sticky, so subscribers that register later still receive the messages being
            // forwarded. onDestroy removes it.
            EventBus.getDefault().postSticky(new Event.ForwardMessageEvent(forwardMessages, forwardMessage));

        }

        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (null != staffInfo) {
            sendContactMsgUserName = staffInfo.getName();
        }

        if (selectedInfos != null) {
            for (SelectedContactInfo selectedInfo : selectedInfos) {
                // 单聊转发信息
                if (selectedInfo.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    // Checking the id in PickManager makes the picker show this chat as selected
                    // and count it among the checked staff.
                    PickManager.getInstance().checkStaff(selectedInfo.getId(), true);
                } else {
                    // Non-private targets are not checked in PickManager. They only add to
                    // groupCount, which updateCountView shows separately.
                    groupCount++;

                }

            }

        }
    }

    @Override
    protected void onClickConfirmButton(List<String> selectedContactId) {
        // Private chats unchecked in the picker are dropped on confirm, not in updateCountView,
        // which first runs in super.onCreate before initialize() checks the preselected ones.
        Iterator<SelectedContactInfo> iterator = selectedInfos.iterator();
        while (iterator.hasNext()) {
            SelectedContactInfo info = iterator.next();
            if (info.getConversationType() == Conversation.ConversationType.PRIVATE
                    && !selectedContactId.contains(info.getId())) {
                iterator.remove();
            }
        }
        // After pruning, exactly one target opens the single dialog. Zero targets or more than one
        // take the multi path.
        if (selectedInfos.size() == 1) {
            // 转发给单个联系人
            SelectedContactInfo selectedContactInfo = selectedInfos.get(0);
            // With no portrait URL, name and portrait are fetched first and the dialog opens only
            // in the callback. A null UserInfo leaves the screen without a dialog.
            if (TextUtils.isEmpty(selectedContactInfo.getPortraitUrl())) {
                RongMomentKit.getInstance().getUserInfo(selectedContactInfo.getId(), new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        if (userInfo != null) {
                            selectedContactInfo.setName(userInfo.getName());
                            selectedContactInfo.setPortraitUrl(userInfo.getPortraitUri().toString());
                            showSingleForwardDialog(selectedContactInfo);
                        }
                    }
                });
            } else {
                showSingleForwardDialog(selectedContactInfo);
            }
        } else {
            // 转发给多个联系人
            showMultiForwardMessageDialog();
        }
    }

    /**
     * 展示多人转发或者创建群转发弹窗
     */
    private void showMultiForwardMessageDialog() {
        // Create-group mode: a new group is made from the current user plus every target, and the
        // messages are forwarded into it once it exists.
        if (isCreateGroup) {
        // 创建群聊
        selectedIds = new ArrayList<>();
        UserInfo currentUserInfo;
        List<UserInfo> memberUidsList = new ArrayList<>();
        // The current user is put first in both the id list and the avatar member list.
        selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
        currentUserInfo = new UserInfo(IMTask.IMKitApi.getCurrentUserId(), CacheTask.getInstance().getMyStaffInfo().getName(), Uri.parse(CacheTask.getInstance().getMyStaffInfo().getPortraitUrl()));
        memberUidsList.add(currentUserInfo);
        for (SelectedContactInfo selectedContactInfo : selectedInfos) {
            selectedIds.add(selectedContactInfo.getId());
            memberUidsList.add(new UserInfo(selectedContactInfo.getId(), selectedContactInfo.getName(), Uri.parse(selectedContactInfo.getPortraitUrl())));
        }

        final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
        selectedContactInfoList.addAll(selectedInfos);
        // 群聊显示的群聊名称（群名称与群聊头像）
            String portraitKey = Utils.shortMD5(selectedIds);
            final String groupName = generateDefaultGroupName(selectedContactInfoList);
            float bitmapSize = getResources().getDimension(R.dimen.rce_dimen_size_75);
            // The dialog can only be built once the composite avatar bitmap arrives, so all dialog
            // setup and show happen inside this callback.
            PortraitUtils.getInstance().assembleAvatar(portraitKey, (int) bitmapSize, new PortraitUtils.CreatePortraitCallback() {
                @Override
                public void onCreated(Bitmap bitmap, File saveFile) {
                    if (multiForwardMessageDialog == null) {
                        multiForwardMessageDialog = new ForwardMessageDialog(ForwardSelectContactActivity.this);
                        multiForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
                        multiForwardMessageDialog.setName(groupName);
                        multiForwardMessageDialog.setBitmap(bitmap);
                        multiForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                        multiForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // selectedIds already holds the current user, so it is passed as
                                // the complete member list.
                                GroupTask.getInstance().createGroup(groupName, (String) null, selectedIds, new SimpleResultCallback<String>() {
                                    @Override
                                    public void onSuccessOnUiThread(final String groupId) {
                                        if (isCombineSend) {
                                            // Combine mode targets just the new group, so the
                                            // shared list is cleared and holds one GROUP
                                            // conversation.
                                            conversationList.clear();
                                            final Conversation conversation = new Conversation();
                                            conversation.setTargetId(groupId);
                                            conversation.setConversationType(Conversation.ConversationType.GROUP);
                                            conversationList.add(conversation);
                                            startForwardCombineMessages(conversationList);
                                        } else if (isSingleForward) {
                                            startForwardMessage(groupId, Conversation.ConversationType.GROUP, forwardMessage);
                                        } else {
                                            // Each message is posted at i * TIME_DELAY. Example:
                                            // three messages go at 0, 300 and 600 ms, after this
                                            // screen has finished.
                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                final int finalI = i;
                                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startForwardMessage(groupId, Conversation.ConversationType.GROUP, forwardMessages.get(finalI));
                                                    }
                                                }, i * TIME_DELAY);
                                            }
                                        }
                                        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                        // FORWARD_SUCCESS_RETURN tells the caller that a forward was
                                        // dispatched. The back path uses RESULT_BACK instead.
                                        setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                                        finish();
                                        // This fetch runs after finish(). Its result is broadcast
                                        // as GroupInfoUpdateEvent instead of being used by this
                                        // screen.
                                        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                                            @Override
                                            public void onSuccessOnUiThread(GroupInfo data) {
                                                EventBus.getDefault().post(new cn.rongcloud.rce.lib.model.Event.GroupInfoUpdateEvent(data));
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                    }
                    // The avatar callback can arrive after the activity has begun finishing, so
                    // the dialog is shown only while it is still active.
                    if (!isFinishing()) {
                        multiForwardMessageDialog.show();
                    }
                }

                @Override
                public void onError() {
                    RongLog.e(TAG, "createPortrait error");
                }
            }, memberUidsList);
        } else {

        // Multi-target path without group creation. A fresh dialog is built on every call and
        // lists all selected targets.
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(this);
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        List<String> ids = new ArrayList<>();
        ids.add(IMTask.IMLibApi.getCurrentUserId());

        for (SelectedContactInfo selectedContactInfo : selectedInfos) {
            ids.add(selectedContactInfo.getId());
        }

        final List<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
        selectedContactInfoList.addAll(selectedInfos);
        forwardMessageDialog.setSelectedContactInfoList(selectedContactInfoList);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Position of the current target in the loop, used to stagger the sends for each
                // target.
                int count = 0;
                conversationList.clear();
                Conversation.ConversationType tempType = null;
                String tempTargetId = null;
                for (SelectedContactInfo selectedContactInfo : selectedContactInfoList) {
                    if (selectedContactInfo instanceof ForwardContactInfo) {
                        tempType = ((ForwardContactInfo) selectedContactInfo).getConversationType();
                        tempTargetId = ((ForwardContactInfo) selectedContactInfo).getId();
                    } else {
                        tempType = selectedContactInfo.getConversationType();
                        tempTargetId = selectedContactInfo.getId();
                    }
                    // In combine mode this loop only collects the target conversations. They are
                    // handed over after the loop.
                    if (isCombineSend) {
                        Conversation conversation = new Conversation();
                        conversation.setTargetId(tempTargetId);
                        conversation.setConversationType(tempType);
                        conversationList.add(conversation);
                        continue;
                    }
                    // 单条转发
                    if (isSingleForward) {

                        final String targetId = tempTargetId;
                        final Conversation.ConversationType conversationType = tempType;
                        // Single mode sends one message per target at count * TIME_DELAY. Example:
                        // three targets get it at 0, 300 and 600 ms.
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(targetId, conversationType, forwardMessage);
                            }
                        }, count * TIME_DELAY);
                    } else {
                        // 逐条转发，每条消息之间的间隔为TIME_DELAY
                        final String targetId = tempTargetId;
                        final Conversation.ConversationType conversationType = tempType;
                        // Each target's batch starts at size * TIME_DELAY * count, and its
                        // messages follow at i * TIME_DELAY. Example: two messages and three
                        // targets give batch starts of 0, 600 and 1200 ms. The second target's
                        // messages go at 600 and 900 ms, so batches do not overlap.
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startForwardMessage(targetId, conversationType, forwardMessages.get(finalI));
                                        }
                                    }, i * TIME_DELAY);
                                }
                            }
                        }, forwardMessages.size() * TIME_DELAY * count);
                    }
                    count++;

                }
                // All collected conversations are handed over in one call after the loop, rather
                // than once per target.
                if (isCombineSend) {
                    startForwardCombineMessages(conversationList);
                }
                Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                // The result is set and the screen finishes right away, while the delayed sends
                // still run on the background handler.
                setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        forwardMessageDialog.show();
        }
    }

    /**
     * Builds a default group name from the user's own name and the target names, joined with "、".
     */
    private String generateDefaultGroupName(List<SelectedContactInfo> selectedContactInfoList) {
        // An empty list shows a waiting toast and yields an empty name.
        if (selectedContactInfoList == null || selectedContactInfoList.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.rce_waiting, Toast.LENGTH_SHORT).show();
            return "";
        }
        // Example: a 5-char own name gives 6 chars. Adding a 3-char name gives 10. An 11-char name
        // then fails the check at 399, because 10 + 11 > 16. The loop stops, and stripping the
        // separator leaves 9 chars.
        String defaultName = CacheManager.getInstance().getUserName() + "、";
        for (SelectedContactInfo selectedContactInfo : selectedContactInfoList) {
            if (!TextUtils.isEmpty(selectedContactInfo.getName())
                    && selectedContactInfo.getName().length() <= GROUP_NAME_MAX_CHARACTER_COUNT) {
                // The separator is not included in this check, so a name that reaches exactly 16
                // chars still fits before its separator is appended and later stripped.
                if (defaultName.length() + selectedContactInfo.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                    break;
                }
                defaultName = defaultName + selectedContactInfo.getName() + "、";
                // Once the name with its trailing separator reaches
                // GROUP_NAME_MAX_CHARACTER_COUNT, no further names are added.
                if (defaultName.length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                    break;
                }
            }
        }
        // Each added name leaves a trailing separator. Dropping it keeps the result within 16
        // chars, unless the own name alone is longer.
        if (defaultName.endsWith("、")) {
            defaultName = defaultName.substring(0, defaultName.length() - 1);
        }
        return defaultName;
    }

    private void showSingleForwardDialog(final SelectedContactInfo selectedInfo) {
        // The dialog is rebuilt whenever a different selectedInfo is shown, so its name, portrait
        // and listener stay bound to the current target.
        if (singleForwardMessageDialog == null || singleForwardContactInfo != selectedInfo) {
            singleForwardContactInfo = selectedInfo;
            singleForwardMessageDialog = new ForwardMessageDialog(this);
            singleForwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
            singleForwardMessageDialog.setName(selectedInfo.getName());
            singleForwardMessageDialog.setPortraitUri(selectedInfo.getPortraitUrl());
            singleForwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
            singleForwardMessageDialog.setDefaultPortraitIcon(selectedInfo.getDefaultIcon());
            singleForwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Combine mode adds this target to the shared conversationList and hands the
                    // list to ForwardManager.
                    if (isCombineSend) {
                        Conversation conversation = new Conversation();
                        conversation.setTargetId(selectedInfo.getId());
                        conversation.setConversationType(selectedInfo.getConversationType());
                        conversationList.add(conversation);
                        startForwardCombineMessages(conversationList);
                    } else if (isSingleForward) {
                        String targetId = selectedInfo.getId();
                        Conversation.ConversationType conversationType = selectedInfo.getConversationType();
                        startForwardMessage(targetId, conversationType, forwardMessage);
                    } else {
                        String targetId = selectedInfo.getId();
                        Conversation.ConversationType conversationType = selectedInfo.getConversationType();
                        // 逐条转发，每条消息之间的间隔为TIME_DELAY
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int finalI = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(targetId, conversationType, forwardMessages.get(finalI));
                                }
                            }, i * TIME_DELAY);
                        }
                    }

                    Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                    setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
        }
        // Reuses the cached dialog when it is asked to show the same SelectedContactInfo instance
        // again.
        singleForwardMessageDialog.show();
    }

    /**
     * REMOVE_ITEMS ties the detail screen's result back to onActivityResult below.
     */
    @Override
    protected void onPickSummaryViewClick() {
        // Passes a copy, so the detail screen works on a snapshot rather than the live
        // selectedInfos list.
        ArrayList<SelectedContactInfo> selectedContactInfoList = new ArrayList<>();
        selectedContactInfoList.addAll(selectedInfos);
        Intent intent = new Intent(this, ForwardSelectedDetailActivity.class);
        intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
        intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedContactInfoList);
        startActivityForResult(intent, IntentRequestCode.REMOVE_ITEMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen started with REMOVE_ITEMS changes the
        // selection.
        if (resultCode == RESULT_OK
            && requestCode == IntentRequestCode.REMOVE_ITEMS) {
            // groupCount is rebuilt from scratch after the removals, so it is reset before
            // recounting.
            groupCount = 0;
            ArrayList<String> removed = data.getStringArrayListExtra(ForwardConst.REMOVED);
            // 移除已删除的联系人
            Iterator<SelectedContactInfo> iterator = selectedInfos.iterator();
            while (iterator.hasNext()) {
                SelectedContactInfo contactInfo = iterator.next();
                if (removed.contains(contactInfo.getId())) {
                    iterator.remove();
                }
            }
                // 重新统计群组数量
                for (SelectedContactInfo contactInfo : selectedInfos) {
                    // Only GROUP conversations are counted here.
                    if (contactInfo.getConversationType().equals(io.rong.imlib.model.Conversation.ConversationType.GROUP)) {
                        groupCount++;
                    }
                }
            // When no groups remain, the label is left as it was.
            if (groupCount > 0) {
                countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size())
                    + getString(R.string.rce_selected_groups_count, groupCount));
            }
        }
    }

    /**
     * 重写updateCountView
     * groupCount > 0 时展示 selectedContactsCount + selectedGroupsCount 的个数
     */
    @Override
    protected void updateCountView() {
        if (groupCount > 0) {
            // Staff count comes from PickManager's checked ids, and groups are appended from
            // groupCount.
            countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size())
                    + getString(R.string.rce_selected_groups_count, groupCount));
        } else {
            super.updateCountView();
        }
        // Runs on every count refresh, so newly checked staff get added to selectedInfos.
        updateSelectContact();
    }

    /**
     * Checked staff whose ids are not yet in selectedInfos are fetched and added as PRIVATE
     * targets when each fetch returns. Until then selectedInfos lags the picker. Entries for staff
     * who were later unchecked are dropped in onClickConfirmButton.
     */
    private void updateSelectContact() {
        selectedInfoId.clear();
        for (SelectedContactInfo selectedInfo : selectedInfos) {
            selectedInfoId.add(selectedInfo.getId());
        }
        for (String s : PickManager.getInstance().getCheckedStaffIds()) {
            if (!selectedInfoId.contains(s)) {
                UserTask.getInstance().getStaffInfo(s, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo data) {
                        SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                        selectedContactInfo.setName(data.getName());
                        selectedContactInfo.setId(data.getUserId());
                        selectedContactInfo.setPortraitUrl(data.getPortraitUrl());
                        selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                        selectedInfos.add(selectedContactInfo);
                    }
                });

            }
        }
    }

    @Override
    public void onBackClick() {
        // 隐藏已选联系人摘要栏
        hideSummaryLayout();

        handleBack();
    }

    /**
     * A fragment in the container returning true from onBackPressed consumes the event. The
     * activity handles back only when no such fragment exists or it returns false.
     */
    @Override
    public void onBackPressed() {
        // 交给fragment去处理事件
        boolean result = true;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isOnBackPressListener = fragment instanceof OnBackPressedListener;
        if (isOnBackPressListener) {
            result = !((OnBackPressedListener) fragment).onBackPressed();
        }

        if (result) {
            // 隐藏已选联系人摘要栏
            hideSummaryLayout();

            handleBack();
        }
    }

    private void hideSummaryLayout() {
        if (summaryLinearLayout.getVisibility() == View.VISIBLE) {
            summaryLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * RESULT_BACK returns the currently checked staff ids so the caller can restore the
     * selection.
     */
    private void handleBack() {
        // 返回被选中的联系人
        ArrayList<String> data = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ForwardConst.SELECTED_BACK, data);
        setResult(IntentRequestCode.RESULT_BACK, intent);
        finish();
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxStaffSelectedCount) {
        // The toast text is filled in with DEFAULT_MAX_FORWARD_COUNT.
        String tips = getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT);
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    private void startForwardMessage(String targetId, Conversation.ConversationType type, Message message) {
        // The original content object goes into a new Message addressed to the target, sent with
        // no push text, push data or callback.
        MessageContent messageContent = message.getContent();
        // Location content goes through the dedicated location send.
        if (messageContent instanceof LocationMessage) { // 位置消息
            Message content = Message.obtain(targetId, type, messageContent);
            IMTask.IMKitApi.sendLocationMessage(content, null, null, null);
        } else { // 其他消息，图片消息需已有远程地址
            Message content = Message.obtain(targetId, type, messageContent);
            if (messageContent instanceof ImageMessage) {
                // An image without a remote URI is skipped without sending anything.
                if (((ImageMessage) messageContent).getRemoteUri() != null) {
                    IMTask.IMKitApi.sendMessage(content, null, null,
                            (IRongCallback.ISendMediaMessageCallback) null);
                }
            } else {
                IMTask.IMKitApi.sendMessage(content, null, null,
                        (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    private void startForwardCombineMessages(ArrayList<Conversation> conversations) {
        // Combined forwarding is delegated to the IM kit's ForwardManager, with this activity and
        // the collected target conversations.
        ForwardManager.setForwardMessageResult(this, conversations);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky event posted in initialize, so a later subscriber does not receive
        // these messages again.
        Event.ForwardMessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(Event.ForwardMessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }
}

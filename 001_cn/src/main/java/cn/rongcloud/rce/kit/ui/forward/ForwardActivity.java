/*
 * Lets the user pick targets and forward to them one message, a list of messages or a combined
 * bundle. The targets can be recent conversations, search matches for robots, groups and staff, or
 * picks returned by other pickers. initRecyclerView shows the "new chat" and "select group" rows
 * and a divider at once, then asynchronously adds recent conversations enriched with group and
 * staff data, newest first. Typing in the title-bar search waits one second on a private
 * HandlerThread, then merges robot, group and staff matches into the adapter. In multi mode, row
 * taps toggle entries in selectedContactInfoMap and selectedItemIds, stopping at ten, and onResume
 * re-applies that map as check marks. A confirmed dialog sends through startForwardMessage or
 * hands conversations to ForwardManager, then finishes with FORWARD_SUCCESS.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.RongIM;
import io.rong.imkit.feature.forward.ForwardManager;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ForwardActivity extends BaseActivity {

    /**
     * Cap for selections made by tapping rows in multi mode, and the "limit" extra for the
     * multi-select picker and the exit-multi new-chat row. The check is size < 10, so the tenth
     * tap is accepted and the eleventh shows the exceed-limit toast.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * The message sent when SINGLE_FORWARD is true. showSendMessageDialog also tests its content
     * for a recall notice before sending anything.
     */
    private Message forwardMessage;
    /**
     * Read by handleConversations when it builds row listeners, so rows built later pick the
     * listener for the mode current at that moment.
     */
    private boolean isMulti = false;
    private boolean isFromMoment;
    /**
     * Points at the same list object that initRecyclerView handed to the adapter, so it also holds
     * the rows appended by the conversation callbacks.
     */
    private List<ForwardAdapter.ListItemModel> defaultModelList;
    private RelativeLayout containerView;
    private TextView selectedShowTextView, selectedConfirmTextView;
    private LinearLayout summaryLinearLayout;
    /**
     * Row models selected by tapping. The REMOVE_ITEMS result walks this set to clear check marks
     * on rows removed in the detail screen.
     */
    private HashSet<ForwardAdapter.ListItemModel> selectedItems;
    private ForwardAdapter adapter;
    /**
     * Held per instance of this activity. It is keyed by target id, which
     * keeps one entry per target. Insertion order is the order shown to the detail screen and the
     * multi-forward dialog. initData recreates it, and onDestroy clears it and sets it to null.
     */
    private LinkedHashMap<String, SelectedContactInfo> selectedContactInfoMap;
    /**
     * Static and kept in step with selectedContactInfoMap by every add and remove path.
     */
    private static HashSet<String> selectedItemIds;
    private boolean isFromGroupQRCode;
    private boolean isSingleForward;
    /**
     * Messages sent one by one when SINGLE_FORWARD is false. The intent extra replaces this
     * initial empty list in initData.
     */
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * Spacing in milliseconds between queued sends. Three messages to one target are posted at 0,
     * 300 and 600 ms.
     */
    private static final int TIME_DELAY = 300;
    /**
     * Reused buffer of target conversations for a combined send. Every confirm path clears it
     * before filling, so ForwardManager only receives the current targets.
     */
    private ArrayList<Conversation> conversationList = new ArrayList<>();
    /**
     * When true, every confirm path collects Conversation objects for ForwardManager instead of
     * calling startForwardMessage.
     */
    private boolean isCombineSend = false;
    /**
     * Passed unchanged to every picker this screen starts.
     */
    private ArrayList<Integer> msgIds = new ArrayList<>();
    private EditText searchEditText;
    /**
     * Bound to the "forwardSearch" thread by initWorkHandler. onDestroy sets it to null, and the
     * search callbacks return early when they find it null.
     */
    private Handler workHandler;
    HandlerThread handlerThread;
    /**
     * The pending search and its three result conversions are kept in fields so a new keystroke or
     * onDestroy can cancel them with removeCallbacks.
     */
    private Runnable searchKeyRunnable;
    private Runnable onSearchRobotSuccessRunnable;
    private Runnable onSearchGroupSuccessRunnable;
    private Runnable onSearchStaffSuccessRunnable;

    /**
     * Filled by the nested callbacks in initRecyclerView: group rows first, then private chats.
     * handleConversations then sorts the list in place.
     */
    private List<ConversationModel> recentConversations;

    /**
     * Per-target data for one row, used by both the recent-conversation loader and the search.
     * Search results leave sentTime at 0 and conversation null.
     */
    private class ConversationModel {
        private long sentTime;
        private Conversation.ConversationType conversationType;
        private String name;
        private String portraitUrl;
        private Conversation conversation;
        private String targetId;
        private int memberCnt =0;
        private GroupInfo.GroupType groupType;

        public ConversationModel() {
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }

    public boolean isMulti() {
        return isMulti;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_forward_contact);
        initData();
        initRecyclerView();
        initWorkHandler();
    }

    private void initWorkHandler() {
        // A dedicated looper thread for the delayed search and for turning search results into
        // models off the main thread. onDestroy quits it.
        handlerThread = new HandlerThread("forwardSearch");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void initData() {
        // Fresh, empty selection state for this instance. selectedItemIds is static, so assigning
        // a new set here also drops ids left by an earlier instance.
        selectedItems = new HashSet<>();
        selectedItemIds = new HashSet<>();
        selectedContactInfoMap = new LinkedHashMap<>();
        recentConversations = new ArrayList<>();

        containerView = findViewById(R.id.layout_select_forward_contact);
        RecyclerView recyclerView = findViewById(R.id.rv_select_forward_contact);
        summaryLinearLayout = findViewById(R.id.ll_selected_show_view);
        selectedShowTextView = findViewById(R.id.tv_selected_show_view);
        selectedConfirmTextView = findViewById(R.id.tv_selected_confirm);
        adapter = new ForwardAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Sets the summary bar's clickability, colors and count text from the still-empty map,
        // before any listener exists.
        setSelectedContactViewProperty();
        //已选模式下点击查看已选联系人详情
        selectedShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SelectedContactInfo> selectedLists = new ArrayList<>();
                selectedLists.addAll(selectedContactInfoMap.values());
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectedDetailActivity.class);
                intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedLists);
                // REMOVE_ITEMS returns the ids removed in the detail screen. onActivityResult
                // handles it.
                startActivityForResult(intent, IntentRequestCode.REMOVE_ITEMS);
            }
        });
        selectedConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is a LinkedHashMap, so with one entry the first key is its only key. A
                // single target gets the one-contact dialog; any other count gets the list dialog.
                if (selectedContactInfoMap.size() == 1) {
                    String key = (String) selectedContactInfoMap.keySet().toArray()[0];
                    SelectedContactInfo possibleMe = selectedContactInfoMap.get(key);
                    showSingleForwardDialog(possibleMe);
                } else {
                    showMultiForwardMessageDialog();
                }
            }
        });

        // These extras choose the send path. IS_COMBINE_SEND selects ForwardManager. Otherwise
        // SINGLE_FORWARD, default true, chooses forwardMessage over forwardMessages.
        // IS_FROM_MOMENT and IS_FROM_QRCODE_GROUP pick the send call inside startForwardMessage.
        Intent intent = getIntent();
        if (intent != null) {
            isFromMoment = intent.getBooleanExtra(ForwardConst.IS_FROM_MOMENT, false);
            isFromGroupQRCode = intent.getBooleanExtra(ForwardConst.IS_FROM_QRCODE_GROUP, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            isCombineSend = intent.getBooleanExtra(ForwardConst.IS_COMBINE_SEND, false);
            msgIds = intent.getIntegerArrayListExtra(ForwardConst.MSG_IDS);
        }

        // Must run after containerView is found above, because the watermark becomes its
        // background.
        setForwardWaterMark();
    }
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Cancel hides the keyboard and finishes without setting a result.
        final View customView = actionBar.setActionBar(R.layout.rce_activity_select_forward_contact_title_bar);
        View cancelTextView = customView.findViewById(R.id.tv_select_forward_contact_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                finish();
            }
        });
        final TextView multiSelect = customView.findViewById(R.id.tv_select_forward_contact_multi);
        multiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isMulti, swaps the button label, rewires every row through
                // refreshSelectRecyclerView and shows the summary bar only in multi mode.
                if (isMulti) {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_multi));
                    isMulti = false;
                    refreshSelectRecyclerView(isMulti);
                    summaryLinearLayout.setVisibility(View.GONE);
                } else {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_single));
                    isMulti = true;
                    refreshSelectRecyclerView(isMulti);
                    summaryLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText = customView.findViewById(R.id.ac_et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit cancels the pending search and any queued result
                // conversions, then schedules searchConversation 1000 ms later. Typing "abc"
                // quickly therefore runs one search, for "abc". Emptying the field schedules
                // nothing and leaves the current rows as they are.
                final String keyword = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    workHandler.removeCallbacks(searchKeyRunnable);
                    workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                    workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                    workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                    searchKeyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchConversation(keyword);
                        }
                    };

                    workHandler.postDelayed(searchKeyRunnable, 1000);
                }
            }
        });
    }

    private void searchConversation(String keyword) {
        // Shared by the three callbacks below. Each appends its matches and then publishes a copy
        // of everything gathered so far, so the shown results grow from one source to all three as
        // callbacks finish.
        List<ConversationModel> find = new ArrayList<>();
        //从数据库找机器人
        UserTask.getInstance().searchRobotFromDB(keyword, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<UserBasicInfo> userBasicInfos) {
                // A null result adds nothing. A null workHandler means onDestroy already ran, so
                // the callback stops there.
                if (userBasicInfos == null) {
                    return;
                }
                if (workHandler == null) {
                    return;
                }
                // Drops a robot conversion still queued from an earlier search before queueing
                // this one.
                workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
                onSearchRobotSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {
                        for (UserBasicInfo userBasicInfo : userBasicInfos) {
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setName(userBasicInfo.getName());
                            // The file transfer robot is shown under the localized file-transfer
                            // label instead of its stored name.
                            if (userBasicInfo.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                conversationModel.setName(getResources().getString(R.string.rce_file_transfer));
                            }
                            conversationModel.setPortraitUrl(!TextUtils.isEmpty(userBasicInfo.getPortraitUrl()) ? userBasicInfo.getPortraitUrl() : "");
                            conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                            conversationModel.setTargetId(userBasicInfo.getId());
                            find.add(conversationModel);
                        }
                        // Copied before leaving the work thread, so the UI pass gets a fixed list
                        // while later callbacks keep appending to find.
                        final List<ConversationModel> snapshot = new ArrayList<>(find);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSuccess(snapshot);
                            }
                        });
                    }
                };
                workHandler.post(onSearchRobotSuccessRunnable);
            }
        });
        //从数据库找群
        GroupTask.getInstance().searchGroupFromDb(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchGroupInfo> groups) {
                if (groups == null) {
                    return;
                }

                if (workHandler == null) {
                    return;
                }

                // Same pattern as the robot search: cancel a queued group conversion, then convert
                // on the work thread.
                workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
                onSearchGroupSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {

                        for (SearchGroupInfo searchGroupInfo : groups) {
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setName(searchGroupInfo.getGroupName());
                            conversationModel.setPortraitUrl(searchGroupInfo.getGroupPortraitUrl());
                            conversationModel.setMemberCnt(searchGroupInfo.getMemberCnt());
                            // Group search rows carry member count and group type so the adapter
                            // can render them like recent group rows.
                            conversationModel.setGroupType(GroupInfo.GroupType.valueOf(searchGroupInfo.getType()));
                            conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                            conversationModel.setTargetId(searchGroupInfo.getId());
                            find.add(conversationModel);
                        }
                        final List<ConversationModel> snapshot = new ArrayList<>(find);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSuccess(snapshot);
                            }
                        });
                    }
                };
                workHandler.post(onSearchGroupSuccessRunnable);
            }
        });

        //从服务器找人
        UserTask.getInstance().searchStaffByKeywordFromServer(keyword, "", -1, -1, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchStaffInfo> staffInfos) {
                if (staffInfos == null) {
                    return;
                }

                if (workHandler == null) {
                    return;
                }
                // Staff matches come from the server search. They are converted like robots but
                // without the file-transfer rename.
                workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
                onSearchStaffSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {

                        for (SearchStaffInfo staffInfo : staffInfos) {
                            ConversationModel conversationModel = new ConversationModel();
                            conversationModel.setName(staffInfo.getName());
                            conversationModel.setPortraitUrl(!TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? staffInfo.getPortraitUrl() : "");
                            conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                            conversationModel.setTargetId(staffInfo.getId());
                            find.add(conversationModel);
                        }
                        final List<ConversationModel> snapshot = new ArrayList<>(find);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               searchSuccess(snapshot);
                            }
                        });
                    }
                };
                workHandler.post(onSearchStaffSuccessRunnable);
            }
        });
    }

    /**
     * Builds rows off the main thread. A call on the main looper re-posts itself to
     * ThreadManager's work thread and returns, so the second pass runs handleConversations there.
     * The finished rows go to the adapter on the UI thread, and the adapter is handed only these
     * search rows.
     */
    private void searchSuccess(List<ConversationModel> find) {
        //搜索的结果回调
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            //运行在主线程
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    searchSuccess(find);
                }
            });
            return;
        }

        final List<ForwardAdapter.ListItemModel> models = handleConversations(find);

        // Marks search rows whose id is already selected, so check marks survive between searches.
        // handleConversations only creates RecentContactModel rows, so the cast holds. With
        // selection {u1, g2} and results [u1, u3], only u1 is checked.
        if (selectedContactInfoMap != null && selectedContactInfoMap.size() > 0 && models != null && models.size() > 0) {
            //先遍历已选联系人列表
            for (SelectedContactInfo s : selectedContactInfoMap.values()) {
                //把搜索结果转化的model列表和已选联系人逐个比较
                for (int j = 0; j < models.size(); j++) {
                    if (models.get(j).getId().equals(s.getId())) {
                        ForwardAdapter.RecentContactModel r = (ForwardAdapter.RecentContactModel) models.get(j);
                        r.setChecked(true);
                    }
                }
            }
        }
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.setModelList(models);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void initRecyclerView() {
        // modelList becomes the adapter list and defaultModelList right away. The callbacks below
        // append recent rows to this same list later.
        List<ForwardAdapter.ListItemModel> modelList = new ArrayList<>();

        ForwardAdapter.DividerModel dividerModel = new ForwardAdapter.DividerModel();
        // The new-chat row opens the contact picker in create-new-chat mode, passing every forward
        // flag and a "limit" of 3000.
        ForwardAdapter.SelectModel createNewChatModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                intent.putExtra("limit", 3000);
                intent.putExtra("selfCheckFlag", 1);
                intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                // FORWARD_NEW_CONTACT shares the combined-send handling with FORWARD_GROUP in
                // onActivityResult.
                startActivityForResult(intent, IntentRequestCode.FORWARD_NEW_CONTACT);
            }
        });
        // The select-group row opens the group picker. It passes the same forward flags so that
        // picker can send or return conversations.
        ForwardAdapter.SelectModel selectGroupModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_select_group), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);

                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                // FORWARD_GROUP: the group picker returns target conversations for a combined
                // send.
                startActivityForResult(intent, IntentRequestCode.FORWARD_GROUP);
            }
        });

        modelList.add(createNewChatModel);
        modelList.add(selectGroupModel);

        modelList.add(dividerModel);

        // The recent list only fills when the result is non-empty. On error or an empty list, only
        // the two fixed rows and the divider stay.
        IMTask.IMKitApi.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    List<String> groupIds = new ArrayList<>();
                    List<String> userIds = new ArrayList<>();
                    // Group ids go to the group lookup. Every other conversation except the
                    // approval robot's private chat goes to the staff lookup.
                    for (Conversation conversation : conversations) {
                        if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                            groupIds.add(conversation.getTargetId());
                        } else if (!(conversation.getConversationType() == Conversation.ConversationType.PRIVATE && conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()))) {
                            userIds.add(conversation.getTargetId());
                        }

                    }
                    //从数据库取群组的基本信息
                    GroupTask.getInstance().getGroupBaseInfosFromDb(groupIds, new SimpleResultCallback<List<GroupInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(final List<GroupInfo> groups) {
                            //取到群组信息后，再取人员
                            for (Conversation conversation : conversations) {
                                ConversationModel conversationModel = new ConversationModel();
                                conversationModel.setConversation(conversation);
                                //群组
                                if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                    conversationModel.setSentTime(conversation.getSentTime());
                                    conversationModel.setMemberCnt(getMemberCount(conversation.getTargetId(), groups));
                                    conversationModel.setName(getGroupName(conversation.getTargetId(), groups));
                                    String url = getGroupPortraitUrl(conversation.getTargetId(), groups);
                                    // When the DB has no portrait, PortraitUtils supplies a URI
                                    // that is also written back to the local group record. If that
                                    // URI is null too, the row keeps a null URL and
                                    // handleConversations falls back later.
                                    if (TextUtils.isEmpty(url)) {
                                        Uri uri = PortraitUtils.getGroupPortraitUri(conversation.getTargetId());
                                        if (uri != null) {
                                            url = uri.toString();
                                        } else {
                                            url = null;
                                        }
                                        // 更新本地群组小头像
                                        if (url != null) {
                                            GroupTask.getInstance().updateLocalGroupPortrait(conversation.getTargetId(), url);
                                        }
                                    }
                                    conversationModel.setPortraitUrl(url);

                                    conversationModel.setConversationType(Conversation.ConversationType.GROUP);
                                    conversationModel.setTargetId(conversation.getTargetId());
                                    if (getGroupInfoById(conversation.getTargetId(), groups) != null) {
                                        conversationModel.setGroupType(getGroupInfoById(conversation.getTargetId(), groups).getType());
                                    }
                                    // Only groups that got a name from the DB lookup are kept.
                                    if (conversationModel.getConversationType() == Conversation.ConversationType.GROUP && !TextUtils.isEmpty(conversationModel.getName())) {
                                        ConversationModel c = conversationModel;
                                        recentConversations.add(c);
                                    } else if (conversationModel.getConversationType() != Conversation.ConversationType.GROUP) {
                                        ConversationModel c = conversationModel;
                                        recentConversations.add(c);
                                    }

                                }
                            }
                            UserTask.getInstance().getStaffInfoList(userIds, new SimpleResultCallback<List<StaffInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                                    // Second pass. A private chat is skipped if it belongs to the
                                    // approval robot, or to a local robot or application user
                                    // other than the file transfer robot. Conversations of other
                                    // types pass the filter but add nothing, because only the
                                    // PRIVATE branch adds a row.
                                    String fileTransferId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                    for (Conversation conversation : conversations) {
                                        UserBasicInfo userBasicInfo = UserTask.getInstance().getRobotUserInfoFromDb(conversation.getTargetId());
                                        if (!(conversation.getConversationType() == Conversation.ConversationType.PRIVATE && (conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())
                                                || userBasicInfo != null && (userBasicInfo.getUserType() == UserType.ROBOT || userBasicInfo.getUserType() == UserType.APPLICATION) && !userBasicInfo.getId().equals(fileTransferId)))) {
                                            ConversationModel conversationModel = new ConversationModel();
                                            conversationModel.setConversation(conversation);
                                            if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                                conversationModel.setSentTime(conversation.getSentTime());
                                                conversationModel.setConversationType(Conversation.ConversationType.PRIVATE);
                                                conversationModel.setTargetId(conversation.getTargetId());
                                                //文件传输助手
                                                if (conversation.getTargetId().equals(fileTransferId)) {
                                                    // Name and portrait come from the robot DB record.
                                                    // Without that record both stay null, and
                                                    // handleConversations tries cached user info for the
                                                    // portrait.
                                                    if (userBasicInfo != null && userBasicInfo.getId().equals(fileTransferId)) {
                                                        conversationModel.setName(userBasicInfo.getName());
                                                        conversationModel.setPortraitUrl(userBasicInfo.getPortraitUrl());
                                                    }
                                                } else {
                                                    // Fallback order for name and portrait: the fetched
                                                    // staff list, then the local staff DB. A still-empty
                                                    // portrait becomes a generated default avatar keyed
                                                    // by the listed name and the target id.
                                                    String name = getUserName(conversation.getTargetId(), staffInfos);
                                                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(conversation.getTargetId());
                                                    if (TextUtils.isEmpty(name) && staffInfo != null) {
                                                        name = staffInfo.getName();
                                                    }
                                                    conversationModel.setName(name);
                                                    String portraitUrl = getUserPortraitUrl(conversation.getTargetId(), staffInfos);
                                                    if (TextUtils.isEmpty(portraitUrl) && staffInfo != null) {
                                                        portraitUrl = staffInfo.getPortraitUrl();
                                                    }
                                                    if (TextUtils.isEmpty(portraitUrl)) {
                                                        portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(getUserName(conversation.getTargetId(), staffInfos), conversation.getTargetId());
                                                    }
                                                    conversationModel.setPortraitUrl(portraitUrl);
                                                }
                                                recentConversations.add(conversationModel);
                                            }
                                        }
                                    }
                                    // handleConversations sorts recentConversations in place,
                                    // newest first, and builds listeners for the current isMulti.
                                    // The rows are appended after the divider.
                                    List<ForwardAdapter.ListItemModel> models = handleConversations(recentConversations);
                                    if (models != null) {
                                        modelList.addAll(models);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        defaultModelList = modelList;

        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the list in place by sentTime, oldest first, via the stack-based quickSort. An empty
     * or one-element list gives end <= start, and nothing is done.
     */
    private void sortConversationList(List<ConversationModel> conversationModelList) {
        int start = 0, end = conversationModelList.size() - 1;
        quickSort(conversationModelList, start, end);
        return;
    }

    /**
     * Iterative quicksort. The stack holds pending (low, high) ranges, pushed high first so low
     * pops first. Each partition puts the pivot in its final index, and only sub-ranges with at
     * least two elements are pushed back.
     */
    private void quickSort(List<ConversationModel> list, int low, int high) {
        // 辅助栈
        LinkedList stack = new LinkedList<Integer>();
        // 初始数据入栈
        if (low < high) {
            stack.push(high); // 先入栈high
            stack.push(low); // 后入栈low
            while (!stack.isEmpty()) {
                // 弹出
                low = (int) stack.pop();
                high = (int) stack.pop();
                // 比较，分割
                int index = partition(list, low, high);
                // 判断是否大于最小位，小于入栈
                if (low < index - 1) {
                    stack.push(index - 1);
                    stack.push(low);
                }
                // 判断是否小于最大位，大于入栈
                if (high > index + 1) {
                    stack.push(high);
                    stack.push(index + 1);
                }
            }
        }
    }

    private void setForwardWaterMark() {
        // The background watermark is drawn only when the feature flag is on; otherwise the
        // container keeps its layout background.
        boolean enableWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        if (enableWaterMark) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * Hole-filling partition around the first element. From the right it moves an element <= pivot
     * into the hole; from the left an element >= pivot into the new hole. Times [5,3,8]: end stops
     * at 3, list[0]=3, start moves to 1 and meets end, and the pivot lands at 1, giving [3,5,8]
     * and index 1.
     */
    private int partition(List<ConversationModel> list, int start, int end) {
        ConversationModel zeroElem = list.get(start);
        while (start < end) {
            while (start < end) {
                if (list.get(end).getSentTime() <= zeroElem.getSentTime()) {
                    break;
                }
                end--;
            }
            list.set(start, list.get(end));
            while (start < end) {
                if (list.get(start).getSentTime() >= zeroElem.getSentTime()) {
                    break;
                }
                start++;
            }
            list.set(end, list.get(start));
        }
        list.set(start, zeroElem);
        return start;
    }

    /**
     * Turns ConversationModels into RecentContactModel rows. It sorts the input list itself, so
     * callers see their list reordered. An empty or null input returns an empty list.
     */
    private List<ForwardAdapter.ListItemModel> handleConversations(List<ConversationModel> conversations) {

        List<ForwardAdapter.ListItemModel> models = new ArrayList<>();
        if (conversations == null || conversations.size() == 0) {
            return models;
        }
        //根据时间排序
        Collections.sort(conversations, new Comparator<ConversationModel>() {
            @Override
            public int compare(ConversationModel o1, ConversationModel o2) {
                return Long.compare(o2.sentTime, o1.sentTime);
            }
        });

        for (ConversationModel conversationModel : conversations) {
            String name = conversationModel.getName();
            // Portrait fallback: the model's URL, then a non-empty portrait from
            // RongUserInfoManager's cached user, otherwise "".
            String portraitUrl = "";
            if (!TextUtils.isEmpty(conversationModel.getPortraitUrl())) {
                portraitUrl = conversationModel.getPortraitUrl();
            } else if (RongUserInfoManager.getInstance().getUserInfo(conversationModel.getTargetId()) != null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationModel.getTargetId());
                if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    portraitUrl = userInfo.getPortraitUri().toString();
                }
            }
            final String finalPortraitUrl = portraitUrl;

            final ForwardAdapter.RecentContactModel recentContactModel = new ForwardAdapter.RecentContactModel();
            GroupInfo.GroupType groupType = conversationModel.getGroupType();
            recentContactModel.setConversationType(conversationModel.getConversationType());
            recentContactModel.setName(name);
            recentContactModel.setId(conversationModel.getTargetId());
            recentContactModel.setPortraitUri(finalPortraitUrl);
            recentContactModel.setGroupType(groupType);
            // The listener is fixed when the row is built. Rows built while isMulti is true toggle
            // selection; others open a send dialog. refreshSelectRecyclerView rewires them when
            // the mode changes.
            if (isMulti) {
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deselecting removes the id from all three selection structures before
                        // the check mark is cleared and the summary recounted.
                        if (selectedContactInfoMap.keySet().contains(recentContactModel.getId())) {
                            selectedItemIds.remove(recentContactModel.getId());
                            selectedItems.remove(recentContactModel);
                            selectedContactInfoMap.remove(recentContactModel.getId());
                            setSelectedContactViewProperty();
                            //取消选中
                            recentContactModel.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A new selection is stored as a ForwardContactInfo copying the row's
                            // display data, keyed by target id, so a second tap on the same id
                            // hits the remove branch.
                            if (selectedContactInfoMap.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                selectedItemIds.add(recentContactModel.getId());
                                selectedItems.add(recentContactModel);
                                recentContactModel.setChecked(true);
                                ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                forwardContactInfo.setId(recentContactModel.getId());
                                forwardContactInfo.setPortraitUrl(recentContactModel.getPortraitUri());
                                forwardContactInfo.setName(recentContactModel.getName());
                                forwardContactInfo.setConversationType(recentContactModel.getConversationType());
                                forwardContactInfo.setDefaultIcon(recentContactModel.getDefaultIcon());
                                forwardContactInfo.setGroupType(recentContactModel.getGroupType());
                                selectedContactInfoMap.put(recentContactModel.getId(), forwardContactInfo);
                                setSelectedContactViewProperty();
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ForwardActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            } else {
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //首先判断是否为群组
                        if (recentContactModel.getConversationType() == Conversation.ConversationType.GROUP) {
                            showSendMessageDialog(name, finalPortraitUrl, recentContactModel, conversationModel);
                        } else {
                            UserTask.getInstance().getStaffInfo(recentContactModel.getId(), new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                    if (!staffInfo.isExecutive()) {
                                        showSendMessageDialog(name, finalPortraitUrl, recentContactModel, conversationModel);
                                    }
                                }
                            });


                        }
                    }
                });
            }
            models.add(recentContactModel);
        }
        return models;
    }


    /**
     * One-target confirm dialog used by rows from handleConversations. The file transfer robot
     * gets its fixed icon and label; other targets resolve a portrait first.
     */
    private void showSendMessageDialog(String name, String finalPortraitUrl, ForwardAdapter.RecentContactModel recentContactModel, ConversationModel conversationModel) {
        Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        if (Objects.equals(FeatureConfigManager.getInstance().getFileTransferRobotId(), conversationModel.targetId)) {
            forwardMessageDialog.setPortraitIcon(R.drawable.rce_file_help);
            forwardMessageDialog.setName(getString(R.string.rce_file_transfer));
        } else {
            forwardMessageDialog.setName(name);
            // A group row without a URL tries the cached group portrait. If there is none, it asks
            // GroupTask to generate one and sets it when the callback arrives, with "" for a null
            // URI.
            if (TextUtils.isEmpty(finalPortraitUrl) && recentContactModel.getConversationType() == Conversation.ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(recentContactModel.getId());
                if (group != null && group.getPortraitUri() != null && !TextUtils.isEmpty(group.getPortraitUri().toString())) {
                    forwardMessageDialog.setPortraitUri(group.getPortraitUri().toString());
                } else {
                    GroupTask.getInstance().generateAndRefreshGroupPortrait(recentContactModel.getId(), new SimpleResultCallback<Uri>() {
                        @Override
                        public void onSuccessOnUiThread(Uri uri) {
                            forwardMessageDialog.setPortraitUri(uri == null ? "" : uri.toString());
                        }
                    });
                }
            } else {
                forwardMessageDialog.setPortraitUri(finalPortraitUrl);
            }
            forwardMessageDialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
        }
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // A recall notice is never sent. The screen just closes with FORWARD_SUCCESS.
                if (forwardMessage != null && forwardMessage.getContent() instanceof RecallNotificationMessage) {
                    setResult(IntentRequestCode.FORWARD_SUCCESS);
                    finish();
                    return;
                }
                // A combined send goes to ForwardManager with a one-element conversation list.
                if (isCombineSend) {
                    conversationList.clear();
                    Conversation conversation = new Conversation();
                    conversation.setTargetId(conversationModel.getTargetId());
                    conversation.setConversationType(conversationModel.getConversationType());
                    conversationList.add(conversation);
                    startForwardCombineMessages(conversationList);
                } else {
                    if (isSingleForward) {
                        startForwardMessage(conversationModel.getTargetId(), conversationModel.getConversationType(), forwardMessage);
                    } else {
                        // Each message of the list is posted i * 300 ms after the tap, to
                        // TaskManager's background handler rather than workHandler.
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int finalPosition = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(conversationModel.getTargetId(), conversationModel.getConversationType(), forwardMessages.get(finalPosition));
                                }
                            }, i * TIME_DELAY);
                        }

                    }
                }
                // The queued sends sit on TaskManager's handler, which onDestroy does not touch,
                // so they are still pending after finish().
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        // When no URL was known, a default avatar is generated asynchronously. It can replace a
        // group portrait set by the branch above once it arrives.
        if (TextUtils.isEmpty(finalPortraitUrl)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(conversationModel.getName(), conversationModel.getTargetId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String uri) {
                    forwardMessageDialog.setPortraitUri(uri);
                }
            });
        }

        forwardMessageDialog.show();
    }

    /**
     * Combined sends are delegated entirely to ForwardManager with this activity and the target
     * list.
     */
    private void startForwardCombineMessages(ArrayList<Conversation> conversationList) {
        ForwardManager.setForwardMessageResult(ForwardActivity.this, conversationList);
    }

    /**
     * Set by refreshSelectRecyclerView when the current list has at least one SelectModel row. It
     * decides whether index 0 is removed or re-inserted.
     */
    boolean isExistSelectModel = false;

    /**
     * Rewires the rows in place for the new mode. Entering multi mode removes the first row,
     * relabels the remaining select row as "more contacts", clears the selection and makes rows
     * toggle. Leaving it restores the group picker label, the send dialogs and the new-chat row at
     * index 0.
     */
    private void refreshSelectRecyclerView(boolean isSelected) {
        isExistSelectModel = false;
        List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        if (modelList == null) {
            return;
        }
        for (ForwardAdapter.ListItemModel listItemModel : modelList) {
            if (listItemModel instanceof ForwardAdapter.SelectModel) {
                isExistSelectModel = true;
            }
        }
        if (isSelected) {
            if (isExistSelectModel) {
                // Index 0 holds the create-new-chat row, placed there by initRecyclerView or by
                // the exit-multi branch below.
                modelList.remove(0);
            }
            for (final ForwardAdapter.ListItemModel listItemModel : modelList) {
                if (listItemModel instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel selectModel = (ForwardAdapter.SelectModel) listItemModel;
                    selectModel.setName(getString(R.string.rce_select_forward_more_contact));
                    selectModel.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker receives plain SelectedContactInfo copies with name, id,
                            // portrait URL and type only; default icon and group type are not
                            // carried.
                            ArrayList<SelectedContactInfo> selectedLists = new ArrayList<>();
                            for (SelectedContactInfo selectedContactInfo : selectedContactInfoMap.values()) {
                                SelectedContactInfo s = new SelectedContactInfo();
                                s.setName(selectedContactInfo.getName());
                                s.setId(selectedContactInfo.getId());
                                s.setPortraitUrl(selectedContactInfo.getPortraitUrl());
                                s.setConversationType(selectedContactInfo.getConversationType());
                                selectedLists.add(s);
                            }

                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                            intent.putExtra(ForwardConst.IS_MULTI_SELECT, true);
                            intent.putExtra(ForwardConst.CREATE_NEW_CHAT, false);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                            intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                            intent.putExtra("selfCheckFlag", 2);
                            intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, selectedLists);
                            intent.putExtra("from", From.FORWARD_SELECT.getFrom());
                            // TO_FORWARD_SELECT_ACTIVITY returns the ids picked in the contact
                            // picker, with result code RESULT_BACK.
                            startActivityForResult(intent, IntentRequestCode.TO_FORWARD_SELECT_ACTIVITY);
                        }
                    });
                } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                    // Every recent row is unchecked. The selection map is cleared inside this
                    // loop, once per recent row.
                    final ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                    recentContactModel.setChecked(false);
                    if (selectedContactInfoMap != null) {
                        selectedContactInfoMap.clear();
                    }
                    setSelectedContactViewProperty();
                    // Same toggle logic as the multi-mode listener in handleConversations,
                    // including the limit of ten.
                    recentContactModel.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedContactInfoMap.keySet().contains(listItemModel.getId())) {
                                selectedItemIds.remove(listItemModel.getId());
                                selectedItems.remove(listItemModel);
                                selectedContactInfoMap.remove(listItemModel.getId());
                                setSelectedContactViewProperty();
                                //取消选中
                                ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (selectedContactInfoMap.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                    selectedItemIds.add(listItemModel.getId());
                                    selectedItems.add(listItemModel);
                                    ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(true);
                                    ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                                    forwardContactInfo.setId(listItemModel.getId());
                                    forwardContactInfo.setPortraitUrl(((ForwardAdapter.RecentContactModel) listItemModel).getPortraitUri());
                                    forwardContactInfo.setName(((ForwardAdapter.RecentContactModel) listItemModel).getName());
                                    forwardContactInfo.setConversationType(((ForwardAdapter.RecentContactModel) listItemModel).getConversationType());
                                    forwardContactInfo.setDefaultIcon(((ForwardAdapter.RecentContactModel) listItemModel).getDefaultIcon());
                                    forwardContactInfo.setGroupType(((ForwardAdapter.RecentContactModel) listItemModel).getGroupType());
                                    selectedContactInfoMap.put(listItemModel.getId(), forwardContactInfo);
                                    setSelectedContactViewProperty();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(ForwardActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Leaving multi mode: the select row opens the group picker again, and each recent row
            // opens a one-target send dialog.
            for (ForwardAdapter.ListItemModel listItemModel : modelList) {
                if (listItemModel instanceof ForwardAdapter.SelectModel) {
                    ForwardAdapter.SelectModel selectModel = (ForwardAdapter.SelectModel) listItemModel;
                    selectModel.setName(getString(R.string.rce_select_forward_select_group));
                    selectModel.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                            intent.putExtra(ForwardConst.IS_FORWARD, true);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                            intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                            intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                            intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                            startActivityForResult(intent, IntentRequestCode.FORWARD_GROUP);
                        }
                    });
                } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                    final ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                    recentContactModel.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
                            forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
                            forwardMessageDialog.setName(recentContactModel.getName());
                            forwardMessageDialog.setPortraitUri(recentContactModel.getPortraitUri());
                            forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                            forwardMessageDialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
                            forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    // The send branches match showSendMessageDialog: one combined
                                    // call, one message, or the list spaced by TIME_DELAY.
                                    if (isCombineSend) {
                                        conversationList.clear();
                                        Conversation conversation = new Conversation();
                                        conversation.setTargetId(recentContactModel.getId());
                                        conversation.setConversationType(recentContactModel.getConversationType());
                                        conversationList.add(conversation);
                                        startForwardCombineMessages(conversationList);
                                    } else {
                                        if (isSingleForward) {
                                            startForwardMessage(recentContactModel.getId(), recentContactModel.getConversationType(), forwardMessage);
                                        } else {
                                            for (int i = 0; i < forwardMessages.size(); i++) {
                                                final int finalPosition = i;
                                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startForwardMessage(recentContactModel.getId(), recentContactModel.getConversationType(), forwardMessages.get(finalPosition));
                                                    }
                                                }, i * TIME_DELAY);
                                            }
                                        }
                                    }
                                    Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                    setResult(IntentRequestCode.FORWARD_SUCCESS);
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClicked() {

                                }
                            });
                            forwardMessageDialog.show();
                        }
                    });
                }
            }
            // The rebuilt new-chat row passes a "limit" of DEFAULT_MAX_FORWARD_COUNT (10), where
            // the row built in initRecyclerView passes 3000.
            ForwardAdapter.SelectModel createNewChatModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                    intent.putExtra(ForwardConst.IS_FORWARD, true);
                    intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                    intent.putExtra(ForwardConst.IS_COMBINE_SEND, isCombineSend);
                    intent.putIntegerArrayListExtra(ForwardConst.MSG_IDS, msgIds);
                    intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                    intent.putExtra("selfCheckFlag", 1);
                    intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                    intent.putExtra("from", From.FORWARD_SELECT_SINGLE.getFrom());
                    startActivityForResult(intent, IntentRequestCode.FORWARD_NEW_CONTACT);
                }
            });
            // The row is re-inserted only when a select row exists, matching the removal at index
            // 0 when entering multi mode.
            if (isExistSelectModel) {
                modelList.add(0, createNewChatModel);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Confirm dialog for zero or several selected targets. The list it shows and sends to is a
     * snapshot of the map's values taken when the dialog opens.
     */
    private void showMultiForwardMessageDialog() {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        List<String> ids = new ArrayList<>();
        ids.add(IMTask.IMLibApi.getCurrentUserId());
        ids.addAll(selectedContactInfoMap.keySet());
        final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
        selectedContactList.addAll(selectedContactInfoMap.values());
        forwardMessageDialog.setSelectedContactInfoList(selectedContactList);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                conversationList.clear();
                int i = 0;
                for (final SelectedContactInfo selectedContactInfo : selectedContactList) {
                    final Conversation.ConversationType type;

                    final String id;
                    // A ForwardContactInfo from a row tap and a plain SelectedContactInfo from a
                    // picker result both supply type and id here.
                    if (selectedContactInfo instanceof ForwardContactInfo) {
                        ForwardContactInfo forwardContactInfo = (ForwardContactInfo) selectedContactInfo;
                        type = forwardContactInfo.getConversationType();
                        id = forwardContactInfo.getId();
                    } else {
                        type = selectedContactInfo.getConversationType();
                        id = selectedContactInfo.getId();
                    }
                    if (isCombineSend) {

                        Conversation conversation = new Conversation();
                        conversation.setTargetId(id);
                        conversation.setConversationType(type);
                        conversationList.add(conversation);
                    } else {
                        // Single message: contact i is sent at i * 300 ms, so three contacts go at
                        // 0, 300 and 600 ms.
                        if (isSingleForward) {
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(id, type, forwardMessage);
                                }
                            }, i * TIME_DELAY);
                        } else {
                            // Message list: contact i starts at n * 300 * i ms for n messages,
                            // then posts its messages at j * 300 ms from there. With 2 contacts
                            // and 3 messages, contact 0 sends at 0, 300 and 600 ms and contact 1
                            // at 900, 1200 and 1500 ms.
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < forwardMessages.size(); j++) {
                                        final int finalPosition = j;
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startForwardMessage(id, type, forwardMessages.get(finalPosition));
                                            }
                                        }, j * TIME_DELAY);
                                    }
                                }
                            }, forwardMessages.size() * TIME_DELAY * i);

                        }
                        // i only advances on the non-combined path, the only one that uses it for
                        // delays.
                        i++;
                    }
                }

                // A combined send makes a single ForwardManager call for all selected
                // conversations after the loop.
                if (isCombineSend) {
                    startForwardCombineMessages(conversationList);
                }
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        forwardMessageDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REMOVE_ITEMS removes the ids returned from the detail screen. FORWARD_GROUP,
        // FORWARD_NEW_CONTACT and TO_FORWARD_SELECT_ACTIVITY pass the picked conversations on for
        // a combined send. RESULT_BACK from TO_FORWARD_SELECT_ACTIVITY merges the picker's
        // choices. FORWARD_SUCCESS_RETURN and FORWARD_RECALL_BACK close this screen with
        // FORWARD_SUCCESS and RESULT_OK respectively.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentRequestCode.REMOVE_ITEMS) {
                // Ids absent from the map are skipped. For each removed id, the matching rows in
                // selectedItems lose their check mark.
                ArrayList<String> removeIds = data.getStringArrayListExtra(ForwardConst.REMOVED);
                for (String id : removeIds) {
                    if (selectedContactInfoMap.keySet().contains(id)) {
                        selectedItemIds.remove(id);
                        selectedContactInfoMap.remove(id);
                        setSelectedContactViewProperty();
                        //取消已移除联系人的选中状态
                        for (ForwardAdapter.ListItemModel listItemModel : selectedItems) {
                            if (listItemModel.getId().equals(id)) {
                                ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }
                }
            } else if ((requestCode == IntentRequestCode.FORWARD_GROUP || requestCode == IntentRequestCode.FORWARD_NEW_CONTACT || requestCode == IntentRequestCode.TO_FORWARD_SELECT_ACTIVITY)) {
                if (isCombineSend) {
                    // The pickers return the chosen targets under the "conversations" extra.
                    // Nothing is done here unless isCombineSend is set.
                    ArrayList<Conversation> conversationList = data.getParcelableArrayListExtra("conversations");
                    startForwardCombineMessages(conversationList);
                }
            }

        } else if (resultCode == IntentRequestCode.RESULT_BACK) {
            if (requestCode == IntentRequestCode.TO_FORWARD_SELECT_ACTIVITY) {
                // Merges picker results. Private entries missing from the returned ids are
                // dropped, while groups are kept. Each returned id is put as a bare PRIVATE entry,
                // then upgraded to a full ForwardContactInfo if a visible row matches. Map {A,
                // G(group)} with result [B] becomes {G, B}.
                ArrayList<String> selectedIds = data.getStringArrayListExtra(ForwardConst.SELECTED_BACK);
                Iterator<SelectedContactInfo> iterator = selectedContactInfoMap.values().iterator();
                while (iterator.hasNext()) {
                    SelectedContactInfo info = iterator.next();
                    if (info.getConversationType() == Conversation.ConversationType.PRIVATE && !selectedIds.contains(info.getId())) {
                        selectedItemIds.remove(info.getId());
                        iterator.remove();
                    }
                }
                for (String id : selectedIds) {
                    SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                    selectedContactInfo.setId(id);
                    selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                    selectedContactInfoMap.put(id, selectedContactInfo);
                }
                // Visible private rows are re-checked or unchecked to match the returned ids.
                // Their map entries get the row's name and portrait, or are removed.
                List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
                for (ForwardAdapter.ListItemModel listItemModel : modelList) {
                    if (listItemModel instanceof ForwardAdapter.RecentContactModel && ((ForwardAdapter.RecentContactModel) listItemModel).getConversationType() == Conversation.ConversationType.PRIVATE) {
                        ForwardAdapter.RecentContactModel r = (ForwardAdapter.RecentContactModel) listItemModel;
                        if (selectedIds.contains(listItemModel.getId())) {
                            //表示选中
                            r.setChecked(true);
                            selectedItemIds.add(r.getId());
                            ForwardContactInfo forwardContactInfo = new ForwardContactInfo();
                            forwardContactInfo.setId(r.getId());
                            forwardContactInfo.setPortraitUrl(r.getPortraitUri());
                            forwardContactInfo.setName(r.getName());
                            forwardContactInfo.setConversationType(r.getConversationType());
                            forwardContactInfo.setDefaultIcon(r.getDefaultIcon());
                            forwardContactInfo.setGroupType(r.getGroupType());
                            selectedContactInfoMap.put(r.getId(), forwardContactInfo);
                        } else {
                            //表示未选中
                            r.setChecked(false);
                            selectedItemIds.remove(r.getId());
                            selectedContactInfoMap.remove(r.getId());

                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == IntentRequestCode.FORWARD_SUCCESS_RETURN) {
            setResult(IntentRequestCode.FORWARD_SUCCESS);
            finish();
        } else if (resultCode == IntentRequestCode.FORWARD_RECALL_BACK) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs every row's check mark with selectedContactInfoMap. Selections changed in
        // other screens are shown on return, and the summary bar is recounted.
        super.onResume();
        List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        for (ForwardAdapter.ListItemModel listItemModel : modelList) {
            if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                ForwardAdapter.RecentContactModel r = (ForwardAdapter.RecentContactModel) listItemModel;
                //将已选联系人列表中和modelLIst相匹配的更新
                if (selectedContactInfoMap.keySet().contains(listItemModel.getId())) {
                    r.setChecked(true);
                } else {
                    r.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();

        setSelectedContactViewProperty();
    }

    @Override
    protected void onDestroy() {
        // Clearing and nulling the map affects only this instance, because the field is not
        // shared.
        super.onDestroy();
        if (selectedContactInfoMap != null) {
            selectedContactInfoMap.clear();
            selectedContactInfoMap = null;
        }
        // Pending search work is removed before the looper quits. workHandler is nulled afterwards
        // so result callbacks that arrive later stop at their null checks.
        if (handlerThread != null) {
            workHandler.removeCallbacks(searchKeyRunnable);
            workHandler.removeCallbacks(onSearchRobotSuccessRunnable);
            workHandler.removeCallbacks(onSearchGroupSuccessRunnable);
            workHandler.removeCallbacks(onSearchStaffSuccessRunnable);
            handlerThread.quit();
            handlerThread = null;
        }
        if (workHandler != null){
            workHandler = null;
        }

    }

    /**
     * Linear scan by user id; the first match wins and null means not found. getUserPortraitUrl
     * below scans the same way.
     */
    private String getUserName(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getName();
            }
        }
        return null;
    }

    private String getUserPortraitUrl(String targetId, List<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(targetId)) {
                return staffInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Group lookups scan by group id and return 0 or null when the id is not among the fetched
     * groups.
     */
    private int getMemberCount(String targetId, List<GroupInfo> groups) {
        for (GroupInfo groupInfo : groups) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getMemberCnt();
            }
        }
        return 0;
    }

    private String getGroupName(String targetId, List<GroupInfo> groups) {
        for (GroupInfo groupInfo : groups) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getName();
            }
        }
        return null;
    }

    private GroupInfo getGroupInfoById(String targetId, List<GroupInfo> groups) {
        for (GroupInfo groupInfo : groups) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo;
            }
        }
        return null;
    }

    private String getGroupPortraitUrl(String targetId, List<GroupInfo> groups) {
        for (GroupInfo groupInfo : groups) {
            if (groupInfo.getId().equals(targetId)) {
                return groupInfo.getPortraitUrl();
            }
        }
        return null;
    }

    /**
     * Sends one message to one target, choosing the API by content type and by the flags from the
     * intent.
     */
    private void startForwardMessage(String targetId, Conversation.ConversationType conversationType, Message sendMessage) {
        if (sendMessage != null && sendMessage.getContent() != null) {
            // Clears the user info on the content object passed in. That object is the one
            // forwardMessage or forwardMessages hold, so the change stays on it.
            sendMessage.getContent().setUserInfo(null);
        }

        // Location content goes through sendLocationMessage in a new Message for the target.
        if (sendMessage.getContent() != null && sendMessage.getContent() instanceof LocationMessage) {
            Message message = Message.obtain(targetId, conversationType, sendMessage.getContent());
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);

        } else if (sendMessage.getContent() != null && sendMessage.getContent() instanceof PublicServiceRichContentMessage) {
            PublicServiceRichContentMessage content = (PublicServiceRichContentMessage) sendMessage.getContent();
            RichContentItem message = content.getMessage();
            String title = message.getTitle();
            String url = message.getUrl();
            String imageUrl = message.getImageUrl();
            String digest = message.getDigest();
            RichContentMessage richContentMessage = new RichContentMessage();
            richContentMessage.setTitle(title);
            richContentMessage.setImgUrl(imageUrl);
            richContentMessage.setUrl(url);
            richContentMessage.setContent(digest);
            Message newMessage = Message.obtain(targetId, conversationType, richContentMessage);
            IMTask.IMKitApi.sendMessage(newMessage, null, null, (IRongCallback.ISendMessageCallback) null);
        } else if (isFromMoment) {
            ImageMessage imageMessage = (ImageMessage) sendMessage.getContent();
            LocalMedia media = new LocalMedia();
            media.setPath(imageMessage.getLocalPath().toString());
            SendImageManager.getInstance().sendImage(conversationType, targetId, media, false);
        } else {
            Message message = Message.obtain(targetId, conversationType, sendMessage.getContent());
            // Group QR-code forwards send through RongIM.sendMediaMessage; everything else through
            // IMKitApi.sendMessage, in both cases without callbacks.
            if (isFromGroupQRCode) {
                // 群二维码直接通过 RongIM 发送
                RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    /**
     * Both bar actions turn clickable and primary-colored only when at least one entry reports
     * isCheckable(). The count text from setSelectedShowText counts every entry.
     */
    protected void setSelectedContactViewProperty() {
        int count = 0;
        for (SelectedContactInfo selectedContactInfo : selectedContactInfoMap.values()) {
            if (selectedContactInfo.isCheckable()) {
                count++;
            }
        }
        selectedShowTextView.setClickable(count > 0);
        selectedShowTextView.setTextColor(count > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));

        setSelectedShowText();

        selectedConfirmTextView.setClickable(count > 0);
        selectedConfirmTextView.setTextColor(count > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * Entries typed GROUP are counted as groups, and all others, including a null type, as
     * contacts. With no groups the text shows the map size; with only groups, the group count. Two
     * contacts and one group give the contact text for 2 followed by the group text for 1.
     */
    private void setSelectedShowText() {
        if (selectedContactInfoMap == null || selectedShowTextView == null) return;

        int groupCount = 0;
        int contactCount = 0;
        for (SelectedContactInfo selectedContactInfo : selectedContactInfoMap.values()) {
            if (selectedContactInfo.getConversationType() != null && selectedContactInfo.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                groupCount++;
            } else {
                contactCount++;
            }
        }
        if (groupCount == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, selectedContactInfoMap.size()));
        } else {
            if (contactCount == 0) {
                selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupCount));

            } else {
                selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, contactCount) + getString(R.string.rce_selected_groups_count, groupCount));
            }
        }
    }

    /**
     * Confirm dialog for the single entry in selectedContactInfoMap. It uses the entry's stored
     * name, portrait and icon, and the same send branches as the row dialogs.
     */
    private void showSingleForwardDialog(final SelectedContactInfo selectedContactInfo) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(selectedContactInfo.getName());
        forwardMessageDialog.setPortraitUri(selectedContactInfo.getPortraitUrl());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(selectedContactInfo.getDefaultIcon());
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (isCombineSend) {
                    conversationList.clear();
                    Conversation conversation = new Conversation();
                    conversation.setTargetId(selectedContactInfo.getId());
                    conversation.setConversationType(selectedContactInfo.getConversationType());
                    conversationList.add(conversation);
                    startForwardCombineMessages(conversationList);
                } else {
                    if (isSingleForward) {
                        startForwardMessage(selectedContactInfo.getId(), selectedContactInfo.getConversationType(), forwardMessage);
                    } else {
                        for (int i = 0; i < forwardMessages.size(); i++) {
                            final int finalPosition = i;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startForwardMessage(selectedContactInfo.getId(), selectedContactInfo.getConversationType(), forwardMessages.get(finalPosition));
                                }
                            }, i * TIME_DELAY);
                        }
                    }
                }
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        forwardMessageDialog.show();
    }

}

/*
 * Runs a keyword search for one result category, or for all categories at once, and shows the hits
 * in one RecyclerView list. search() starts a run only when the keyword changes. initAdapterType()
 * creates the shared adapter on first use and sends the keyword to the per-category loaders, which
 * append row objects straight into the adapter's list and notify it. In combined mode a fresh
 * TestUnificationMessageUtility marks the run: each section gets a header row and a footer row,
 * the group and favourite sections are cut to three rows, and message hits are collected in the
 * utility and added as one block by unificationMessageNotify(). Person and department searches are
 * paged fifteen rows at a time, and the first load, pull-to-refresh and load-more all share one
 * page counter.
 */
package com.ixdabex.workstudio.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.modules.ConversationSearchModule;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.worklib.widview.RecyclerViewEmptySupport;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.adapter.search.SearchAllAdapter;
import com.ixdabex.workstudio.fragment.searchfrg.BaseSearchFragment;
import com.ixdabex.workstudio.internal.SearchAllDate;
import com.ixdabex.workstudio.internal.SearchAppDate;
import com.ixdabex.workstudio.internal.SearchContactssyncStaff;
import com.ixdabex.workstudio.internal.SearchDepartment;
import com.ixdabex.workstudio.internal.SearchStaff;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Overrides the BaseSearchFragment members getCreateVIew, initAttach, init and iniData.
 * search(keyword) is the entry point that starts a run, and everything else here is driven from it
 * or from the refresh layout's listeners.
 */
public class TestFragment extends BaseSearchFragment {
    private LoadingDialog loadingDialog;
    /**
     * This is the Bundle key under which the category is restored in initAttach, not a category
     * itself. The parameter named type in initAdapterType hides it.
     */
    public static String type = "type";
    /**
     * These category codes serve as currentType and as the customTag set on rows and footers.
     * LocalApp is 51 so that locally registered apps get a tag distinct from the server app
     * results tagged WorkApp (5).
     */
    public static final int integrated = 0; //综合
    public static final int personnel = 1;  //组织架构的人
    public static final int department = 2;  //组织架构的部门
    public static final int Group = 3;  //工作群
    public static final int message = 4;  //消息
    public static final int LocalApp = 51;  //本地应用
    public static final int WorkApp = 5;  //工作台应用
    public static final int Favorite = 6;  //收藏

    RecyclerViewEmptySupport recyclerView;
    List<SearchGroupInfo> searchGroupInfoList;
    BaseRecycleAdapter searchGroupAdapter;
    View Empty;

    /**
     * Defaults to personnel. In the shown code it changes only when initAttach restores it from
     * saved state.
     */
    private int currentType = personnel;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds the next page to request for person or department searches. It starts at 1, rises by
     * one after each page that returned rows, and goes back to 1 on a new keyword or a
     * pull-to-refresh. Example: two non-empty pages of 15 leave it at 3.
     */
    int personnelOrDepartmentPage = 1;
    /**
     * Holds the last keyword searched. search() compares against it so a repeated keyword is
     * ignored, and refresh and load-more reuse it. Because it starts empty, an empty first keyword
     * starts no search.
     */
    public String CurrentKeyword = "";

    /**
     * Set once the current combined search has added its message section, so that later
     * conversation callbacks do not add that section a second time.
     */
    boolean isUnificationMessageNotify = false;
    /**
     * A non-null value marks combined mode: the loaders check it to decide on headers, footers and
     * row caps. A new one is made for each combined search, and the shown code never sets it back
     * to null.
     */
    TestUnificationMessageUtility testUnificationMessageUtility;

    @Override
    protected int getCreateVIew() {
        return R.layout.search_view_recycleview;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {
        // The category is restored only when the fragment is re-created with saved state. A first
        // launch keeps personnel.
        if (savedInstanceState != null) {
            currentType = savedInstanceState.getInt(type, personnel);
        }
    }

    @Override
    protected void init(View view) {
        Log.e("TestFragment", ".............................");
        // The Empty view doubles as the list's empty view and as the view on which LoadingShow
        // posts its delayed dismiss. For that reason init must run before any search.
        recyclerView = view.findViewById(R.id.recyclerview);
        Empty = view.findViewById(R.id.Empty);
        smartRefreshLayout = view.findViewById(R.id.refresh_parent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(Empty);
        searchGroupInfoList = new ArrayList<>();
    }

    @Override
    protected void iniData() {
        // Only the pull-to-refresh header is installed here. The load-more footer is added in
        // initAdapterType, and only for the paged categories.
        RefreshLayoutHeader();

    }

    /**
     * A keyword equal to the last one returns without reloading. Pull-to-refresh is what reruns
     * the same keyword.
     */
    @Override
    public void search(String keyword) {
        if (!CurrentKeyword.equals(keyword)) {
            CurrentKeyword = keyword;
            if (searchGroupAdapter != null) {
                // The page counter is reset before the list is cleared, so the first request for
                // the new keyword asks for page 1.
                personnelOrDepartmentPage = 1;
                searchGroupAdapter.getList().clear();
                // a keyword without results must not leave the previous keyword's rows on screen
                searchGroupAdapter.notifyDataSetChanged();
            }
            // The loading dialog dismisses itself after 2000 ms, whether or not results have
            // arrived by then.
            LoadingShow();
            initAdapterType(currentType, keyword);

        }

    }

    /**
     * 初始化不同adaper的相对应的数据
     *
     * @param type
     * @param keyword
     */
    void initAdapterType(int type, String keyword) {
        // Each case creates the adapter only on first use, so every category and every later
        // search shares one adapter and one backing list.
        switch (type) {
            case personnel:
                if (searchGroupAdapter == null) {
                    initAdapter();
                    // The footer, and with it load-more, is installed only for the person and
                    // department categories, and only at the moment the adapter is first made.
                    RefreshLayoutFooter();
                }
                onUpdatePersonnel(keyword); //同步组织架构人
                break;
            case department:
                if (searchGroupAdapter == null) {
                    initAdapter();
                    RefreshLayoutFooter();
                }
                onUpdateDepartment(keyword);
                break;
            case Group:
                if (searchGroupAdapter == null) {
                    initAdapter();
                }
                onUpdateGroup(keyword); //同步工作群
                break;

            case message:
                if (searchGroupAdapter == null) {
                    initAdapter();
                }
                onUpdateMessage(keyword);
                break;
            case WorkApp:
                if (searchGroupAdapter == null) {
                    initAdapter();
                }
                onSearchApp(keyword);
                break;
            case Favorite:
                if (searchGroupAdapter == null) {
                    initAdapter();
                }
                onSearchFavorites(keyword);
                break;

            case integrated:
                //  统一搜索
                testUnificationMessageUtility = new TestUnificationMessageUtility();
                isUnificationMessageNotify = false;
                if (searchGroupAdapter == null)
                    initAdapter();
                // All five loaders are started here, and each appends its own section when its
                // callback runs. Sections therefore land in the list in the order the callbacks
                // run, not the order of these calls.
                onContactsData(keyword); //组织架构
                onUpdateMessage(keyword); //信息
                onUpdateGroup(keyword);   //群组
                onSearchApp(keyword);     //应用
                onSearchFavorites(keyword); //收藏
                break;
        }
        // The keyword is passed to the adapter as its tag. If no case matched and no adapter
        // exists yet, this step is skipped.
        if (searchGroupAdapter != null)
            searchGroupAdapter.setTag(keyword);
    }

    /**
     * 同步工作群
     *
     * @param keyword
     */
    private void onUpdateGroup(String keyword) {
        // Groups are looked up in the local database first and then on the server. Only the
        // server's list is turned into rows.
        GroupTask.getInstance().searchGroupFromDb(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupDbInfos) {
                ArrayList<SearchGroupInfo> list = new ArrayList<>(searchGroupDbInfos);
                GroupTask.getInstance().searchGroupFromServer(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfoList) {

                        // A null or empty server result adds nothing, not even a header, so a
                        // combined search with no group hits has no group section.
                        if (searchGroupInfoList == null || searchGroupInfoList.size() == 0)
                            return;
                        if (testUnificationMessageUtility != null) {
                            // The header shows the full server count, even though combined mode
                            // adds at most three rows.
                            unificationHead("群组", searchGroupInfoList.size());
                        }
                        for (int i = 0; i < searchGroupInfoList.size(); i++) {
                            SearchGroupInfo searchGroupInfo = searchGroupInfoList.get(i);
                            SearchAllDate searchDate = new SearchAllDate();
                            searchDate.setCustomTag(Group);
                            searchDate.setId(searchGroupInfo.getId());
                            searchDate.setUrl(searchGroupInfo.getGroupPortraitUrl());
                            // Example: a group named Team with 8 members gets the title Team(8）.
                            String title = searchGroupInfo.getGroupName() + "(" + searchGroupInfo.getMemberCnt() + "）";
                            searchDate.setTitle(title);
                            // In combined mode the loop stops when it reaches index 3, so only
                            // rows 0 to 2 are added, i.e. at most three groups.
                            if (testUnificationMessageUtility != null && i == 3)
                                break;
                            searchGroupAdapter.getList().add(searchDate);
                        }
                        if (testUnificationMessageUtility != null)
                            unificationFoot("群组", searchGroupInfoList.size(), Group);
                        searchGroupAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {

                    }
                });
            }
        });

    }

    /**
     * 同步组织架构人
     */
    private void onUpdatePersonnel(String keyword) {
        // Requests page personnelOrDepartmentPage with 15 rows per page.
        UserAuthTask.getInstance().SearchAllStaff(keyword, personnelOrDepartmentPage, 15, true, new com.ixdabex.worklib.net.SimpleResultCallback<SearchStaff>() {
            @Override
            public void onSuccessOnUiThread(SearchStaff searchStaff) {
                // An empty page returns before the counter moves and without notifying, so the
                // next load-more asks for the same page again.
                if (searchStaff.getRecords().size() <= 0)
                    return;
                // Each staff record becomes a row tagged personnel, with the phone number as
                // detail and the org name path as addition.
                for (SearchStaff.Staff searchStaffA : searchStaff.getRecords()) {
                    SearchAllDate searchDate = new SearchAllDate();
                    searchDate.setTitle(searchStaffA.getStaffName());
                    searchDate.setCustomTag(personnel);
                    searchDate.setId(searchStaffA.getStaffId());
                    searchDate.setUrl(searchStaffA.getPortraitUrl());
                    searchDate.setDetail(searchStaffA.getMobile1());
                    searchDate.setAddition(searchStaffA.getOrgNamePath());
                    searchDate.setManager(searchStaffA.isManager());
                    searchGroupAdapter.getList().add(searchDate);
                }
                // The page advances only after rows were added, so the next load-more asks for the
                // following page.
                personnelOrDepartmentPage++;
                searchGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // On failure the page counter is left as it was, so the next load-more retries the
                // same page.
                ToastUtil.showToast("请求失败");
            }
        });

    }

    /**
     * 同步组织架构组织
     */
    private void onUpdateDepartment(String keyword) {
        // Works like onUpdatePersonnel but for org records: it uses the same page counter and the
        // same page size of 15.
        UserAuthTask.getInstance().SearchAllOrg(keyword, personnelOrDepartmentPage, 15, true, new com.ixdabex.worklib.net.SimpleResultCallback<SearchDepartment>() {
            @Override
            public void onSuccessOnUiThread(SearchDepartment searchDepartment) {

                if (searchDepartment.getRecords().size() <= 0)
                    return;
                for (SearchDepartment.RecordsBean recordsBean : searchDepartment.getRecords()) {
                    SearchAllDate searchDate = new SearchAllDate();
                    searchDate.setTitle(recordsBean.getOrgName());
                    searchDate.setDetail(recordsBean.getOrgNamePath());
                    searchDate.setCustomTag(department);
                    searchDate.setId(recordsBean.getOrgId());
                    // The org id path is kept in the row's extra field, while the readable name
                    // path goes into detail.
                    searchDate.setExtra(recordsBean.getOrgIdPath());
                    searchGroupAdapter.getList().add(searchDate);
                }
                personnelOrDepartmentPage++;
                searchGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                ToastUtil.showToast("请求失败");
            }
        });
    }

    /**
     * 同步聊天的信息： 包括(单聊、群聊、公众服务)
     *
     * @param keyword
     */
    private void onUpdateMessage(String keyword) {
        // Only private, group and public-service conversations are searched, and the object names
        // limit the matched messages to these message types.
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.APP_PUBLIC_SERVICE};
        String[] objNames = new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg",
                "RCE:GrpNoticeNtfy", "RCE:ReferenceMsg"};
        IMTask.IMLibApi.searchConversations(keyword, types, objNames, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(List<SearchConversationResult> searchConversationResultList) {

                /**
                 * 按会话类型分组的匹配记录
                 * key:  conversation中的targetId
                 * value:  ConversationSearchResultWrapper 对象
                 */
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> groupMap = new HashMap<>();
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> privateMap = new HashMap<>();
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> appMap = new HashMap<>();
                // Each matching conversation is wrapped with the keyword and its match count, then
                // filed by target id into one map per conversation type. A target id seen twice
                // keeps the later wrapper, and conversations of any other type are dropped.
                for (SearchConversationResult item : searchConversationResultList) {
                    ConversationSearchModule.ConversationSearchResultWrapper result
                            = new ConversationSearchModule.ConversationSearchResultWrapper(keyword, item.getConversation(), item.getMatchCount());
                    if (item.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
                        groupMap.put(item.getConversation().getTargetId(), result);
                    } else if (item.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
                        privateMap.put(item.getConversation().getTargetId(), result);
                    } else if (item.getConversation().getConversationType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                        appMap.put(item.getConversation().getTargetId(), result);
                    }
                }
                if (testUnificationMessageUtility != null) {
                    // The total given to the utility counts every returned conversation, including
                    // any dropped above. It later becomes the message section's header count.
                    testUnificationMessageUtility.setAllNumber(searchConversationResultList.size());
                }
                // With no hits none of the lookups below run, but the delayed notify at the end
                // still runs.
                if (searchConversationResultList.size() != 0) {
                    boolean isRobot = false;
                    CountDownLatch countDownLatch;
                    // The latch is sized 4 when the file-transfer robot is among the private
                    // targets, because that case adds one more lookup, and 3 otherwise. Each empty
                    // map below counts it down once.
                    if (privateMap.containsKey(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                        isRobot = true;
                        countDownLatch = new CountDownLatch(4);
                    } else {
                        countDownLatch = new CountDownLatch(3);
                    }

                    {
                        if (groupMap.isEmpty()) {
                            countDownLatch.countDown();
                        } else {
                            // Group names and portraits are read from the local database by target
                            // id. Each group becomes a row carrying its match count; for example,
                            // 12 hits give the detail 12条消息记录.
                            GroupTask.getInstance().getGroupInfosFromDb(new ArrayList<>(groupMap.keySet()), new cn.rongcloud.rce.lib.Callback<List<GroupInfo>>() {
                                @Override
                                public void onSuccess(List<GroupInfo> groupInfos) {
                                    for (GroupInfo groupInfo : groupInfos) {
                                        ConversationSearchModule.ConversationSearchResultWrapper groupResult = groupMap.get(groupInfo.getId());
                                        SearchAllDate searchDate = new SearchAllDate();
                                        searchDate.setId(groupInfo.getId());
                                        searchDate.setTitle(groupInfo.getName());
                                        searchDate.setUrl(groupInfo.getPortraitUrl());
                                        searchDate.setMessageNum(groupResult.matchCount);
                                        searchDate.setDetail(groupResult.matchCount + "条消息记录");
                                        searchDate.setType(groupResult.conversation.getConversationType());
                                        // In combined mode the row goes into the utility instead
                                        // of the list, and unificationMessageNotify is asked to
                                        // add the whole message block. Otherwise the row is tagged
                                        // message and appended directly, and the delayed notify
                                        // below shows it.
                                        if (testUnificationMessageUtility != null) {
                                            testUnificationMessageUtility.addListItem(searchDate);
                                            unificationMessageNotify();
                                            continue;
                                        }
                                        searchDate.setCustomTag(message);
                                        searchGroupAdapter.getList().add(searchDate);
                                    }
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {

                                }
                            });
                        }
                    }
                    {
                        if (privateMap.isEmpty()) {
                            // An empty private map counts the latch down just as the empty group
                            // and app maps do.
                            countDownLatch.countDown();
                        } else {
                            if (isRobot) {
                                // The robot target is resolved through getRobotUserInfo. The staff
                                // lookup below is still given every private target id, the robot's
                                // included.
                                UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(), new SimpleResultCallback<UserBasicInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                                        Uri portraitUri;
                                        // If the robot has no portrait URL, a default avatar is
                                        // generated from its name and id and used as the row's
                                        // image.
                                        if (TextUtils.isEmpty(userBasicInfo.getPortraitUrl())) {
                                            portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(userBasicInfo.getName(), userBasicInfo.getId()));
                                        } else {
                                            portraitUri = Uri.parse(userBasicInfo.getPortraitUrl());
                                        }
                                        ConversationSearchModule.ConversationSearchResultWrapper privateResult = privateMap.get(FeatureConfigManager.getInstance().getFileTransferRobotId());
                                        SearchAllDate searchDate = new SearchAllDate();
                                        searchDate.setId(userBasicInfo.getId());
                                        searchDate.setTitle(userBasicInfo.getName());
                                        searchDate.setUrl(portraitUri.toString());
                                        searchDate.setMessageNum(privateResult.matchCount);
                                        searchDate.setDetail(privateResult.matchCount + "条消息记录");
                                        searchDate.setType(privateResult.conversation.getConversationType());
                                        if (testUnificationMessageUtility != null) {
                                            testUnificationMessageUtility.addListItem(searchDate);
                                            unificationMessageNotify();
                                        } else {
                                            searchDate.setCustomTag(message);
                                            searchGroupAdapter.getList().add(searchDate);
                                        }
                                        // In separate mode this branch notifies the adapter
                                        // itself, unlike the group, staff and public-service
                                        // branches.
                                        if (testUnificationMessageUtility == null)
                                            searchGroupAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode errorCode) {
                                        super.onFailOnUiThread(errorCode);

                                    }
                                });

                            }
                            // Every private target is looked up as staff, and rows are built from
                            // whatever staff records come back, matched to their wrapper by user
                            // id.
                            UserTask.getInstance().getStaffInfoList(new ArrayList<>(privateMap.keySet()), new cn.rongcloud.rce.lib.Callback<List<StaffInfo>>() {
                                @Override
                                public void onSuccess(List<StaffInfo> staffInfos) {
                                    for (StaffInfo staffInfo : staffInfos) {
                                        ConversationSearchModule.ConversationSearchResultWrapper privateMessageWrapper = privateMap.get(staffInfo.getUserId());
                                        SearchAllDate searchDate = new SearchAllDate();
                                        searchDate.setId(staffInfo.getUserId());
                                        searchDate.setTitle(staffInfo.getName());
                                        searchDate.setUrl(staffInfo.getPortraitUrl());
                                        searchDate.setMessageNum(privateMessageWrapper.matchCount);
                                        searchDate.setDetail(privateMessageWrapper.matchCount + "条消息记录");
                                        searchDate.setType(privateMessageWrapper.conversation.getConversationType());
                                        if (testUnificationMessageUtility != null) {
                                            testUnificationMessageUtility.addListItem(searchDate);
                                            unificationMessageNotify();
                                            continue;
                                        }
                                        searchDate.setCustomTag(message);
                                        searchGroupAdapter.getList().add(searchDate);
                                    }
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {

                                }
                            });
                        }
                    }

                    {
                        if (appMap.isEmpty()) {
                            countDownLatch.countDown();
                        } else {
                            // Public-service accounts are resolved by target id in the same way,
                            // each row carrying that conversation's match count.
                            PublicServiceTask.getInstance().getPublicServiceInfoList(new ArrayList<>(appMap.keySet()), new cn.rongcloud.rce.lib.Callback<List<PublicServiceInfo>>() {
                                @Override
                                public void onSuccess(List<PublicServiceInfo> publicServiceInfos) {

                                    for (PublicServiceInfo publicServiceInfo : publicServiceInfos) {
                                        ConversationSearchModule.ConversationSearchResultWrapper appResult = appMap.get(publicServiceInfo.getId());
                                        SearchAllDate searchDate = new SearchAllDate();
                                        searchDate.setId(publicServiceInfo.getId());
                                        searchDate.setTitle(publicServiceInfo.getName());
                                        searchDate.setUrl(publicServiceInfo.getPortraitUrl());
                                        searchDate.setMessageNum(appResult.matchCount);
                                        searchDate.setDetail(appResult.matchCount + "条消息记录");
                                        searchDate.setType(appResult.conversation.getConversationType());
                                        if (testUnificationMessageUtility != null) {
                                            testUnificationMessageUtility.addListItem(searchDate);
                                            unificationMessageNotify();
                                            continue;
                                        }
                                        searchDate.setCustomTag(message);
                                        searchGroupAdapter.getList().add(searchDate);
                                    }
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {

                                }
                            });
                        }
                    }
                }

                // In separate mode the group, staff and public-service callbacks add rows without
                // notifying, so this refresh 2000 ms after the search result is what shows them.
                // In combined mode it does nothing. new Handler() binds to the looper of the
                // thread running onSuccess.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (testUnificationMessageUtility == null)
                            searchGroupAdapter.notifyDataSetChanged();
                    }
                }, 2000);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RongLog.e("searchConversations onError, code = ", errorCode.toString());
            }
        });
    }


    /**
     * 搜索组织架构联系人
     */
    private void onContactsData(String keyword) {
        // The value cached under the key id is sent along with the keyword to the contacts search.
        // The result holds an org section and a staff section.
        String hongXinDongLiUserCache = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        UserAuthTask.getInstance().onSearchContacts(hongXinDongLiUserCache, keyword, "", true, new com.ixdabex.worklib.net.SimpleResultCallback<SearchContactssyncStaff>() {
            @Override
            public void onSuccessOnUiThread(SearchContactssyncStaff searchStaffInfo) {
                // The organization section comes first and is skipped when its total is 0. Its
                // header and footer use the server total, while its rows are whatever org list
                // came back.
                if (searchStaffInfo.getSearchOrgDTO() != null) {
                    int orgTotal = searchStaffInfo.getSearchOrgDTO().getOrgTotal();
                    if (orgTotal != 0) {
                        unificationHead("组织架构", orgTotal);
                        for (SearchContactssyncStaff.SearchOrgDTOBean.OrgListBean orgListBean : searchStaffInfo.getSearchOrgDTO().getOrgList()) {
                            SearchAllDate searchDate = new SearchAllDate();
                            searchDate.setTitle(orgListBean.getOrgName());
                            searchDate.setDetail(orgListBean.getOrgNamePath());
                            searchDate.setCustomTag(department);
                            searchDate.setId(orgListBean.getOrgId());
                            searchDate.setExtra(orgListBean.getOrgIdPath());
                            searchGroupAdapter.getList().add(searchDate);
                        }
                        // Example: with orgTotal 7 the footer is a more footer tagged department;
                        // with 2 it is blank.
                        unificationFoot("组织架构", orgTotal, department);
                        searchGroupAdapter.notifyDataSetChanged();
                    }
                }
                if (searchStaffInfo.getSearchSatffDTO() != null) {
                    int staffTotal = searchStaffInfo.getSearchSatffDTO().getStaffTotal();
                    // A staff total of 0 returns here, after any org section has already been
                    // added and notified.
                    if (staffTotal == 0)
                        return;
                    unificationHead("联系人", staffTotal);

                    for (SearchContactssyncStaff.SearchSatffDTOBean.StaffListBean staffListBean : searchStaffInfo.getSearchSatffDTO().getStaffList()) {
                        SearchAllDate searchDate = new SearchAllDate();
                        searchDate.setTitle(staffListBean.getStaffName());
                        searchDate.setCustomTag(personnel);
                        searchDate.setId(staffListBean.getStaffId());
                        searchDate.setUrl(staffListBean.getPortraitUrl());
                        searchDate.setDetail(staffListBean.getMobile1());
                        searchDate.setManager(staffListBean.isManager());
                        searchDate.setAddition(staffListBean.getOrgNamePath());
                        searchGroupAdapter.getList().add(searchDate);
                    }
                    unificationFoot("联系人", staffTotal, personnel);
                    searchGroupAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                Log.e("SearchStaffInfo", "搜索失败..." + errorCode);
            }
        });


    }

    private void onSearchApp(final String keyWork) {
        // The server app search runs first, and its result is handed to onSearchLocalApp. Local
        // apps are therefore searched only after the server call succeeds, and a server failure
        // leaves no app section.
        UserAuthTask.getInstance().onSearchApp(keyWork, new com.ixdabex.worklib.net.SimpleResultCallback<SearchAppDate>() {
            @Override
            public void onSuccessOnUiThread(SearchAppDate searchAppDates) {
                onSearchLocalApp(keyWork, searchAppDates);
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * 搜索本地注册的应用
     */
    public void onSearchLocalApp(String keyword, SearchAppDate searchAppDates) {


        // Searches locally registered apps and merges them with the server apps passed in. In the
        // shown code it is called only from onSearchApp's success path.
        PublicServiceTask.getInstance().searchApp(keyword, new SimpleResultCallback<List<SearchAppInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchAppInfo> searchLeakApps) {

                // The method returns when either input is null, as the calls below read both.
                if (searchAppDates == null || searchLeakApps == null)
                    return;
                if ((searchAppDates.getList().size() + searchLeakApps.size()) == 0)
                    return;
                List<SearchAppDate.ListBean> listBeans = searchAppDates.getList();
                if ((listBeans.size() + searchLeakApps.size()) == 0)
                    return;
                if (testUnificationMessageUtility != null) {
                    // The header count is server apps plus local apps; for example, 2 + 3 gives
                    // 共5条记录.
                    unificationHead("应用", listBeans.size() + searchLeakApps.size());
                }
                List<SearchAllDate> searchAllDateList = new ArrayList<>();
                // Server apps come first, tagged WorkApp and keeping their extra and entry values.
                // Local apps follow, tagged LocalApp and keeping their target id.
                for (SearchAppDate.ListBean listA : listBeans) {
                    SearchAllDate searchDate = new SearchAllDate();
                    searchDate.setTitle(listA.getName());
                    searchDate.setUrl(listA.getIconUrl());
                    searchDate.setCustomTag(WorkApp);
                    searchDate.setExtra(listA.getExtra());
                    searchDate.setMore(listA.getEntry());
                    searchAllDateList.add(searchDate);
                }
                for (SearchAppInfo searchAppInfo : searchLeakApps) {
                    SearchAllDate searchAllDate = new SearchAllDate();
                    searchAllDate.setId(searchAppInfo.getTargetId());
                    searchAllDate.setTitle(searchAppInfo.getName());
                    searchAllDate.setUrl(searchAppInfo.getPortraitUrl());
                    searchAllDate.setCustomTag(LocalApp);
                    searchAllDateList.add(searchAllDate);
                }
                // All app rows are added at once, with no three-row cap even in combined mode.
                searchGroupAdapter.getList().addAll(searchAllDateList);
                if (testUnificationMessageUtility != null) {
                    unificationFoot("应用", listBeans.size(), WorkApp);
                }
                searchGroupAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Created on the first favourites search and then reused. It holds only the text message type,
     * so only text favourites are searched.
     */
    List<String> typeList;

    /**
     * 按消息类型搜索收藏
     *
     * @param keyword
     */
    private void onSearchFavorites(String keyword) {
        if (typeList == null) {
            typeList = new ArrayList<String>();
            typeList.add("RC:TxtMsg");
        }
        FavoritesTask.getInstance().searchFavoriteByType(keyword, typeList, new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> favorites) {
                // An empty result adds nothing, not even a header.
                if (favorites.size() == 0)
                    return;
                if (testUnificationMessageUtility != null) {
                    unificationHead("收藏", favorites.size());
                }
                List<SearchAllDate> searchAllDateList = new ArrayList<>();
                for (FavoritesInfo favoritesInfo : favorites) {
                    // In combined mode collecting stops once three rows have been kept. Favourites
                    // skipped below do not count toward those three.
                    if (testUnificationMessageUtility != null && searchAllDateList.size() == 3)
                        break;
                    SearchAllDate searchDate = new SearchAllDate();
                    FavoritesContentInfo favoritesContentInfo = favoritesInfo.getFavoritesContentInfo();
                    // Source types 0 and 3 take the title and portrait from the cached user info
                    // of the target, and type 1 from the cached group info. A target absent from
                    // the cache skips the favourite, and any other source type leaves the title
                    // and image unset.
                    if (favoritesContentInfo.getSourceType() == 0) { //单聊
                        UserInfo informationInfo = RongUserInfoManager.getInstance().getUserInfo(favoritesContentInfo.getTargetId());
                        if (informationInfo == null)
                            continue;
                        searchDate.setTitle(informationInfo.getName());
                        searchDate.setUrl(informationInfo.getPortraitUri() == null ? null : informationInfo.getPortraitUri().toString());
                    } else if (favoritesContentInfo.getSourceType() == 1) { //群聊
                        Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(favoritesContentInfo.getTargetId());
                        if (groupInfo == null)
                            continue;
                        searchDate.setTitle(groupInfo.getName());
                        searchDate.setUrl(groupInfo.getPortraitUri().toString());
                    } else if (favoritesContentInfo.getSourceType() == 3) {
                        UserInfo informationInfo = RongUserInfoManager.getInstance().getUserInfo(favoritesContentInfo.getTargetId());
                        if (informationInfo == null)
                            continue;
                        searchDate.setTitle(informationInfo.getName());
                        searchDate.setUrl(informationInfo.getPortraitUri() == null ? null : informationInfo.getPortraitUri().toString());
                    }

                    //发送者名称与收藏时间
                    UserInfo informationInfo = RongUserInfoManager.getInstance().getUserInfo(favoritesContentInfo.getSenderId());
                    // A sender missing from the cache skips only that favourite.
                    if (informationInfo == null)
                        continue;
                    // The source type is stored as text in extra, and the row id is the
                    // favourite's target id.
                    searchDate.setExtra(String.valueOf(favoritesContentInfo.getSourceType()));
                    searchDate.setDetail(favoritesInfo.getSearchContent());
                    String time = TimeUtil.forMatTimeToYMDW(favoritesInfo.getCreateDate());
                    // Addition combines the sender's name with the creation date formatted by
                    // TimeUtil.
                    searchDate.setAddition(informationInfo.getName() + " 收藏时间：" + time);
                    searchDate.setId(favoritesInfo.getFavoritesContentInfo().getTargetId());
                    searchDate.setCustomTag(Favorite);
                    searchAllDateList.add(searchDate);
                }
                searchGroupAdapter.getList().addAll(searchAllDateList);
                if (testUnificationMessageUtility != null) {
                    // The footer counts every favourite returned, including skipped ones and those
                    // beyond the three shown.
                    unificationFoot("收藏", favorites.size(), Favorite);
                }
                searchGroupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the message section once per search. Every conversation callback calls this, and
     * only the first call that finds the utility ready adds rows.
     */
    private void unificationMessageNotify() {
        if (isUnificationMessageNotify)
            return;
        // isRefresh gates the block: until it reports true, each call leaves the list untouched
        // and a later callback tries again.
        if (testUnificationMessageUtility.isRefresh()) {
            isUnificationMessageNotify = true;
            /**
             * 支持是否显示更多
             */
            unificationHead("消息", testUnificationMessageUtility.getAllNumber());
            // Rows were stored untagged in the utility. They receive the message tag only here, as
            // they are moved into the adapter's list.
            List<SearchAllDate> list = testUnificationMessageUtility.getList();
            for (SearchAllDate searchAllDate : list) {
                searchAllDate.setCustomTag(message);
                searchGroupAdapter.getList().add(searchAllDate);
            }
            unificationFoot("消息", testUnificationMessageUtility.getAllNumber(), message);
            // The notify is posted to the UI thread because the caller may be a plain callback. It
            // is skipped if the fragment is no longer attached.
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchGroupAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * 消息头部
     *
     * @param title 标题
     * @param size  个数
     */
    private void unificationHead(String title, int size) {
        // Header rows carry only a head string; for example, title 群组 and size 5 give 群组(共5条记录).
        SearchAllDate searchDate = new SearchAllDate();
        searchDate.setHeadString(title + "(" + "共" + size + "条记录)");
        searchGroupAdapter.getList().add(searchDate);
    }

    /**
     * 是否显示更多跳转多信息
     *
     * @param title      标题
     * @param size       个数
     * @param customTag  类型
     */
    private void unificationFoot(String title, int size, int customTag) {
        SearchAllDate searchDate = new SearchAllDate();
        // More than three hits gives a more footer tagged with the category. For 3 or fewer the
        // footer text is the literal string null, with no tag.
        if (size > 3) {
            searchDate.setFootString("更多" + title);
            searchDate.setCustomTag(customTag);
        } else {
            searchDate.setFootString("null");
        }

        searchGroupAdapter.getList().add(searchDate);
    }

    /**
     * 加载动画
     */

    private void LoadingShow() {
        // The dialog is created once and reused, and show() is called only when it is not already
        // visible.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity())
                    .setImage(R.mipmap.skin_login_logo)
                    .setDetailLabel("加载中...")
                    .show();
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The dismiss is posted on the Empty view to run 2000 ms later, whether or not the search
        // has answered.
        Empty.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * 初始化适配器
     */

    private void initAdapter() {
        // Each adapter wraps a new empty list, and every loader later adds to that same list
        // through getList().
        List<SearchAllDate> searchAllDateList = new ArrayList<>();
        BaseRecycleItem baseRecycleItem = new BaseRecycleItem();
        baseRecycleItem.setList(searchAllDateList);
        searchGroupAdapter = new SearchAllAdapter(baseRecycleItem);
        // Every caller checks for a null adapter first, so this runs once per fragment.
        recyclerView.setAdapter(searchGroupAdapter);
    }


    /**
     * 下拉刷新
     */

    private void RefreshLayoutHeader() {
        //设置 Header 为经典风格
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads only once an adapter exists, which means a search must have run
                // first.
                if (searchGroupAdapter != null && searchGroupAdapter.getList() != null) {
                    // Clearing the list and resetting the page before re-running makes the refresh
                    // start again from page 1 of the current category and keyword.
                    searchGroupAdapter.getList().clear();
                    LoadingShow();

                    personnelOrDepartmentPage = 1;
                    initAdapterType(currentType, CurrentKeyword);
                    // Ends the refresh animation after 1000 ms instead of waiting for the results.
                    smartRefreshLayout.finishRefresh(1000);
                } else {
                    // With no adapter yet there is nothing to reload, so the refresh ends at once.
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    private void RefreshLayoutFooter() {
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                //只搜人或者部门
                LoadingShow();
                // The switch matches only the person and department categories, the two that are
                // paged; for any other category only the loading dialog is shown.
                switch (currentType) {
                    case personnel:
                        onUpdatePersonnel(CurrentKeyword);
                        break;
                    case department:
                        onUpdateDepartment(CurrentKeyword);
                        break;
                }
                // The load-more animation is ended after 1000 ms, independent of when the request
                // returns.
                smartRefreshLayout.finishLoadMore(1000);
            }
        });
    }
}

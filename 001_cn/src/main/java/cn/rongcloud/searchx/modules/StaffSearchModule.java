/*
 * Searches contacts for the search screen and shows them as result rows followed by one footer
 * row. A visitor searches friends by name and then falls back to a mobile number lookup. Any other
 * user searches friends by name, then staff on the server page by page, then local aliases to fill
 * up to the cap, then robots from the local database. Every entry is collected into one shared
 * list, removed as duplicate by id, given an organization path on a worker thread and reported
 * through searchManager. totalSearchResultCount is set along the way, and the view holder builds
 * each title from the name and alias with a highlight range.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.RobotDetailActivity;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.util.Utils;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员搜索模块
 */
public class StaffSearchModule extends SimpleSearchModule<SearchStaffInfo> {
    private static final String TAG = "StaffSearchModule";
    /**
     * Map field that no method shown here reads or writes.
     */
    private Map<String, String> pathMap = new HashMap<>();
    /**
     * Set in onInit from the context the search framework passes in.
     */
    private Context mContext;
    //文件传输机器人ID
    protected String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    /**
     * Holds the item most recently bound by any StaffViewHolder, because update writes it on every
     * bind.
     */
    protected SearchStaffInfo searchStaffInfo;
    
    /**
     * Cap on how many staff entries one search collects. When the server page returns fewer than
     * this, the local alias search is limited to the remainder; 1500 server hits leave room for
     * 500 alias hits.
     */
    private static final int SEARCH_SHOW_MAX = 2000;
    /**
     * Copies the id, name, portrait and name highlight range from a robot's UserBasicInfo into a
     * search entry. A null input gives null, so the getRobotUserInfo callback can skip adding a
     * missing robot.
     */
    private SearchStaffInfo robotTransferStaffInfo(UserBasicInfo info){
        if (info == null) return null;
        SearchStaffInfo searchRobotInfo = new SearchStaffInfo();
        searchRobotInfo.setId(info.getId());
        searchRobotInfo.setName(info.getName());
        searchRobotInfo.setPortraitUrl(info.getPortraitUrl());
        searchRobotInfo.setNameMatchStart(info.getMatchStart());
        searchRobotInfo.setNameMatchEnd(info.getMatchEnd());
        return searchRobotInfo;
    }

    /**
     * Starts a search with the module's current pageSize and pageOffset. The robot list starts
     * empty because robots are found at the end of the chain, in searchRobot.
     */
    @Override public void search(String word) {
        List<SearchStaffInfo> searchRobotList = new ArrayList<>();
        doSearch(word,pageSize,pageOffset, searchRobotList);
    }

    @Override public void onInit(SearchManager manager, Context context) {
        super.onInit(manager, context);
        mContext = context;
    }

    /**
     * Stores the keyword for getSearchWord, then branches on whether the current user is a
     * visitor. The visitor path reports results straight from the friend searches, while the other
     * path chains into searchStaff and ends in resultData.
     */
    public void doSearch(String word,int pageSize,int pageOffset, List<SearchStaffInfo> searchRobotList){
        searchKeyWord = word;
        if(CacheTask.getInstance().getMyStaffInfo().getUserType() == UserType.VISITOR){
            FriendTask.getInstance().searchFriendsWithName(word, new SimpleResultCallback<List<SearchStaffInfo>>() {

                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                    // Extra robot entries supplied by the caller are merged into the friend name
                    // result. A fresh list is created when the name search returned null, so they
                    // can still be added.
                    if(searchRobotList!=null&&searchRobotList.size()>0){
                        if(data==null){
                            data = new ArrayList<>();
                        }
                        data.addAll(searchRobotList);
                    }
                    // The mobile number lookup is tried only when the name search found nothing.
                    // If it also finds nothing or fails, an empty result is reported for this
                    // search.
                    if(data == null || data.isEmpty()){
                        // Cleared before the asynchronous mobile lookup so the count from an
                        // earlier search is not kept if the lookup fails.
                        totalSearchResultCount = 0;
                        FriendTask.getInstance().searchFriendsWithMobile(word, new SimpleResultCallback<FriendInfo>() {
                            @Override
                            public void onSuccessOnUiThread(FriendInfo data) {
                                if(data != null){
                                    List<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
                                    SearchStaffInfo staffNew = new SearchStaffInfo();
                                    staffNew.setName(data.getName());
                                    staffNew.setId(data.getId());
                                    staffNew.setPortraitUrl(data.getPortraitUrl());
                                    staffNew.setPhoneNumber(data.getTel());
                                    searchStaffInfos.add(staffNew);
                                    // Only one friend is built from a mobile match, so the count
                                    // here is always 1.
                                    totalSearchResultCount = searchStaffInfos.size();
                                    searchManager.onModuleSearchComplete(StaffSearchModule.this,word,searchStaffInfos);
                                } else {
                                    searchManager.onModuleSearchComplete(StaffSearchModule.this,word,new ArrayList<SearchStaffInfo>());
                                }
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                totalSearchResultCount = 0;
                                searchManager.onModuleSearchComplete(StaffSearchModule.this,word,new ArrayList<SearchStaffInfo>());
                            }
                        });
                        // Returning here stops the name-search path from also reporting a second
                        // completion for the same keyword.
                        return;
                    }
                    // Visitor name results are reported without robot search, removal of
                    // duplicates or organization paths.
                    totalSearchResultCount = data.size();
                    searchManager.onModuleSearchComplete(StaffSearchModule.this,word,data);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    totalSearchResultCount = 0;
                    searchManager.onModuleSearchComplete(StaffSearchModule.this,word,new ArrayList<SearchStaffInfo>());
                }
            });
        }else {
            // Accumulator shared by every later callback in the chain. Each step appends to it,
            // and handlerData finally removes duplicate ids.
            List<SearchStaffInfo> searchStaffInfosResult = new ArrayList<>();
            FriendTask.getInstance().searchFriendsWithName(word, new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                    if (data != null) {
                        searchStaffInfosResult.addAll(data);
                    }
                    // Friend results are only a prefix of the list; the staff server search always
                    // follows.
                    searchStaff(word,pageSize,pageOffset, searchStaffInfosResult, searchRobotList);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    RongLog.e(TAG, "search friends error:" + errorCode);
                    // A failed friend search is logged but not fatal, and the staff search still
                    // runs with an empty accumulator.
                    searchStaff(word,pageSize,pageOffset, searchStaffInfosResult, searchRobotList);
                }
            });
        }
    }

    //搜索本企业成员
    private void searchStaff(String keyWord, int pageSize, int pageOffset ,List<SearchStaffInfo> searchStaffInfosResult, List<SearchStaffInfo> searchRobotList) {
        // Server keyword search for one page, given the file transfer robot id and the current
        // pageSize and pageOffset.
        UserTask.getInstance().searchStaffByKeywordFromServer(keyWord, fileTransferRobotId, pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                // Locks on the class object, so this block is serialized across every
                // StaffSearchModule instance, not only this one.
                synchronized (StaffSearchModule.class) {
                    searchStaffInfosResult.addAll(data);
                    // When the server alone fills the cap, the local alias search and the caller's
                    // robot list are skipped, and the chain goes straight to robot search.
                    if (data.size() >= SEARCH_SHOW_MAX) {
                        dealData(searchStaffInfosResult, keyWord);
                    } else {
                        // Asks the local database only for as many alias matches as the server
                        // left room for: 2000 minus the server count.
                        FriendTask.getInstance().searchStaffFromDbByAlias(keyWord, SEARCH_SHOW_MAX - data.size(), new SimpleResultCallback<List<SearchStaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                                if (data != null && !data.isEmpty()) {
                                    searchStaffInfosResult.addAll(data);
                                }
                                // Caller-supplied robots go after the staff and alias entries, so
                                // a later duplicate id replaces the earlier value but keeps its
                                // earlier position.
                                if(searchRobotList!=null&&searchRobotList.size()>0) {
                                    searchStaffInfosResult.addAll(searchRobotList);
                                }
                                dealData(searchStaffInfosResult, keyWord);
                            }

                        });
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // If the server search fails, the local alias search alone is given the full cap
                // of 2000.
                FriendTask.getInstance().searchStaffFromDbByAlias(keyWord, 2000L, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                        if (data != null && !data.isEmpty()) {
                            searchStaffInfosResult.addAll(data);
                        }
                        if(searchRobotList!=null&&searchRobotList.size()>0) {
                            searchStaffInfosResult.addAll(searchRobotList);
                        }
                        // Whether the server failed or not, the chain continues into robot search
                        // and then into reporting.
                        dealData(searchStaffInfosResult, keyWord);
                    }

                });
            }
        });
    }

    //从服务端按名称搜索成员
    public void searchStaffFromServer(String word, List<SearchStaffInfo> searchStaffInfosResult) {
        UserTask.getInstance().searchStaffFromServerByName(word, new SimpleResultCallback<List<SearchStaffInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                if (data != null && !data.isEmpty()) {
                    searchStaffInfosResult.addAll(data);
                }
                dealData(searchStaffInfosResult, word);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                dealData(searchStaffInfosResult, word);
            }
        });
    }

    /**
     * 搜索机器人
     */
    public void searchRobot(final String keyWord, List<SearchStaffInfo> searchStaffInfosResult) {
        // Searches robots in the local database and converts each into a search entry. It notes
        // whether the file transfer robot was among them. Each outcome ends in resultData, so the
        // search always reports.
        UserTask.getInstance().searchRobotFromDB(keyWord, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<UserBasicInfo> data) {
                List<SearchStaffInfo> searchRobotList = new ArrayList<>();
                boolean isContainFileTransferRobot = false;
                // Reads the robot id again from FeatureConfigManager instead of using the field,
                // so a subclass that changes the field does not affect this check.
                String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                if (data != null && data.size() > 0) {
                    for (UserBasicInfo userBasicInfo : data) {
                        // Assumes each robot has a non-null id, because equals is called on it.
                        if (userBasicInfo.getId().equals(fileTransferRobotId)) {
                            isContainFileTransferRobot = true;
                        }
                        searchRobotList.add(robotTransferStaffInfo(userBasicInfo));
                    }
                }
                //如果文件传输助手符合搜索规则，并且本地没有返回
                if (Utils.hasFileTransferRobot(keyWord) && !isContainFileTransferRobot) {
                    // Fetches the file transfer robot directly when the keyword matches it but the
                    // local search did not return it. A failed fetch still reports the robots
                    // already found.
                    UserTask.getInstance().getRobotUserInfo(fileTransferRobotId, new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo data) {
                            SearchStaffInfo searchRobotInfo = robotTransferStaffInfo(data);
                            if (searchRobotInfo != null) {
                                searchRobotList.add(searchRobotInfo);
                            }
                            searchStaffInfosResult.addAll(searchRobotList);
                            resultData(searchStaffInfosResult, keyWord);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            searchStaffInfosResult.addAll(searchRobotList);
                            resultData(searchStaffInfosResult, keyWord);
                        }
                    });
                } else {
                    searchStaffInfosResult.addAll(searchRobotList);
                    resultData(searchStaffInfosResult, keyWord);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                RongLog.e(TAG, "search robot failed,keyword:" + keyWord + ",error info:" + errorCode);
                // On a database failure no robots are added, but the entries collected so far are
                // still reported.
                resultData(searchStaffInfosResult, keyWord);
            }
        });
    }

    /**
     * Final step of the non-visitor chain. handlerData removes duplicates and fills organization
     * paths, then this callback records the count and reports the list for the keyword.
     */
    public void resultData(List<SearchStaffInfo> searchStaffInfosResult, String keyWord) {
        handlerData(searchStaffInfosResult, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                // Both branches give the list size; an empty list simply yields 0.
                if (data.isEmpty()) {
                    totalSearchResultCount = 0;
                } else {
                    totalSearchResultCount = data.size();
                }
                searchManager.onModuleSearchComplete(StaffSearchModule.this, keyWord, data);
            }
        });
    }

    /**
     * Forwards to searchRobot, so each staff search path ends with robot search followed by
     * resultData.
     */
    public void dealData(List<SearchStaffInfo> searchStaffInfosResult, String keyWord) {
        searchRobot(keyWord, searchStaffInfosResult);
    }

    /**
     * Removes duplicate ids and adds organization paths on a worker thread. With a null callback
     * nothing runs and no completion is reported.
     */
    public void handlerData(List<SearchStaffInfo> searchStaffInfosResult, final SimpleResultCallback<List<SearchStaffInfo>> searchStaffInfoSimpleResultCallback) {
        if (searchStaffInfoSimpleResultCallback == null) {
            return;
        }
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override public void run() {
                // LinkedHashMap keeps the first position of each id but stores its last value. For
                // example, [A friend, B, A staff] becomes [A staff, B].
                LinkedHashMap<String, SearchStaffInfo> searchStaffInfoLinkedHashMap = new LinkedHashMap<>();
                for (SearchStaffInfo searchStaffInfo : searchStaffInfosResult) {
                    searchStaffInfoLinkedHashMap.put(searchStaffInfo.getId(), searchStaffInfo);
                }
                Collection<SearchStaffInfo> values = searchStaffInfoLinkedHashMap.values();
                List<SearchStaffInfo> resultList = new ArrayList<>(values);
                for (SearchStaffInfo searchStaffInfo : resultList) {
                    // Only entries without a path are filled. It uses the first company of the
                    // staff member and the path of their first membership in that company, and
                    // skips the entry if no membership is found.
                    if (searchStaffInfo.getOrganizationPathInfoList() == null) {
                        List<CompanyInfo> info = CompanyTask.getInstance().getStaffCompanyInfos(searchStaffInfo.getId());
                        if (info != null && info.size() != 0) {
                            List<OrganizationMemberInfo> organizationInfoUnderCompaniesInfos =
                                    OrganizationTask.getInstance().getOrganizationInfoUnderCompany(searchStaffInfo.getId(), info.get(0));
                            if (organizationInfoUnderCompaniesInfos == null || organizationInfoUnderCompaniesInfos.size() == 0) {
                                continue;
                            }
                            searchStaffInfo.setOrganizationPathInfoList(organizationInfoUnderCompaniesInfos.get(0).getPath());
                        }
                    }
                }
                // Hands the list back through onSuccess from the worker thread; the callback in
                // resultData receives it in onSuccessOnUiThread.
                searchStaffInfoSimpleResultCallback.onSuccess(resultList);
            }
        });
    }


    /**
     * Position 1 gets the footer layout and every other position gets the item layout. With one
     * result and getItemCount returning 2, position 0 is the item and position 1 is the footer.
     */
    @Override public int getItemViewType(SearchStaffInfo item, int position) {
        if (position == 0) {
            return R.layout.rce_searchx_fragment_staff_result_item;
        } else if (position == 1) {
            return R.layout.rce_searchx_item_footview;
        }
        return R.layout.rce_searchx_fragment_staff_result_item;
    }

    /**
     * An unknown view type yields a null holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(View view, int type, List<String> keyWordList) {
        if (type == R.layout.rce_searchx_fragment_staff_result_item) {
            return new StaffViewHolder(view);
        } else if (type == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(view, keyWordList);
        }
        return null;
    }

    /**
     * The footer only needs the theme; every other holder is cast to BaseResultItemViewHolder and
     * given the item.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean isDarkTheme) {
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(isDarkTheme);
        } else {
            ((BaseResultItemViewHolder) holder).update(item);
        }
    }

    @Override public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_friend_category);
    }

    @Override public String getHint(Context context) {
        return context.getResources().getString(R.string.rce_search_category_contact);
    }

    /**
     * A registered listener takes precedence over navigation. Otherwise the file transfer robot
     * opens RobotDetailActivity and anyone else opens UserDetailActivity, each with the id passed
     * under Const.USER_ID.
     */
    @Override public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo item) {
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(item);
        } else if (item.getId().equals(fileTransferRobotId)) {
            Intent intent = new Intent(context, RobotDetailActivity.class);
            intent.putExtra(Const.USER_ID, fileTransferRobotId);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, item.getId());
            context.startActivity(intent);
        }
    }

    /**
     * Ignores the items passed in and returns the count set by the most recently completed search.
     */
    @Override public int getTotalSearchResultCount(List<SearchStaffInfo> items) {
        return totalSearchResultCount;
    }

    @Override public String getSearchWord() {
        return searchKeyWord;
    }

    /**
     * Adds one row for the footer. A null list gives 0, so no footer is shown.
     */
    @Override public int getItemCount(List<SearchStaffInfo> items) {
        return items == null ? 0 : items.size() + 1;
    }

    /**
     * Moves to the next server page; with pageSize 20 the offset goes 0, 20, 40. resetOffset
     * returns to the first page.
     */
    @Override
    public void changeOffset(){
        pageOffset = pageOffset + pageSize;
    }

    @Override
    public void resetOffset(){
        pageOffset = 0;
    }

    @Override
    public int getPageOffset(){
        return pageOffset;
    }

    /**
     * Inner class, because update writes the outer module's searchStaffInfo and reads
     * fileTransferRobotId.
     */
    private class StaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        private String id;
        private Context context;

        public StaffViewHolder(View view) {
            super(view, true);
            context = view.getContext();
        }

        /**
         * Chooses the portrait in three ways. With no URL, the file transfer robot gets a bundled
         * drawable and anyone else gets a generated default avatar loaded once it is ready. With a
         * URL, the image is loaded from it.
         */
        @Override public void update(SearchStaffInfo info) {
            searchStaffInfo = info;
            id = info.getId();
            if (TextUtils.isEmpty(info.getPortraitUrl())) {
                if (fileTransferRobotId != null && fileTransferRobotId.equals(info.getId())){
                    portrait.setImageResource(R.drawable.common_file_robot);
                }else {
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(info.getName(), info.getId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                        @Override
                        public void onPortraitUriOnUiThread(String uri) {
                            RceGlideManager.getInstance().loadPortrait(uri, portrait, R.drawable.rc_default_portrait);
                        }
                    });
                }
            } else {
                RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), portrait, R.drawable.rc_default_portrait);
            }
            int start;
            int end;
            String content;
            // When there is no alias or the alias did not match, the name is highlighted. An alias
            // from the entry or from RongUserInfoManager is put in front, and the highlight is
            // shifted past it.
            if (TextUtils.isEmpty(info.getAlias()) || info.getAliasMatchStart() < 0) {
                String alias = "";
                if (!TextUtils.isEmpty(info.getAlias())) {
                    alias = info.getAlias();
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                        alias = userInfo.getAlias();
                    }
                }
                int shift = 0;
                if (!TextUtils.isEmpty(alias)) {
                    content = "(" + alias + ")" + info.getName();
                    // Shifts past the two parentheses and the alias. For alias "Bob" and name
                    // "Robert Lee" matched at 0..6, the content is "(Bob)Robert Lee", the shift is
                    // 5 and the highlight is 5..11.
                    shift = 2 + alias.length();
                } else {
                    content = info.getName();
                }
                start = shift + info.getNameMatchStart();
                end = shift + info.getNameMatchEnd();
            } else {
                // The alias matched and is placed first, so its range is used unshifted, as in
                // "alias(name)".
                start = info.getAliasMatchStart();
                end = info.getAliasMatchEnd();
                content = info.getAlias() + "(" + info.getName() + ")";
            }
            title.setTextAndStyle(content, start, end);
            if (id != null && !id.equals(info.getId())) {
                return;
            }

            // The path was filled in earlier by handlerData. With no path the detail line is
            // hidden rather than left showing text from a recycled row.
            List<OrganizationPathInfo> path = info.getOrganizationPathInfoList();
            String organizationNameStr = "";
            if (path != null && !path.isEmpty()) {
                organizationNameStr = OrganizationHelper.getOrganizationPathString(path);
            }

            if (TextUtils.isEmpty(organizationNameStr)) {
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(organizationNameStr);
                detail.setVisibility(View.VISIBLE);
            }
            // Both branches set the alpha, clickable and enabled states, so a recycled row never
            // keeps the previous item's state.
            if(isHalfGrey()){
                portrait.setImageAlpha(128);
                title.setAlpha(0.5f);
                itemView.setClickable(false);
                itemView.setEnabled(false);
            }else{
                portrait.setImageAlpha(255);
                title.setAlpha(1f);
                itemView.setClickable(true);
                itemView.setEnabled(true);
            }
        }
    }

    private void searchUserStaff(String word){

    }

    @Override
    public int getPriority() {
        return 1000;
    }

    /**
     * Hook that marks rows as greyed out and unclickable. Here it returns false, so every row is
     * fully opaque and clickable.
     */
    protected boolean isHalfGrey(){
        return false;
    }
}

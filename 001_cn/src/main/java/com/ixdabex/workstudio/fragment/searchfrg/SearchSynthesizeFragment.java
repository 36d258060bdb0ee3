/*
 * Runs a combined search for one key: search records it and marks it pending, setData fills line_1
 * with a block listing matching RongIMClient conversations, and onSearchInfo sends the key to the
 * UserAuthTask contacts search, whose result is only logged. A search that arrives before init has
 * bound line_1 stays pending and is shown later from onResume. The block is added at once, and its
 * list gets an adapter only when the asynchronous callback succeeds.
 */
package com.ixdabex.workstudio.fragment.searchfrg;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.modules.ConversationSearchModule;

import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.adapter.searchtype.MessageAdapter;
import com.ixdabex.workstudio.adapter.searchtype.MessageInfo;
import com.ixdabex.workstudio.internal.SearchContactssyncStaff;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSynthesizeFragment extends BaseSearchFragment {
    /**
     * Root found in init; onSearchInfo takes its Context from it and treats null as views not
     * bound yet.
     */
    LinearLayout linearLayout;
    /**
     * Only line_1 is filled here, and setData clears it before each new block.
     */
    LinearLayout line_1, line_2, line_3, line_4, line_5, line_6, line_7;
    /**
     * Latest key, kept so a pending search can run later from onResume.
     */
    String message;
    /**
     * Pending flag; setData clears it only once line_1 exists, so a search made before init is not
     * lost.
     */
    boolean isSearchMessage;

    @Override
    protected int getCreateVIew() {
        return R.layout.adapter_search_synthesize;
    }

    @Override
    protected void init(View view) {
        linearLayout = view.findViewById(R.id.line_all);
        line_1 = view.findViewById(R.id.line_1);
        line_2 = view.findViewById(R.id.line_2);
        line_3 = view.findViewById(R.id.line_3);
        line_4 = view.findViewById(R.id.line_4);
        line_5 = view.findViewById(R.id.line_5);
        line_6 = view.findViewById(R.id.line_6);
        line_7 = view.findViewById(R.id.line_7);
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void iniData() {
    }

    /**
     * Builds one result block and appends it to the container right away; its list stays empty
     * until the searchMessage callback sets an adapter.
     */
    void addTypeData(LinearLayout linearLayout, String message) {
        // No Context means the fragment is detached, so nothing is inflated.
        if (getContext() == null) {

            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_search_synthesize_item, null);
        TextView textLeft = view.findViewById(R.id.head_text_left);
        TextView textRight = view.findViewById(R.id.head_text_right);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Vertical scrolling is disabled, so this list never scrolls by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        searchMessage(textLeft, textRight, recyclerView, message);
        linearLayout.addView(view);

    }

    /**
     * Shows a search still pending from before init; otherwise setData returns at once because the
     * flag is already clear.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    @Override
    public void search(String key) {
        message = key;
        isSearchMessage = true;
        setData();
        onSearchInfo(key);

    }

    private void setData() {
        // Not bound yet: return with the flag still set so onResume can run it.
        if (line_1 == null) {
            return;
        }
        if (!isSearchMessage) {
            return;
        }
        // Cleared before building, so a later onResume does not repeat this search.
        isSearchMessage = false;
        if (line_1.getChildCount() > 0) {
            line_1.removeAllViews();
        }
        addTypeData(line_1, message);
    }

    /**
     * Searches private and group conversations for text messages matching key, turns each match
     * with known group or user info into a MessageInfo, and sets a new MessageAdapter on the list.
     */
    void searchMessage(TextView textLeft, TextView textRight, RecyclerView recyclerView, String key) {
        // RC:TxtMsg is the RongIM object name for text messages, so other message kinds are not
        // searched.
        final String[] types = {"RC:TxtMsg"};

        RongIMClient.getInstance().searchConversations(key, new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP}, types, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(List<SearchConversationResult> searchConversationResults) {
                textLeft.setText("消息");
                // Matches go into maps keyed by target ID, so a repeated ID keeps its last
                // wrapper; the map named GROUP holds PRIVATE conversations.
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> hashMapGroup = new HashMap<>();
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> GROUP = new HashMap<>();
                HashMap<String, ConversationSearchModule.ConversationSearchResultWrapper> APP_PUBLIC_SERVICE = new HashMap<>();
                for (int i = 0; i < searchConversationResults.size(); i++) {
                    SearchConversationResult result = searchConversationResults.get(i);
                    ConversationSearchModule.ConversationSearchResultWrapper wrapper = new ConversationSearchModule.ConversationSearchResultWrapper(key, result.getConversation(), result.getMatchCount());
                    if (result.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
                        hashMapGroup.put(result.getConversation().getTargetId(), wrapper);
                    } else if (result.getConversation().getConversationType()
                            == Conversation.ConversationType.PRIVATE
                    ) {
                        GROUP.put(result.getConversation().getTargetId(), wrapper);
                    } else if (result.getConversation().getConversationType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                        APP_PUBLIC_SERVICE.put(result.getConversation().getTargetId(), wrapper);
                    }
                }
                BaseRecycleItem<MessageInfo> baseRecycleItem = new BaseRecycleItem<>();
                List<MessageInfo> infoList = new ArrayList<>();
                baseRecycleItem.setList(infoList);

                // Group matches come before private ones; inside each map the order is HashMap
                // order, not the search order.
                for (String key : hashMapGroup.keySet()) {
                    ConversationSearchModule.ConversationSearchResultWrapper wrapper = hashMapGroup.get(key);
                    Group group = RongUserInfoManager.getInstance().getGroupInfo(wrapper.id);

                    // A null from RongUserInfoManager drops the match, so the list can be shorter
                    // than the search results.
                    if (group == null) {
                        continue;
                    }
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setMessage(wrapper.matchStr);
                    messageInfo.setTitle(group.getName());
                    messageInfo.setUri(group.getPortraitUri());
                    infoList.add(messageInfo);
                }

                for (String key : GROUP.keySet()) {
                    ConversationSearchModule.ConversationSearchResultWrapper wrapper = GROUP.get(key);
                    // Private targets are looked up as users; the variable named group holds a
                    // UserInfo.
                    UserInfo group = RongUserInfoManager.getInstance().getUserInfo(wrapper.id);
                    if (group == null) {

                        continue;
                    }
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setMessage(wrapper.matchStr);
                    messageInfo.setTitle(group.getName());
                    messageInfo.setUri(group.getPortraitUri());
                    infoList.add(messageInfo);
                }
                MessageAdapter adapter = new MessageAdapter(baseRecycleItem);
                recyclerView.setAdapter(adapter);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Runs a FriendTask name search with a fixed name, twice, and only logs each returned staff
     * list.
     */
    void searchStaff() {

        FriendTask.getInstance().searchFriendsWithName("王", new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                Log.e("SearchStaffInfo", result.toString());
            }
        });
        FriendTask.getInstance().searchFriendsWithName("王", new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                Log.e("SearchStaffInfo", result.toString());
            }
        });
    }

    /**
     * Passes name, the cached user id, "00" and true to UserAuthTask.onSearchContacts and logs
     * either the success or the failure.
     */
    public void onSearchInfo(String name) {
        Log.e("SearchStaffInfo", "开始搜索...");
        // Before init this returns at once and is not retried later.
        if (linearLayout == null)
            return;

        String id = UserCache.getHongXinDongLiUserCache(linearLayout.getContext(), "id");
        UserAuthTask.getInstance().onSearchContacts(id, name, "00", true,
                new com.ixdabex.worklib.net.SimpleResultCallback<SearchContactssyncStaff>() {
                    @Override
                    public void onSuccessOnUiThread(SearchContactssyncStaff result) {
                        Log.e("SearchStaffInfo", "搜索成功..." + result.toString());
                    }

                    @Override
                    public void onFailOnUiThread(ErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        Log.e("SearchStaffInfo", "搜索失败..." + errorCode);
                    }


                });

    }
}

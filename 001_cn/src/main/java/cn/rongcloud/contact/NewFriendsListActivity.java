/*
 * Shows incoming friend requests in a vertical list, or an empty-state panel when there are none.
 * onCreate registers with EventBus before loading, and onDestroy unregisters. The event handlers
 * either reload through initData or update one row's state through the adapter. initData fetches
 * the request list; entries without a name are completed from the server's staff info before or
 * while the list is handed to the adapter.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendsListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeLayout rlEmptyResult;
    private ImageView imgEmpty;
    private TextView tvEmpty;
    private NewFriendsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contact_activity_friends_list);
        // Registration here pairs with unregister in onDestroy, so the handlers below run only
        // while this activity exists.
        EventBus.getDefault().register(this);

        initView();
        initData();
        // 清空好友邀请未读取数量
        FriendTask.getInstance().clearFriendRequestUnreadCount(null);

    }

    private void initView() {
        rlEmptyResult = (RelativeLayout) findViewById(R.id.empty_result);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        tvEmpty = (TextView) findViewById(R.id.text_empty);
        // divider_1 belongs to the shared friends-list layout and has no role on this screen.
        findViewById(R.id.divider_1).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.list_friends);
        // Tells RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);

        // 使用 LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Layout是 Vertical布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置RecyclerView布局模式
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewFriendsListAdapter();
        // init must run before setAdapter: it creates the adapter's data list, context and
        // inflater, which getItemCount and onCreateViewHolder use.
        adapter.init(this);

        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        FriendTask.getInstance().getFriendRequestList(new SimpleResultCallback<List<FriendRequestInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<FriendRequestInfo> friendRequestInfos) {
                if (friendRequestInfos != null && friendRequestInfos.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rlEmptyResult.setVisibility(View.GONE);
                    // Stays true only if every request already has a non-empty name; in that case
                    // the fetched list goes straight to the adapter.
                    boolean infoIsCached = true;
                    // The server lookups and the adapter both work on this copy of the list; the
                    // FriendRequestInfo objects in it are the same ones the fetched list holds.
                    final List<FriendRequestInfo> friendRequestInfoList = new ArrayList<>(friendRequestInfos);
                    for (int i = 0; i < friendRequestInfoList.size(); i++) {
                        final FriendRequestInfo friendRequestInfo = friendRequestInfoList.get(i);
                        // 如果缓存中存在，就直接显示数据即可
                        if (friendRequestInfo.getName() == null || friendRequestInfo.getName().isEmpty()) {
                            // The index is captured so the reply for this lookup updates the same
                            // entry.
                            final int position = i;
                            infoIsCached = false;
                            // 通过id获取成员的名字
                            UserTask.getInstance().getStaffInfoFromServer(
                                friendRequestInfoList.get(i).getUid(),
                                new SimpleResultCallback<StaffInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                        friendRequestInfoList.get(position).setName(staffInfo.getName());
                                        friendRequestInfoList.get(position).setPortraitUrl(staffInfo.getPortraitUrl());
                                        // Each reply hands the whole copy to the adapter, which
                                        // replaces its contents. With two unnamed entries the list
                                        // first appears after one reply, with the other entry's
                                        // name still empty, and is rebuilt again after the second
                                        // reply.
                                        adapter.addDatas(friendRequestInfoList);
                                    }
                                });
                        }
                    }
                    if (infoIsCached) {
                        adapter.addDatas(friendRequestInfos);
                    }
                } else {
                    // The empty state hides the list. A later reload that finds requests shows it
                    // again.
                    recyclerView.setVisibility(View.GONE);
                    rlEmptyResult.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlEmptyResult.getLayoutParams();
                    // Pushes the empty-state panel down by the rce_dimen_size_120 dimension.
                    lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.rce_dimen_size_120);
                    rlEmptyResult.setLayoutParams(lp);
                    imgEmpty.setBackgroundResource(R.drawable.rce_ic_no_friend_request);
                    tvEmpty.setText(R.string.rce_tips_no_friend_request);
                }
            }

        });
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_new_friends);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendRequestEvent event) {
        // Reloads only when the event reports a non-zero unread count.
        if (event.getRequestUnreadCount() != 0) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendAcceptRequestEvent event) {
        // 刷新该项状态
        adapter.onFriendRequestAccepted(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        // 刷新数据
        if (!TextUtils.isEmpty(event.getAlias())) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        // Any staff info change reloads the list, so names and portraits are read again.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendRequestUpdateEvent event) {
        // Reloads the full list on every friend request update.
        initData();
    }
}

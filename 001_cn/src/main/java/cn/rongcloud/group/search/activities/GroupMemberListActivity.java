/*
 * Shows a group's members in a list and in a searchable view, and feeds both from one member list
 * that this activity keeps. On each resume it fetches the group info, orders the members and hands
 * the same list to the list fragment and the search fragment. It then listens on EventBus to
 * finish, to reload after the manager changes, or to update a member's name and portrait. Both
 * fragments call back into this activity for check status, item checks, item clicks and member
 * lookup; here the check and click hooks do nothing.
 */
package cn.rongcloud.group.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.group.search.fragments.GroupMemberListFragment;
import cn.rongcloud.group.search.fragments.GroupMemberSearchFragment;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.GroupMemberInfoProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.searchx.BaseSearchableActivity;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberListActivity extends BaseSearchableActivity
        implements GroupMemberCheckStatusProvider, OnGroupMemberItemCheckListener, OnGroupMemberItemClickListener, GroupMemberInfoProvider {

    //保存所有成员信息
    private ArrayList<GroupMemberInfo> allMembers = new ArrayList<>();

    //保存所有成员映射
    private HashMap<String, GroupMemberInfo> allMap = new HashMap<>();

    /**
     * Group id read from the launching Intent; when it is empty, onResume skips the fetch.
     */
    private String targetId;
    /**
     * Select-mode flag from the Intent. When it is true, the current user is left out of the
     * member list and both fragments switch to select mode.
     */
    private boolean isSelected;
    private GroupMemberListFragment contentFragment;
    private GroupMemberSearchFragment searchFragment;
    private GroupInfo mGroupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are built before super.onCreate so that the fields returned by
        // onResolveContentFragment and onResolveSearchFragment already exist if the base class
        // asks for them during its setup.
        initFragments(getIntent());
        super.onCreate(savedInstanceState);
    }

    /**
     * The group info must be stored first, because updateAllMembersData reads the manager id from
     * mGroupInfo. Registration is guarded because this runs on every resume and on reloads, and
     * EventBus rejects a second registration of the same subscriber.
     */
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> members) {
        setGroupInfo(groupInfo);
        updateAllMembersData(members);
        contentFragment.onDataReady(allMembers);
        searchFragment.onDataReady(allMembers);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Rebuilds both collections from scratch so that repeated loads don't duplicate entries. The
     * manager goes to the front: members [A, M, B] with M as manager become [M, A, B]. In select
     * mode the current user is dropped first, even when that user is the manager.
     */
    private void updateAllMembersData(List<GroupMemberInfo> members) {
        allMembers.clear();
        allMap.clear();
        for (GroupMemberInfo member : members) {
            if(isSelected && IMTask.IMKitApi.getCurrentUserId().equals(member.getMemberId())){
                continue;
            }
            if (mGroupInfo.getManagerId().equals(member.getMemberId())) {
                allMembers.add(0, member);
            } else {
                allMembers.add(member);
            }
            // Keyed by member id. If an id appears twice, the second entry replaces the first in
            // the map, but both stay in allMembers.
            allMap.put(member.getMemberId(), member);
        }
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return contentFragment;
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T)searchFragment;
    }

    private void initFragments(Intent intent) {
        targetId = intent.getStringExtra(Const.TARGET_ID);
        isSelected = intent.getBooleanExtra(Const.IS_SELECT, false);
        contentFragment = new GroupMemberListFragment();
        searchFragment = new GroupMemberSearchFragment();
        contentFragment.setGroupMemberCheckStatusProvider(this);
        contentFragment.setOnGroupMemberItemCheckListener(this);
        contentFragment.setOnGroupMemberItemClickListener(this);
        contentFragment.setSelectMode(isSelected);
        searchFragment.setGroupMemberCheckStatusProvider(this);
        searchFragment.setOnGroupMemberItemCheckListener(this);
        searchFragment.setOnGroupMemberItemClickListener(this);
        searchFragment.setSelectMode(isSelected);
        searchFragment.setGroupId(targetId);
    }

    /**
     * Posts the refresh to the UI handler, so both fragments redraw on that handler's thread
     * whichever thread calls this.
     */
    public void notifyDateSetChanged() {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                contentFragment.notifyDataSetChanged();
                searchFragment.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(targetId)) {
            // Fetches again on each resume, so the list is rebuilt every time the activity returns
            // to the foreground.
            GroupTask.getInstance().getGroupInfo(targetId, true, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo info) {
                    onDataReady(info, info.getMembers());
                }
            });
        }
    }

    public GroupMemberInfo getMemberInfoById(String id) {
        return allMap.get(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.BackToConversationListEvent backToConversationListEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.GroupInfoUpdateEvent groupInfoUpdateEvent) {
        // Reloads only when the event is for this group and its manager has changed, since
        // updateAllMembersData uses the group info only for the manager id. The members are read
        // from the local database, not from the event.
        if (!mGroupInfo.getManagerId().equals(groupInfoUpdateEvent.getGroupInfo().getManagerId()) && !TextUtils.isEmpty(targetId)
                && targetId.equals(groupInfoUpdateEvent.getGroupInfo().getId())) {
            List<GroupMemberInfo> members = GroupTask.getInstance().getGroupMembersFromDb(targetId);
            setGroupInfo(groupInfoUpdateEvent.getGroupInfo());
            updateAllMembersData(members);
            notifyDateSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent staffInfoUpdateEvent) {
        StaffInfo staff = staffInfoUpdateEvent.getStaffInfo();
        GroupMemberInfo groupMemberInfo = allMap.get(staff.getUserId());
        // 更新的员工不一定是本群成员
        if (groupMemberInfo == null) {
            return;
        }
        // Edits the shared GroupMemberInfo in place, so after the refresh both fragments show the
        // new name and portrait without a rebuild.
        groupMemberInfo.setName(staff.getName());
        groupMemberInfo.setPortraitUrl(staff.getPortraitUrl());
        notifyDateSetChanged();
    }

    private void setGroupInfo(GroupInfo groupInfo) {
            mGroupInfo = groupInfo;
            contentFragment.setGroupInfo(groupInfo);
            searchFragment.setGroupInfo(groupInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onDataReady.
        EventBus.getDefault().unregister(this);
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * These three hooks are empty here; GroupMemberListEditActivity overrides them to track
     * checked members and open member details.
     */
    @Override
    public void onGroupMemberItemCheck(String userId, boolean isChecked) {

    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String userId) {
        return null;
    }

    @Override
    public void onGroupMemberItemClick(String userId) {
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public GroupMemberInfo getGroupMemberInfo(String uid) {
        return allMap.get(uid);
    }
}

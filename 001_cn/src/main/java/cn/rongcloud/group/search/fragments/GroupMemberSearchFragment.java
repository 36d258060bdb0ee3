/*
 * Searches a group's members in memory and shows the matches, with highlight ranges, through
 * GroupMemberListSearchResultAdapter. The adapter is bound once to the results list. search fills
 * that list and resetSearch clears it, and each then refreshes the adapter. Members come from the
 * host through onDataReady, or from the local database by groupId when none have arrived. The last
 * keyword is kept so that newly arrived members re-run the search.
 */
package cn.rongcloud.group.search.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.adapters.GroupMemberListSearchResultAdapter;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 在群成员中按群备注、群昵称或姓名搜索（忽略大小写）
 */
public class GroupMemberSearchFragment extends Fragment implements SearchSupportFragment {
    private final GroupMemberListSearchResultAdapter adapter = new GroupMemberListSearchResultAdapter();
    private final List<SearchStaffInfo> results = new ArrayList<>();
    /**
     * Replaced as a whole by onDataReady or by a database load; it becomes null if the host passes
     * null, which match treats as no members.
     */
    private List<GroupMemberInfo> members = new ArrayList<>();
    private String groupId;
    /**
     * Null until the first search and again after resetSearch; onDataReady re-runs the search only
     * when it is non-empty.
     */
    private String keyword;

    public GroupMemberSearchFragment() {
        // The adapter holds this same results list for the fragment's whole life, so search must
        // change it in place rather than assign a new list.
        adapter.setGroupMemberInfo(results);
    }

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider provider) {
        adapter.setGroupMemberCheckStatusProvider(provider);
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener listener) {
        adapter.setOnGroupMemberItemCheckListener(listener);
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener listener) {
        adapter.setOnGroupMemberItemClickListener(listener);
    }

    public void setSelectMode(boolean selectMode) {
        adapter.setChoiceChoiceMode(selectMode ? GroupMemberListSearchResultAdapter.ChoiceMode.MULTI_CHOICE
                : GroupMemberListSearchResultAdapter.ChoiceMode.SINGLE_CHOICE);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        adapter.setGroupInfo(groupInfo);
    }

    public void onDataReady(List<GroupMemberInfo> members) {
        this.members = members;
        // Keeps an open search current when the members arrive after the query was typed.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        // 宿主尚未给出成员时先用本地数据库中的群成员
        if ((members == null || members.isEmpty()) && !TextUtils.isEmpty(groupId)) {
            // This needs setGroupId to have been called; without it an empty member list simply
            // gives no results.
            members = GroupTask.getInstance().getGroupMembersFromDb(groupId);
        }
        // Cleared and then refilled so the adapter keeps the same list object.
        results.clear();
        results.addAll(match(members, keyword));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetSearch() {
        // Clearing the keyword stops onDataReady from re-running the old query.
        keyword = null;
        results.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String searchHint() {
        return getString(R.string.zz_common_search_group_member_hint);
    }

    /**
     * 命中群备注（无备注时用群昵称）或姓名的成员，记录高亮区间，未命中的字段区间为 -1
     */
    public static List<SearchStaffInfo> match(List<GroupMemberInfo> members, String keyword) {
        // Returns a new list on each call; a null member list or an empty keyword gives an empty
        // list.
        List<SearchStaffInfo> list = new ArrayList<>();
        if (members == null || TextUtils.isEmpty(keyword)) {
            return list;
        }
        // Both the keyword and the fields are lowercased, which makes the match ignore case.
        String key = keyword.toLowerCase();
        for (GroupMemberInfo member : members) {
            // The group alias wins over the nickname only when it is non-empty; a member with no
            // alias and the nickname "Lily" is matched and shown by "Lily".
            String alias = !TextUtils.isEmpty(member.getAlias()) ? member.getAlias() : member.getNickName();
            String name = member.getName() == null ? "" : member.getName();
            // An empty alias gives -1 without searching. Example: key "li" gives 0 on alias "Lily"
            // and 5 on name "Wang Li".
            int aliasStart = TextUtils.isEmpty(alias) ? -1 : alias.toLowerCase().indexOf(key);
            int nameStart = name.toLowerCase().indexOf(key);
            // A hit in either field is enough; the field that did not match keeps -1 for both its
            // start and its end.
            if (aliasStart < 0 && nameStart < 0) {
                continue;
            }
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(member.getMemberId());
            info.setName(name);
            info.setAlias(alias);
            info.setPortraitUrl(member.getPortraitUrl());
            info.setAliasMatchStart(aliasStart);
            // Each end is the start plus the keyword length, so "Li" found at 5 in "Wang Li" gives
            // the name range 5 to 7.
            info.setAliasMatchEnd(aliasStart < 0 ? -1 : aliasStart + keyword.length());
            info.setNameMatchStart(nameStart);
            info.setNameMatchEnd(nameStart < 0 ? -1 : nameStart + keyword.length());
            list.add(info);
        }
        return list;
    }
}

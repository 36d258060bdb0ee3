/*
 * Wraps a GroupMemberListAdapter in a full-size white RecyclerView. Its setters pass the host's
 * check-status provider, listeners, group info and select mode straight to the adapter. The host
 * supplies the members through onDataReady, and calls notifyDataSetChanged after it changes check
 * state elsewhere.
 */
package cn.rongcloud.group.search.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.group.search.adapters.GroupMemberListAdapter;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

/**
 * 群成员列表；选择模式下为多选
 */
public class GroupMemberListFragment extends Fragment {
    /**
     * Created with the fragment, so the setters can be called before onCreateView attaches the
     * adapter to a list.
     */
    private final GroupMemberListAdapter adapter = new GroupMemberListAdapter();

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
        // Select mode maps to multi choice and anything else to single choice; the adapter decides
        // how rows react to taps.
        adapter.setChoiceChoiceMode(selectMode ? GroupMemberListAdapter.ChoiceMode.MULTI_CHOICE
                : GroupMemberListAdapter.ChoiceMode.SINGLE_CHOICE);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        adapter.setGroupInfo(groupInfo);
    }

    /**
     * 列表与宿主共用同一个成员列表对象
     */
    public void onDataReady(List<GroupMemberInfo> members) {
        adapter.setGroupMemberInfos(members);
        // Uses a full refresh because the whole member list is replaced.
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file; each call to onCreateView creates a new RecyclerView,
        // while the same adapter is reused.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}

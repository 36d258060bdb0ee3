/*
 * Shows a row of portraits for a list of member ids, looking up each member through the provider
 * when its item is bound. A tapped portrait's member id goes to the listener passed to the
 * constructor. setData swaps in a whole new id list and redraws every item.
 */
package cn.rongcloud.group.search.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.interfaces.GroupMemberInfoProvider;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class RemovedMembersRecyclerAdapter extends RecyclerView.Adapter<RemovedMembersRecyclerAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount works before setData; setData then replaces it with the
     * caller's own list.
     */
    private List<String> groupMemberIdList = new ArrayList<>();
    /**
     * Must return non-null info for every id in the list, because onBindViewHolder uses the result
     * without checking it.
     */
    private GroupMemberInfoProvider groupMemberInfoProvider;
    /**
     * Called with no null check on each tap, so it must not be null.
     */
    private RemoveRecycleItemClickListener removeRecycleItemClickListener;

    public RemovedMembersRecyclerAdapter(GroupMemberInfoProvider groupMemberInfoProvider, RemoveRecycleItemClickListener removeRecycleItemClickListener) {
        this.groupMemberInfoProvider = groupMemberInfoProvider;
        this.removeRecycleItemClickListener = removeRecycleItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.rce_group_member_portrait_list_item, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String groupMemberId = groupMemberIdList.get(position);
        GroupMemberInfo groupMemberInfo = groupMemberInfoProvider.getGroupMemberInfo(groupMemberId);
        String url = groupMemberInfo.getPortraitUrl();
        if (TextUtils.isEmpty(url)) {
            RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), holder.portraitImageView, R.drawable.rce_default_portrait);
        } else if (url.startsWith("file://") || url.startsWith("http")) {
            RceGlideManager.getInstance().loadPortrait(url, holder.portraitImageView, R.drawable.rc_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), holder.portraitImageView, R.drawable.rce_default_portrait);
        }
    }

    @Override
    public int getItemCount() {
        return groupMemberIdList.size();
    }

    /**
     * Keeps the caller's list itself and redraws all items.
     */
    public void setData(List<String> groupMemberIds) {
        this.groupMemberIdList = groupMemberIds;
        notifyDataSetChanged();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView portraitImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            portraitImageView = itemView.findViewById(R.id.img_user_portrait);
        }
        @Override
        public void onClick(View v) {
            // A click sends the member id at this position. A click while an update is pending
            // (no position, -1) is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                removeRecycleItemClickListener.onRemoveRecycleItemClick(groupMemberIdList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Receives the member id of the tapped portrait.
     */
    public interface RemoveRecycleItemClickListener {
        void onRemoveRecycleItemClick(String groupMemberId);
    }
}

/*
 * Backs a RecyclerView of group members, using one row layout in either of two modes. In single
 * choice the checkbox is hidden, the group manager gets an admin tag and a tap sends the member id
 * to the click listener. In multi choice the checkbox shows a state from the check status
 * provider, and a tap sends the id with its current checked state to the check listener. The list,
 * mode, provider and group info are all set from outside, and the mode is read only when a view
 * holder is created.
 */
package cn.rongcloud.group.search.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.rongcloud.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to show; null counts as empty. The adapter keeps the caller's list itself, not a copy.
     */
    private List<GroupMemberInfo> groupMemberInfos;
    /**
     * Read in onCreateViewHolder and stored in each holder, so a change only affects holders
     * created afterward.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;
    /**
     * Must be set before multi-choice rows are bound or tapped, because both call it without a
     * null check.
     */
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    /**
     * Must be set before any row is bound, because update reads its manager id for every row.
     */
    private GroupInfo mGroupInfo;

    public enum ChoiceMode {
        SINGLE_CHOICE, MULTI_CHOICE
    }

    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;

    public GroupMemberListAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_fragment_group_member_item, parent, false);
        // The holder keeps this mode for its whole life, including after it is recycled.
        return new GroupMemberItemViewHolder(itemView, choiceChoiceMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberItemViewHolder itemViewHolder = (GroupMemberItemViewHolder) holder;
        itemViewHolder.update(groupMemberInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    /**
     * Holds the views of one row and routes its taps according to the mode captured when it was
     * created.
     */
    private class GroupMemberItemViewHolder extends RecyclerView.ViewHolder {

        ImageView statusCheckBox;
        ImageView portraitImageView;
        TextView nameTextView;
        TextView adminTextView;
        ChoiceMode choiceMode;

        public GroupMemberItemViewHolder(View itemView, ChoiceMode choiceMode) {
            super(itemView);
            this.choiceMode = choiceMode;
            statusCheckBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            adminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
            if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                statusCheckBox.setVisibility(View.GONE);
            } else {
                statusCheckBox.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while an update is pending,
                    // so such clicks are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The member is looked up at click time, so a tap reports whichever member
                    // currently occupies that slot.
                    GroupMemberInfo groupMemberInfo = groupMemberInfos.get(position);
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                        if (onGroupMemberItemClickListener != null) {
                            onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getMemberId());
                        }
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                        if (onGroupMemberItemCheckListener != null) {
                            // checked is the provider's state before this tap, and the listener
                            // decides what to change. An UN_CHECKABLE member reports false, the
                            // same as an unchecked one.
                            boolean checked = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId()) == CheckStatus.CHECKED;
                            onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getMemberId(), checked);
                        }
                    }
                }
            });
        }

        /**
         * The name falls back from alias to nickname to real name, skipping null or empty values.
         * For example, an empty alias and the nickname Tom shows Tom.
         */
        void update(GroupMemberInfo groupMemberInfo) {

            if (!TextUtils.isEmpty(groupMemberInfo.getAlias())) {
                nameTextView.setText(groupMemberInfo.getAlias());
            } else if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                nameTextView.setText(groupMemberInfo.getNickName());
            } else {
                nameTextView.setText(groupMemberInfo.getName());
            }

            // The admin tag shows only in single choice, and only for the member whose id equals
            // the group's manager id.
            if (groupMemberInfo.getMemberId().equals(mGroupInfo.getManagerId()) && choiceMode == ChoiceMode.SINGLE_CHOICE) {
                adminTextView.setVisibility(View.VISIBLE);
            } else {
                adminTextView.setVisibility(View.GONE);
            }
            // Without a portrait URL the portrait is loaded by member id. Both paths use the same
            // default portrait as a placeholder.
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getMemberId(), portraitImageView, R.drawable.rce_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getPortraitUrl(), portraitImageView, R.drawable.rce_default_portrait);
            }

            // Checkbox image: gray full for UN_CHECKABLE, full for CHECKED, and empty for any
            // other status, including null.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus checkStatus = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId());
                if (checkStatus == CheckStatus.UN_CHECKABLE) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                } else if (checkStatus == CheckStatus.CHECKED) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            }
        }
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener onGroupMemberItemCheckListener) {
        this.onGroupMemberItemCheckListener = onGroupMemberItemCheckListener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener onGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener;
    }


    public List<GroupMemberInfo> getGroupMemberInfos() {
        return groupMemberInfos;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setGroupMemberInfos(List<GroupMemberInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    /**
     * Takes effect only for view holders created after this call.
     */
    public void setChoiceChoiceMode(ChoiceMode choiceChoiceMode) {
        this.choiceChoiceMode = choiceChoiceMode;
    }

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    public void setGroupInfo(GroupInfo GroupInfo) {
        this.mGroupInfo = GroupInfo;
    }
}

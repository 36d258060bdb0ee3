/*
 * Shows staff search results for a group in the same row layout as the member list, highlighting
 * the part of the name or alias that matched. Modes, listeners, the check status provider and the
 * group info work as in the member list. Single choice hides the checkbox, tags the manager and
 * reports taps to the click listener. Multi choice shows check states and reports each tap with
 * its current checked state. Results are identified by staff id rather than member id.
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
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import java.util.List;

public class GroupMemberListSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ChoiceMode {
        SINGLE_CHOICE, MULTI_CHOICE
    }

    /**
     * Search results, kept as passed in; null counts as empty.
     */
    private List<SearchStaffInfo> groupMemberInfos;
    /**
     * Copied into each holder in onCreateViewHolder, so a later change only affects new holders.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;
    /**
     * Needed in multi choice, where binding and tapping call it without a null check.
     */
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    /**
     * Must be set before binding, because every row compares its id with the manager id.
     */
    private GroupInfo mGroupInfo;

    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;


    public GroupMemberListSearchResultAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_fragment_group_member_item, parent, false);
        return new GroupMemberSearchResultItemViewHolder(itemView, choiceChoiceMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberSearchResultItemViewHolder itemViewHolder = (GroupMemberSearchResultItemViewHolder) holder;
        itemViewHolder.update(groupMemberInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    /**
     * One result row; its tap routing is fixed by the mode passed in at creation.
     */
    private class GroupMemberSearchResultItemViewHolder extends RecyclerView.ViewHolder {
        ImageView statusCheckBox;
        ImageView portraitImageView;
        StyledTextView nameTextView;
        TextView adminTextView;
        ChoiceMode choiceMode;

        public GroupMemberSearchResultItemViewHolder(View itemView, ChoiceMode itemMode) {
            super(itemView);
            this.choiceMode = itemMode;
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
                    // The result is found by the row's layout position at the moment of the tap.
                    SearchStaffInfo groupMemberInfo = groupMemberInfos.get(getLayoutPosition());
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                        if (onGroupMemberItemClickListener != null) {
                            onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getId());
                        }
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                        if (onGroupMemberItemCheckListener != null) {
                            // Sends the state as it was before this tap; UN_CHECKABLE reports
                            // false, like unchecked.
                            boolean checked = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getId()) == CheckStatus.CHECKED;
                            onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getId(), checked);
                        }
                    }
                }
            });
        }

        /**
         * If the alias matched (start of zero or more), the row shows the alias followed by the
         * name in brackets. The alias comes first, so its match indexes still point at the right
         * characters: alias Amy, name Li Wei and a match starting at 0 show Amy(Li Wei) with the
         * highlight inside Amy. Otherwise the row shows the name with the name match range.
         */
        void update(SearchStaffInfo groupMemberInfo) {
            String textToShow;
            int start;
            int end;
            if (groupMemberInfo.getAliasMatchStart() >= 0) {
                start = groupMemberInfo.getAliasMatchStart();
                end = groupMemberInfo.getAliasMatchEnd();
                textToShow = groupMemberInfo.getAlias() + "(" + groupMemberInfo.getName() + ")";
            } else {
                textToShow = groupMemberInfo.getName();
                start = groupMemberInfo.getNameMatchStart();
                end = groupMemberInfo.getNameMatchEnd();
            }
            nameTextView.setTextAndStyle(textToShow, start, end);
            // With no portrait URL the portrait is loaded by staff id; otherwise it is loaded from
            // the URL, with the same placeholder either way.
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getId(), portraitImageView, R.drawable.rce_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(groupMemberInfo.getPortraitUrl(), portraitImageView, R.drawable.rce_default_portrait);
            }
            // The admin tag appears only in single choice, for the group's manager.
            if (groupMemberInfo.getId().equals(mGroupInfo.getManagerId()) && choiceMode == ChoiceMode.SINGLE_CHOICE) {
                adminTextView.setVisibility(View.VISIBLE);
            } else {
                adminTextView.setVisibility(View.GONE);
            }

            // Checkbox image: gray full for UN_CHECKABLE, full for CHECKED, and empty for any
            // other status.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus checkStatus = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getId());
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

    public void setGroupInfo(GroupInfo GroupInfo) {
        this.mGroupInfo = GroupInfo;
    }

    /**
     * Replaces the results without notifying the RecyclerView, so the caller must refresh it.
     */
    public void setGroupMemberInfo(List<SearchStaffInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    public void setChoiceChoiceMode(ChoiceMode choiceChoiceMode) {
        this.choiceChoiceMode = choiceChoiceMode;
    }

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

}

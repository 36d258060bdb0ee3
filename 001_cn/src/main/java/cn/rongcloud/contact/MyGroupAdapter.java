/*
 * Shows the user's groups in a RecyclerView, one row per group with portrait, name, member count
 * and a tag for the group's kind. Tapping a row opens the group conversation and finishes the
 * activity. Long-pressing a custom group offers to remove it from the contacts list.
 * setItemModelList replaces the whole list, getItemViewType reads each model's type, and
 * onCreateViewHolder builds a GroupItemHolder only for TYPE_GROUP. Each bind records boundModel so
 * that the asynchronous portrait and group-info callbacks can tell whether the holder has since
 * been rebound to another row. customGroup is set only when the group-info reply arrives, and it
 * decides whether a long press shows the removal menu.
 */
package cn.rongcloud.contact;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.ItemHolder> {

    /**
     * Looks up the row's child views once per inflated row; subclasses fill them for a given
     * position in update, which onBindViewHolder calls with the bound adapter position.
     */
    abstract class ItemHolder extends RecyclerView.ViewHolder {
        protected ImageView portrait;
        protected TextView name;
        protected TextView detail;
        protected ImageView imgBtn;
        protected CheckBox checkBox;
        protected View divider;
        protected View mainView;
        protected TextView groupTypeImg;

        ItemHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            checkBox = itemView.findViewById(R.id.rce_checkbox);
            portrait = itemView.findViewById(R.id.rce_portrait);
            name = itemView.findViewById(R.id.rce_title);
            detail = itemView.findViewById(R.id.rce_detail);
            imgBtn = itemView.findViewById(R.id.rce_delete);
            divider = itemView.findViewById(R.id.rce_divider);
            groupTypeImg = itemView.findViewById(R.id.my_group_type);

        }

        /**
         * Implementations read itemModelList at this position, so the position must be within the
         * current list.
         */
        abstract void update(int position);

    }

    private class GroupItemHolder extends ItemHolder {
        /**
         * Written only by the group-info callback in update: true for a missing reply or a CUSTOM
         * group, false for the other types; the long-press handler reads it to decide whether to
         * show the menu.
         */
        private boolean customGroup;
        /**
         * The model this holder currently shows; the async callbacks compare it by reference with
         * the model they captured and drop their result when it differs, so a recycled holder does
         * not get another row's portrait or tag.
         */
        private ItemModel.GroupItemModel boundModel;

        GroupItemHolder(View itemView) {
            super(itemView);
            // Group rows have no checkbox or delete button; detail starts hidden here and update
            // makes it visible again once the member count is set.
            checkBox.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            imgBtn.setVisibility(View.GONE);
        }

        void update(final int position) {
            // The cast relies on this holder only being created for TYPE_GROUP rows, so the model
            // at a bound position is a GroupItemModel.
            final ItemModel.GroupItemModel model = (ItemModel.GroupItemModel) itemModelList.get(position);
            boundModel = model;
            name.setText(model.name);
            //同步判断文件是否存在，若存在则显示，若不存在，则异步生成头像然后显示
            if (GroupTask.getInstance().isGroupPortraitExist(model.portraitUrl)) {
                RceGlideManager.getInstance().loadPortrait(model.portraitUrl, portrait, R.drawable.rce_ic_group_portrait);
            } else {
                // When no portrait is found, one is generated asynchronously. The callback only
                // writes into the portrait view if the holder is still bound to this row.
                GroupTask.getInstance().generateAndRefreshGroupPortrait(model.id, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        if (boundModel != model) {
                            return;
                        }
                        RceGlideManager.getInstance().loadPortrait(uri, portrait);
                    }
                });
            }

            // Counts 0 and 1 use the singular format and every other count the plural, e.g.
            // memberCount 5 formats rce_member_count_plural with 5.
            if (model.memberCount == 0 || model.memberCount == 1) {
                detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), model.memberCount));
            } else {
                detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), model.memberCount));
            }
            detail.setVisibility(View.VISIBLE);

            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is finished right after starting the conversation, so it is no
                    // longer on the back stack behind it.
                    IMTask.IMKitApi.startConversation(activity, Conversation.ConversationType.GROUP, model.id, model.name);
                    activity.finish();
                }
            });

            mainView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Non-custom groups still consume the long press by returning true, so no
                    // click follows it and no menu is shown.
                    if (!customGroup) {
                        return true;
                    }
                    String [] options = {view.getContext().getResources().getString(R.string.rce_options_remove_from_contacts_list)};
                    OptionsPopupDialog.newInstance(
                        view.getContext(),
                        options
                    ).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int i) {
                            // The dialog has a single option, so the clicked index i is not
                            // checked; any click starts the removal request.
                            GroupTask.getInstance().deleteFavGroup(model.id, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    //刷新界面
                                    itemModelList.remove(position);
                                    // Every row is rebound rather than one removal being notified,
                                    // so the positions captured by the other rows' listeners and
                                    // the dividers around the removed row are recomputed.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFalseOnUiThread(RceErrorCode errorCode) {
                                    // The base failure handling runs first; any error other than
                                    // GROUP_HAS_DELETED leaves the row in place.
                                    super.onFalseOnUiThread(errorCode);
                                    // 如果此群已经被删除，那么刷新列表
                                    if (errorCode.getValue() == RceErrorCode.GROUP_HAS_DELETED.getValue()) {
                                        itemModelList.remove(position);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).show();

                    return true;
                }
            });
            //当前只需用获取群组类型
            GroupTask.getInstance().getGroupInfo(model.id, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    if (boundModel != model) {
                        return;
                    }
                    // A null reply counts as custom, which hides the tag. A known type shows its
                    // label; a type other than DEPARTMENT, COMPANY or ALL shows the tag with
                    // whatever text it already had.
                    if (groupInfo == null || groupInfo.getType().equals(GroupInfo.GroupType.CUSTOM)) {
                        customGroup = true;
                        groupTypeImg.setVisibility(View.GONE);
                    } else {
                        customGroup = false;
                        groupTypeImg.setVisibility(View.VISIBLE);
                        if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                            groupTypeImg.setText(R.string.rce_group_tag_department);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                            groupTypeImg.setText(R.string.rce_group_tag_company);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.ALL)) {
                            groupTypeImg.setText(R.string.rce_group_tag_all);
                        }
                    }
                }
            });
            // Runs last, after all the listeners are set, and reads the row that follows this
            // position.
            setDividerLayout(position);
        }

        private void setDividerLayout(int position) {
            // Example: with rows [group, divide, group], position 0 sees a DivideItemModel at 1
            // and becomes INVISIBLE, keeping its space; position 2 has next equal to size 3 and
            // stays VISIBLE.
            int next = position + 1;
            if (next < itemModelList.size() && itemModelList.get(next) instanceof ItemModel.DivideItemModel) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * setItemModelList swaps in the caller's list by reference, so the long-press removals below
     * also remove entries from the list the caller holds.
     */
    private ArrayList<ItemModel> itemModelList = new ArrayList<>();
    private final MyGroupActivity activity;
    private boolean isShowWaterMark;

    public MyGroupAdapter(MyGroupActivity activity) {
        this.activity = activity;
        // Read once when the adapter is built; later changes to the feature flag do not reach
        // holders this adapter creates.
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemViewType(int position) {
        ItemModel model = itemModelList.get(position);
        return model.getType();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemHolder holder = null;
        // Only TYPE_GROUP inflates a row; every other type leaves holder as null.
        switch (type) {
            case ItemModel.TYPE_GROUP:
                View itemView = inflater.inflate(R.layout.rce_image_list_item, parent, false);
                holder = new GroupItemHolder(itemView);
                break;
            default:
                break;
        }
        // With the watermark feature on, group rows get the transparent hover selector as their
        // background.
        if (isShowWaterMark) {
            if (holder instanceof GroupItemHolder) {
                holder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    void setItemModelList(ArrayList<ItemModel> list) {
        // The whole list is replaced and every visible row is rebound; nothing is merged with the
        // previous contents.
        this.itemModelList = list;
        notifyDataSetChanged();
    }
}

/*
 * Shows the forward screen's target list in a RecyclerView: divider rows, tappable "select" rows
 * and recent-contact rows, one view type and one holder class per model type. Each view type is
 * the layout resource ID itself, so onCreateViewHolder inflates the type directly.
 * onBindViewHolder hands the position to the holder, and the inner holder classes read the shared
 * modelList themselves. Recent-contact rows load portraits asynchronously and ask the owning
 * ForwardActivity whether multi-select is on, which decides whether a checkbox shows. The list is
 * replaced through setModelList, and the caller must refresh the adapter afterwards.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class ForwardAdapter extends RecyclerView.Adapter {

    /**
     * Owning screen, used as the Context for drawables and asked for isMulti() on every
     * recent-contact bind.
     */
    private ForwardActivity activity;
    /**
     * Read once at construction, so a later change to the watermark feature flag affects only
     * adapters created after it.
     */
    private boolean isOpenWaterMark;

    /**
     * Shared with the inner holders, which index it by adapter position; it may hold any mix of
     * the three model subclasses.
     */
    private List<ListItemModel> modelList;

    public ForwardAdapter(ForwardActivity activity) {
        this.activity = activity;
        modelList = new ArrayList<>();
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    /**
     * Returns a layout ID so that onCreateViewHolder can inflate the type without a lookup; for
     * example, a SelectModel row yields rce_item_forward_message_select.
     */
    @Override
    public int getItemViewType(int position) {
        ListItemModel model = modelList.get(position);

        if (model instanceof DividerModel) {
            return R.layout.rce_item_forward_message_divider;
        }

        if (model instanceof SelectModel) {
            return R.layout.rce_item_forward_message_select;
        }

        if (model instanceof RecentContactModel) {
            return R.layout.rce_check_contact_item;
        }

        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout resource ID produced by getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;

        if (viewType == R.layout.rce_item_forward_message_divider) {
            holder = new DividerViewHolder(view);
        }

        if (viewType == R.layout.rce_item_forward_message_select) {
            holder = new SelectContactViewHolder(view);
        }

        if (viewType == R.layout.rce_check_contact_item) {
            holder = new RecentContactViewHolder(view);
        }

        // With the watermark enabled, every row except dividers gets a transparent hover selector
        // as its background.
        if (isOpenWaterMark && !(holder instanceof DividerViewHolder)) {
            holder.itemView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    /**
     * Each holder subclass fetches and casts its own model from modelList by position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).update(position);
    }

    @Override
    public int getItemCount() {
        // A null list, which setModelList accepts, counts as empty.
        return modelList != null ? modelList.size() : 0;
    }

    public List<ListItemModel> getModelList() {
        return modelList;
    }

    /**
     * Swaps the reference only and does not notify the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setModelList(List<ListItemModel> modelList) {
        this.modelList = modelList;
    }

    /**
     * Inner (non-static) so that subclasses can read the adapter's modelList and activity.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    /**
     * Dividers carry no data, so binding does nothing.
     */
    public class DividerViewHolder extends ItemViewHolder {
        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void update(int position) {
        }
    }

    public class SelectContactViewHolder extends ItemViewHolder {
        private TextView nameTextView;
        private View view;
        private View mainView;

        public SelectContactViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.tv_title);
            view = itemView;
            mainView = itemView;
        }

        @Override
        public void update(int position) {
            // The cast relies on getItemViewType having routed SelectModel positions to this
            // holder.
            final SelectModel model = (SelectModel) modelList.get(position);
            nameTextView.setText(model.getName());
            view.setOnClickListener(model.getListener());
        }
    }

    public class RecentContactViewHolder extends ItemViewHolder {
        private ImageView checkBox;
        private ImageView portraitImageView;
        private TextView nameTextView;
        private TextView departIconImage;
        private View view;

        /**
         * The delete control is always hidden and the checkbox starts hidden; update() shows the
         * checkbox again only in multi-select mode.
         */
        public RecentContactViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.rce_checkbox);
            this.portraitImageView = view.findViewById(R.id.rce_portrait);
            this.nameTextView = view.findViewById(R.id.rce_title);
            this.departIconImage = view.findViewById(R.id.rce_depart_icon);
            view.findViewById(R.id.rce_delete).setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            this.view = view;
        }

        @Override
        public void update(int position) {
            final RecentContactModel model = (RecentContactModel) modelList.get(position);
            // Tags the portrait view with the bound model so that an async result arriving after
            // the holder was recycled for another row can be detected and dropped.
            portraitImageView.setTag(R.id.rce_portrait, model);
            if (FeatureConfigManager.getInstance().getFileTransferRobotId().equals(model.getId())) {
                // The robot's fixed icon is set below, so no portrait is loaded for it.
            } else if (TextUtils.isEmpty(model.getPortraitUri())) {

                // Group rows first try the cached group portrait; only when it is missing or empty
                // is a generated group portrait requested.
                if (model.getConversationType() == Conversation.ConversationType.GROUP) {
                    Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(model.getId());
                    if (groupInfo == null || groupInfo.getPortraitUri() == null || TextUtils.isEmpty(groupInfo.getPortraitUri().toString())) {
                        // The callback runs later on the UI thread against this holder's
                        // ImageView and loads only while the row still shows this model.
                        GroupTask.getInstance().generateAndRefreshGroupPortrait(model.getId(), new SimpleResultCallback<Uri>() {
                            @Override
                            public void onSuccessOnUiThread(Uri data) {
                                if (portraitImageView.getTag(R.id.rce_portrait) == model) {
                                    RceGlideManager.getInstance().loadPortrait(data.toString(), portraitImageView, R.drawable.rce_default_group_portrait);
                                }
                            }
                        });
                    } else {
                        RceGlideManager.getInstance().loadPortrait(groupInfo.getPortraitUri().toString(), portraitImageView, R.drawable.rce_default_group_portrait);
                    }

                } else {
                    // Non-group rows without a portrait get a generated default avatar built from
                    // the model's name and ID.
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(model.getName(), model.getId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                        @Override
                        public void onPortraitUriOnUiThread(String path) {
                            RceGlideManager.getInstance().loadPortrait(path, portraitImageView, R.drawable.rce_default_portrait);
                        }
                    });
                }

            } else {
                // The model's own default icon is the placeholder; setConversationType derives it
                // from the conversation type.
                RceGlideManager.getInstance().loadPortrait(model.getPortraitUri(), portraitImageView, model.getDefaultIcon());
            }
            // The file transfer robot always shows its fixed icon, and no portrait is loaded for it
            // above. Its label is used only when the model has no name of its own.
            if (FeatureConfigManager.getInstance().getFileTransferRobotId().equals(model.getId())) {
                portraitImageView.setImageResource(R.drawable.rce_file_help);
                nameTextView.setText(R.string.rce_file_transfer);
            }
            // Clearing the name for rows with no name keeps a recycled row from showing the
            // previous row's text; the robot row keeps its label.
            if (!TextUtils.isEmpty(model.getName())) {
                nameTextView.setText(model.getName());
            } else if (!FeatureConfigManager.getInstance().getFileTransferRobotId().equals(model.getId())) {
                nameTextView.setText("");
            }
            // DEPARTMENT, COMPANY and ALL each show a tag with their own string; any other type or
            // a null type hides the tag.
            if (model.getGroupType() != null) { //群标签
                if (model.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_department);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_company);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.ALL)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_all);
                } else {
                    departIconImage.setVisibility(View.GONE);
                }
            } else {
                departIconImage.setVisibility(View.GONE);
            }
            // A null listener from the model clears any click handler left over from a recycled
            // row.
            view.setOnClickListener(model.getListener());
            // The checkbox reflects the model's checked flag only while the activity reports
            // multi-select mode.
            if (activity.isMulti()) {
                checkBox.setVisibility(View.VISIBLE);
                if (model.isChecked()) {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Common base for all row models; the ID is package-visible so subclass constructors can set
     * it directly.
     */
    public static class ListItemModel {
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Marker type whose class alone selects the divider layout.
     */
    public static class DividerModel extends ListItemModel {
    }

    /**
     * Row that shows a title and runs its own click listener, for example an entry that opens
     * another picker.
     */
    public static class SelectModel extends ListItemModel {
        private String name;
        private View.OnClickListener listener;

        public SelectModel() {
        }

        public SelectModel(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Data for one recent-contact row; isChecked holds the multi-select state and groupType picks
     * the group tag.
     */
    public static class RecentContactModel extends ListItemModel {

        private String portraitUri;
        private String name;
        private int defaultIcon;
        private View.OnClickListener listener;
        private boolean isChecked = false;
        private Conversation.ConversationType conversationType;
        private GroupInfo.GroupType groupType;

        public RecentContactModel() {
        }

        /**
         * Stores defaultIcon exactly as given, unlike setConversationType, which derives it.
         */
        public RecentContactModel(String id, String name, String portraitUri, int defaultIcon, Conversation.ConversationType conversationType, View.OnClickListener listener) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
            this.defaultIcon = defaultIcon;
            this.conversationType = conversationType;
            this.listener = listener;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        /**
         * Also resets defaultIcon: GROUP gets the group placeholder and every other type the
         * person placeholder. conversationType must not be null, since equals is called on it.
         */
        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
            this.defaultIcon = conversationType.equals(Conversation.ConversationType.GROUP) ? R.drawable.rce_ic_group_portrait : R.drawable.rce_default_portrait;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }
}

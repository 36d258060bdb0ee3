package com.ixdabex.workstudio.adapter.search;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.SearchAllDate;

import io.rong.imlib.model.Conversation;

public class SearchPageMessageAdapter extends BaseRecycleAdapter<SearchAllDate> {

    /**
     * Holds the id of the file-transfer robot. It can be null, which setPortraitUrl checks for
     * before comparing.
     */
    private String fileTransferRobotId;

    public SearchPageMessageAdapter(BaseRecycleItem<SearchAllDate> baseRecycleItem) {
        super(baseRecycleItem);
        // The id is read only here, so a configuration change after construction is not seen by
        // this adapter.
        fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    }

    @Override
    public void onContentData(BaseViewHolder holder, SearchAllDate searchAllDate, int position) {
        StyledTextView title = holder.itemView.findViewById(R.id.rce_title);
        ImageView imageView = holder.itemView.findViewById(R.id.rce_portrait);
        TextView alsoSearch = holder.itemView.findViewById(R.id.rce_detail);
        title.setText(searchAllDate.getTitle());
        // Shows "N条聊天记录" only when the count is above zero; otherwise the view is hidden.
        if (searchAllDate.getMessageNum() > 0) {
            // Example: a count of 3 shows as "3条聊天记录".
            alsoSearch.setText(searchAllDate.getMessageNum() + "条聊天记录");
            alsoSearch.setVisibility(View.VISIBLE);
        } else {
            alsoSearch.setVisibility(View.GONE);
        }
        // The tag is set on every bind, whatever the type, so a pending group callback from an
        // earlier binding of this view sees the new id and skips its load.
        imageView.setTag(R.id.rce_portrait, searchAllDate.getId());
        if (searchAllDate.getType() == Conversation.ConversationType.GROUP) {
            setGroupPortraitUrl(searchAllDate.getId(), searchAllDate.getUrl(), imageView);
        } else if (searchAllDate.getType() == Conversation.ConversationType.PRIVATE) {
            setPortraitUrl(searchAllDate.getTitle(), searchAllDate.getId(), searchAllDate.getUrl(), imageView);
        } else {
            // Types other than group and private get no generation or fallback; the URL is passed
            // straight to the loader.
            RceGlideManager.getInstance().loadPortrait(searchAllDate.getUrl(), imageView);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.search_conversation_result_item;
    }

    /**
     * 设置讨论组/群的头像
     *
     * @param groupId            群组ID
     * @param groupPortraitUrl   群的人像
     * @param imageView          ImageView
     */
    protected void setGroupPortraitUrl(String groupId, String groupPortraitUrl, ImageView imageView) {
        // When the stored portrait is reported missing, one is generated for the group id and
        // loaded on success if the row still shows that group; a failure leaves the image as it was.
        if (!GroupTask.getInstance().isGroupPortraitExist(groupPortraitUrl)) {
            GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId, new SimpleResultCallback<Uri>() {

                @Override
                public void onSuccessOnUiThread(Uri uri) {
                    // The tag compared here is set in onContentData; this method assumes that was
                    // done first.
                    if (groupId.equals(imageView.getTag(R.id.rce_portrait))) {
                        RceGlideManager.getInstance().loadPortrait(uri, imageView);
                    }
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortrait(groupPortraitUrl, imageView);
        }
    }


    /**
     * An empty url leads to one of two outcomes: the robot icon when targetId matches the
     * configured robot id, and a generated avatar otherwise. A non-empty url is always loaded as
     * given, even for the robot.
     */
    private void setPortraitUrl(String title, String targetId, String url, final ImageView iconView) {
        if (TextUtils.isEmpty(url)) {
            if (fileTransferRobotId != null && fileTransferRobotId.equals(targetId)) {
                // Returning here means the robot row never triggers avatar generation.
                iconView.setImageResource(R.drawable.common_file_robot);
                return;
            }
            DefaultPortraitGenerate.generateDefaultAvatarAsync(title, targetId, new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String portraitUri) {
                    RceGlideManager.getInstance().loadPortrait(portraitUri, iconView, R.drawable.rc_default_portrait);
                }
            });
        } else {
            // The default portrait drawable serves as the placeholder for a stored URL.
            RceGlideManager.getInstance().loadPortrait(url, iconView, R.drawable.rc_default_portrait);
        }
    }
}

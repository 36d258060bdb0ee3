package com.ixdabex.workstudio.adapter.search;

import android.net.Uri;
import android.widget.ImageView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;

public class SearchPageGroupAdapter extends BaseRecycleAdapter<SearchGroupInfo> {

    public SearchPageGroupAdapter(BaseRecycleItem<SearchGroupInfo> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, SearchGroupInfo searchGroupInfo, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.rce_portrait);
        StyledTextView nameTextView = holder.itemView.findViewById(R.id.rce_title);
        // The portrait request starts before the name is set; the order does not matter, because
        // the asynchronous part relies only on the tag.
        setGroupPortraitUrl(searchGroupInfo.getId(), searchGroupInfo.getGroupPortraitUrl(), imageView);
        nameTextView.setText(searchGroupInfo.getGroupName());

    }

    @Override
    protected int getLayout() {
        return R.layout.rce_searchx_group_result_item;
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
        imageView.setTag(R.id.rce_portrait, groupId);
        if (!GroupTask.getInstance().isGroupPortraitExist(groupPortraitUrl)) {
            GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId, new SimpleResultCallback<Uri>() {

                @Override
                public void onSuccessOnUiThread(Uri uri) {
                    // Example: a row bound to g1 is rebound to g2 before g1's portrait is ready.
                    // The tag then reads g2, which does not equal g1, so the late result is
                    // dropped.
                    if (groupId.equals(imageView.getTag(R.id.rce_portrait))) {
                        RceGlideManager.getInstance().loadPortrait(uri, imageView);
                    }
                }
            });
        } else {
            // The stored portrait is loaded with no placeholder resource, unlike the per-person
            // adapters.
            RceGlideManager.getInstance().loadPortrait(groupPortraitUrl, imageView);
        }
    }
}

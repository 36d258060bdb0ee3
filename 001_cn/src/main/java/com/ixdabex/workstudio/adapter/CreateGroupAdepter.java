/*
 * Shows NewContactInfo items as a tree name plus a portrait loaded through RceGlideManager.
 */
package com.ixdabex.workstudio.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.NewContactInfo;

/**
 * 已添加的
 */
public class CreateGroupAdepter extends BaseRecycleAdapter<NewContactInfo> {

    public CreateGroupAdepter(BaseRecycleItem<NewContactInfo> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, NewContactInfo newContactInfo, int position) {

        TextView textView = holder.itemView.findViewById(R.id.name);
        ImageView imageView = holder.itemView.findViewById(R.id.image);

        textView.setText(newContactInfo.getTreeName());

        setPortraitUrl(imageView, newContactInfo.getPortraitUrl(), newContactInfo.getTreeName(), newContactInfo.getTreeId());
    }

    /**
     * 判断从网络获取还是队本地获取
     *
     * @param portrait
     * @param url
     * @param name
     * @param userId
     */
    private void setPortraitUrl(ImageView portrait, String url, String name, String userId) {
        // TextUtils.isEmpty treats null and "" alike. In that case the user id is passed to
        // loadPortrait instead of a url, along with rc_default_portrait; otherwise the url is
        // loaded directly. Unlike ContactsAdapter, no default avatar is generated here and nothing
        // is written back to the item.
        if (TextUtils.isEmpty(url)) {
            RceGlideManager.getInstance().loadPortrait(userId, portrait, R.drawable.rc_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(url, portrait);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.adapter_create_group_item;
    }
}

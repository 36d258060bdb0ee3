/*
 * Shows favorite groups by name and portrait, and a tap opens that group's conversation. A
 * portrait that already exists is loaded directly. Otherwise a placeholder is shown and generation
 * is requested, and the result is applied only if the view still belongs to the same group.
 */
package com.ixdabex.workstudio.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;

import io.rong.imlib.model.Conversation;

public class ReCentGroupAdapter extends BaseRecycleAdapter<FavGroupInfo> {

    public ReCentGroupAdapter(BaseRecycleItem<FavGroupInfo> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_contacts_group;
    }

    @Override
    public void onContentData(BaseViewHolder holder, final FavGroupInfo data, int position) {
        TextView name = holder.itemView.findViewById(R.id.name);
        TextView staffTitle = holder.itemView.findViewById(R.id.staffTitle);
        final ImageView iv_photo = holder.itemView.findViewById(R.id.iv_photo);
        TextView department = holder.itemView.findViewById(R.id.department);
        ImageView select_im = holder.itemView.findViewById(R.id.select_im);

        ImageView select_shanchu = holder.itemView.findViewById(R.id.select_shanchu);
        View content = holder.itemView.findViewById(R.id.content);

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a GROUP conversation using the group's id as the target and its name as
                // the title.
                IMTask.IMKitApi.startConversation(v.getContext(), Conversation.ConversationType.GROUP,data.getId(),data.getName());

            }
        });
        name.setText(data.getName());

        // A portrait that does not exist yet is generated and refreshed asynchronously. The
        // callback loads it into iv_photo only if the row still shows the same group.
        final FavGroupInfo group = data;
        // The tag holds this exact FavGroupInfo object. The check in the callback uses ==, so a
        // view rebound to any other object, even one with equal data, drops the late result.
        iv_photo.setTag(R.id.iv_photo, group);
        if(GroupTask.getInstance().isGroupPortraitExist(data.getPortraitUrl())){
            RceGlideManager.getInstance().loadPortrait(data.getPortraitUrl(), iv_photo, R.drawable.rce_ic_group_portrait);
        }else{
            // The placeholder is set at once, so a recycled view does not keep the previous
            // group's portrait while generation runs.
            iv_photo.setImageResource(R.drawable.rce_ic_group_portrait);
            GroupTask.getInstance().generateAndRefreshGroupPortrait(data.getId(), new SimpleResultCallback<Uri>() {
                @Override
                public void onSuccessOnUiThread(Uri data) {
                    if (iv_photo.getTag(R.id.iv_photo) == group) {
                        RceGlideManager.getInstance().loadPortrait(data, iv_photo);
                    }
                }
            });
        }
    }
}

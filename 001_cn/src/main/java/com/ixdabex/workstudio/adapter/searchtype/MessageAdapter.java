/*
 * Binds each MessageInfo search result to an adapter_search_message row: an image loaded from the
 * item's uri, plus its title and message text. BaseRecycleAdapter takes the row layout from
 * getLayout and calls onContentData for each position.
 */
package com.ixdabex.workstudio.adapter.searchtype;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utils.GlideUtils;
import com.ixdabex.workstudio.R;

public class MessageAdapter extends BaseRecycleAdapter<MessageInfo> {

    public MessageAdapter(BaseRecycleItem<MessageInfo> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_search_message;
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, MessageInfo messageInfo, int i) {
        ImageView image = baseViewHolder.itemView.findViewById(R.id.image);
        TextView title = baseViewHolder.itemView.findViewById(R.id.title);
        TextView message = baseViewHolder.itemView.findViewById(R.id.message);

        // toString is called on uri, so it must be non-null. The image is loaded through
        // GlideUtils, with the computed value 80 as the last argument.
        GlideUtils.loadRoundCircleImage(image.getContext(), messageInfo.uri.toString(), image, 2f * 40);
        title.setText(messageInfo.title);
        message.setText(messageInfo.message);
    }
}

package com.ixdabex.workstudio.adapter.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utils.TimeUtils;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.SearchReadDetail;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class SearchReadDetailsAdapter extends BaseRecycleAdapter<SearchReadDetail> implements View.OnClickListener {

    public SearchReadDetailsAdapter(BaseRecycleItem<SearchReadDetail> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, SearchReadDetail searchReadDetail, int position) {
        ImageView iv  = holder.itemView.findViewById(R.id.rce_portrait);
        View searchLl = holder.itemView.findViewById(R.id.search_ll);
        // Every row shares this one listener, so the row's identity must travel in the view tag
        // set next.
        searchLl.setOnClickListener(this);
        // The tag is the position at bind time; it matches getList() only while the list is
        // unchanged since that bind.
        searchLl.setTag(position);
        StyledTextView title = holder.itemView.findViewById(R.id.rce_title);
        TextView detail  = holder.itemView.findViewById(R.id.rce_detail);
        TextView time = holder.itemView.findViewById(R.id.time);
        if (!TextUtils.isEmpty(searchReadDetail.getDetail())){
            detail.setText(searchReadDetail.getDetail());
            detail.setVisibility(View.VISIBLE);
        }else{
            detail.setVisibility(View.GONE);
        }
        // The send time is formatted through TimeUtils using the view's own context.
        time.setText(TimeUtils.getConversationFormatDate(searchReadDetail.getSendTime(), time.getContext()));
        title.setText(searchReadDetail.getSendName());
        // A sender with no portrait URL gets an avatar generated from the sender name and sender
        // id.
        setPortraitUrl(iv,searchReadDetail.getUrl(),searchReadDetail.getSendName(),searchReadDetail.getSendID());

    }

    /**
     * An empty or null url leads to a generated avatar; otherwise the url is loaded with the
     * default portrait as placeholder.
     */
    private void setPortraitUrl(final ImageView imageView , String url , String showName , String targetId){
        if (TextUtils.isEmpty(url)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(showName, targetId, new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String portraitUri) {
                    RceGlideManager.getInstance().loadPortrait(portraitUri, imageView, R.drawable.rc_default_portrait);
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortrait(url, imageView, R.drawable.rc_default_portrait);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_search_readdetails;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored during onContentData and is unboxed here to index
        // getList().
        int position = (int) v.getTag();
        SearchReadDetail searchReadDetail = getList().get(position);
        Conversation.ConversationType type = searchReadDetail.getConversationType();
        String id = searchReadDetail.getTargetID();
        long sendTime = searchReadDetail.getSendTime();
        // The conversation is started with an empty string in place of a title, and the item's
        // send time is passed as the last argument.
        RongIM.getInstance().startConversation(v.getContext(), type, id, "",sendTime);
    }

}

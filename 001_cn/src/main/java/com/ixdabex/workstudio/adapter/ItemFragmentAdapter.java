/*
 * Shows news messages, each with a title and a rounded image that falls back to a default
 * drawable. Tapping the row opens WebViewActivity at that message's URL. The click listener is
 * created on each bind and captures that row's NewsMessage, so a recycled row opens the message it
 * now shows.
 */
package com.ixdabex.workstudio.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.internal.NewsMessage;

public class ItemFragmentAdapter extends BaseRecycleAdapter<NewsMessage> {

    public ItemFragmentAdapter(BaseRecycleItem<NewsMessage> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_xinwen;
    }

    @Override
    public void onContentData(BaseViewHolder holder, NewsMessage data, int position) {
        Log.e(TAG, "onContentData: "+getClass().getSimpleName());
        LinearLayout base_ll_content = holder.itemView.findViewById(R.id.ll_content);
        ImageView image = holder.itemView.findViewById(R.id.image);
        TextView text = holder.itemView.findViewById(R.id.text);
        text.setText(data.getTitle());
        // Loads the image into a rounded view, showing default_image as the fallback.
        UserGlideUtils.loadRoundCircleImageRequest(image.getContext(), data.getImage(), image,R.drawable.default_image);
        LinearLayout base_ll_content1 = holder.itemView.findViewById(R.id.base_ll_content);
        // The listener sits on base_ll_content, not on the ll_content view looked up above, so
        // taps anywhere on that container open the page.
        base_ll_content1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra(WebViewActivity.Title,"新闻中心");
                // data is effectively final, so the anonymous listener can capture it without a
                // final modifier.
                intent.putExtra(WebViewActivity.Url,data.getUrl());
                v.getContext().startActivity(intent);
            }
        });
    }
}

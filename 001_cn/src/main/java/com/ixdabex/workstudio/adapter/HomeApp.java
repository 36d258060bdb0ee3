/*
 * Shows a list of app entries, each with a round icon, a fallback drawable and a name. Tapping the
 * icon opens WebViewActivity at that app's target URL. The URL travels in the icon's view tag, so
 * one listener, the adapter itself, serves every row.
 */
package com.ixdabex.workstudio.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.internal.HomeMobile;

public class HomeApp extends BaseRecycleAdapter<HomeMobile.ItemsBean.AppsBean> implements View.OnClickListener {
    public HomeApp(BaseRecycleItem<HomeMobile.ItemsBean.AppsBean> items) {
        super(items);
    }

    @Override
    public void onContentData(BaseViewHolder holder, HomeMobile.ItemsBean.AppsBean data, int position) {
        ImageView view = holder.itemView.findViewById(R.id.ll_daiban_image);
        TextView nameText = holder.itemView.findViewById(R.id.text);
        UserGlideUtils.loadRoundCircleImageRequest(view.getContext(),data.getIconUrl(),view,R.drawable.default_image);
        nameText.setText(data.getName());
        // The tag is rewritten on each bind, so a recycled icon always opens the URL of the app it
        // currently shows.
        view.setTag(data.getTargetUrl());
        view.setOnClickListener(this);
    }
    @Override
    protected int getLayout() {
        return R.layout.item_app;
    }

    @Override
    public void onClick(View view) {
        // The title extra is the same fixed string for every app. Only the URL read back from the
        // tag changes.
        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.Title,"新闻中心");
        intent.putExtra(WebViewActivity.Url,(String)view.getTag());
        view.getContext().startActivity(intent);
    }
}

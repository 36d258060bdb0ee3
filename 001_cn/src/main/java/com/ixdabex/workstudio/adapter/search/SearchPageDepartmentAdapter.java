package com.ixdabex.workstudio.adapter.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.SearchDepartment;

public class SearchPageDepartmentAdapter extends BaseRecycleAdapter<SearchDepartment.RecordsBean> {

    public SearchPageDepartmentAdapter(BaseRecycleItem<SearchDepartment.RecordsBean> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, SearchDepartment.RecordsBean recordsBean, int position) {
        StyledTextView textView = holder.itemView.findViewById(R.id.rce_title);
        TextView textViewContent = holder.itemView.findViewById(R.id.rce_detail);
        ImageView imageView = holder.itemView.findViewById(R.id.rce_portrait);
        textView.setText(recordsBean.getOrgName());
        // Detail is shown only for a non-empty path and is hidden otherwise, so recycled rows
        // do not keep an old path.
        if (!TextUtils.isEmpty(recordsBean.getOrgNamePath())) {
            textViewContent.setVisibility(View.VISIBLE);
            textViewContent.setText(recordsBean.getOrgNamePath());
        } else {
            textViewContent.setVisibility(View.GONE);
        }
        // The url argument is always an empty string here, so the organisation type alone decides
        // what the image shows.
        setDepartmentUrl(imageView, "", recordsBean.getOrgType());
    }

    private void setDepartmentUrl(final ImageView imageView, String url, int type) {
        // Only type 0 selects the organisation drawable; any other value, such as 1 or -1, falls
        // through to the team drawable.
        if (type == 0) {
            RceGlideManager.getInstance().loadPortrait(url, imageView,
                    R.drawable.rce_ic_my_organize);
        } else {
            RceGlideManager.getInstance().loadPortrait(url, imageView,
                    R.drawable.rce_ic_tab_team);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.rce_searchx_fragment_organization_result_item;
    }
}

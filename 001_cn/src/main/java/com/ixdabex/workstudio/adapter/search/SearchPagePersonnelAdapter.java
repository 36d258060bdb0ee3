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
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.SearchStaff;

public class SearchPagePersonnelAdapter extends BaseRecycleAdapter<SearchStaff.Staff> {

    public SearchPagePersonnelAdapter(BaseRecycleItem<SearchStaff.Staff> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, SearchStaff.Staff staff, int position) {
        StyledTextView textView = holder.itemView.findViewById(R.id.rce_title);
        ImageView imageView = holder.itemView.findViewById(R.id.rce_portrait);
        TextView detail = holder.itemView.findViewById(R.id.rce_detail);
        textView.setText(staff.getStaffName());
        // The staff fields are passed unconverted; TextUtils.isEmpty in setPortraitUrl treats a
        // null URL the same as an empty one.
        setPortraitUrl(imageView, staff.getPortraitUrl(), staff.getStaffName(), staff.getStaffId());
        // Detail is shown when a number is present and hidden otherwise, so recycled rows do not
        // keep a previous number.
        if (!TextUtils.isEmpty(staff.getMobile1())) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(staff.getMobile1());
        } else {
            // The old text is also cleared, so a hidden detail view holds no stale number if
            // something later makes it visible.
            detail.setText("");
            detail.setVisibility(View.GONE);
        }
    }

    /**
     * Generation uses the staff name and staff id as inputs, so two staff with the same name but
     * different ids are handled separately.
     */
    private void setPortraitUrl(final ImageView imageView, String url, String showName, String targetId) {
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
        // The same row layout as the recent contacts adapter, so both kinds of result look alike.
        return R.layout.rce_searchx_fragment_staff_result_item;
    }
}

/*
 * Shows staff search results as rows with a circular portrait, a name and an organization path,
 * and opens DetailsActivity for the tapped person. The staff id is stored as the row's tag during
 * binding and read back in onClick, so no list lookup is needed on click.
 */
package com.ixdabex.workstudio.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.internal.SearchStaff;

public class SearchStaffAdapter extends BaseRecycleAdapter<SearchStaff.Staff> implements View.OnClickListener {
    public SearchStaffAdapter(BaseRecycleItem<SearchStaff.Staff> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, SearchStaff.Staff data, int position) {
        TextView text_name = baseViewHolder.itemView.findViewById(R.id.text_name);
        TextView text_path = baseViewHolder.itemView.findViewById(R.id.text_path);
        ImageView imageView = baseViewHolder.itemView.findViewById(R.id.image);
        UserGlideUtils.loadRoundCircleImage(imageView.getContext(), data.getPortraitUrl(),imageView,50.0F);
        text_path.setText(data.getOrgNamePath());
        LinearLayout ll_content = baseViewHolder.itemView.findViewById(R.id.ll_content);
        text_name.setText(data.getStaffName());
        // The tag holds the staff id, and onClick casts it back to String, so the id must stay a
        // String.
        ll_content.setTag(data.getStaffId());
        ll_content.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_search_staff;
    }

    @Override
    public void onClick(View v) {

        String id = (String) v.getTag();
        Intent intent = new Intent(v.getContext(), DetailsActivity.class);
        // The id goes under the plain "id" key, which is the same key SearchAllAdapter uses when
        // it opens DetailsActivity for a person.
        intent.putExtra("id",id);
        v.getContext().startActivity(intent);
    }
}

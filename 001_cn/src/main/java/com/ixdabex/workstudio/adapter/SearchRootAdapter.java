/*
 * Binds each SearchInfo entry to a row showing its title and icon resource, and opens
 * SingleSearchActivity when the row is tapped. During binding, the row's position is kept as the
 * view tag, so the click handler can look the entry up again in getList().
 */
package com.ixdabex.workstudio.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.fragment.TestFragment;
import com.ixdabex.workstudio.internal.SearchInfo;
import com.ixdabex.workstudio.ui.search.SingleSearchActivity;

public class SearchRootAdapter extends BaseRecycleAdapter<SearchInfo> implements View.OnClickListener {

    public SearchRootAdapter(BaseRecycleItem<SearchInfo> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, SearchInfo data, int position) {
        TextView text = baseViewHolder.itemView.findViewById(R.id.text);
        ImageView image_item = baseViewHolder.itemView.findViewById(R.id.image_item);
        View item_ll = baseViewHolder.itemView.findViewById(R.id.item_ll);
        item_ll.setOnClickListener(this);
        // This is the bind-time position, and onClick casts the tag back to int, so it must stay
        // an Integer.
        item_ll.setTag(position);
        text.setText(data.getTitle());
        image_item.setImageResource(data.getResource());
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_search_root_top;
    }

    @Override
    public void onClick(View v) {
        int  position = (int) v.getTag();
        SearchInfo result = getList().get(position);
        String title = result.getTitle();
        Intent intent = new Intent(v.getContext(), SingleSearchActivity.class);
        intent.putExtra(SingleSearchActivity.Title,title);
        // The type extra is one-based: tapping the first row (position 0) sends 1, and tapping the
        // third row sends 3.
        intent.putExtra(TestFragment.type,position+1);
        v.getContext().startActivity(intent);
    }
}

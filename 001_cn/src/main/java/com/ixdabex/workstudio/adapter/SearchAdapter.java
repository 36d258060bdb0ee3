/*
 * Shows each string in the list as the text of a single-line row.
 */
package com.ixdabex.workstudio.adapter;

import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;

public class SearchAdapter extends BaseRecycleAdapter<String> {

    public SearchAdapter(BaseRecycleItem<String> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_search;
    }

    @Override
    public void onContentData(BaseViewHolder holder, String data, int position) {
        TextView text = holder.itemView.findViewById(R.id.text);
        text.setText(data);
    }
}

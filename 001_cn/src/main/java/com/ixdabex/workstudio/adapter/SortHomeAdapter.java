/*
 * Shows sortable entries with a name and an icon that reflects each entry's isShow flag, and
 * forwards icon taps to an optional AdapterClickListener as an adapter position. The owner changes
 * the list itself and then calls itemMove or itemDelete, which only send the matching RecyclerView
 * notifications.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.SortInfo;

public class SortHomeAdapter extends BaseRecycleAdapter<SortInfo> implements View.OnClickListener {
    public SortHomeAdapter(BaseRecycleItem<SortInfo> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, SortInfo data, int position) {
        TextView tv_name = baseViewHolder.itemView.findViewById(R.id.text_name);
        ImageView image_button = baseViewHolder.itemView.findViewById(R.id.image_button);
        if (data.isShow()) {
            image_button.setImageResource(R.mipmap.sort_subtract);
        } else {
            image_button.setImageResource(R.mipmap.sort_subadd);
        }
        // The holder is stored instead of the bind-time position so that onClick can ask for the
        // current adapter position, which stays correct after moves and removals that do not
        // rebind the row.
        image_button.setTag(baseViewHolder);
        image_button.setOnClickListener(this);
        tv_name.setText(data.getName());
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_sort_home;
    }

    public void itemMove(int i, int y) {
        notifyItemMoved(i, y);
    }

    public void itemDelete(int i) {
        notifyItemRemoved(i);
    }

    AdapterClickListener adapterClickListener;

    public void setListener(AdapterClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

    @Override
    public void onClick(View v) {
        if (adapterClickListener != null) {
            int position = ((BaseViewHolder) v.getTag()).getAdapterPosition();
            // getAdapterPosition returns -1 once the holder is being removed, so such taps are
            // dropped.
            if (position >= 0) {
                adapterClickListener.onClick(position);
            }
        }
    }

    public interface AdapterClickListener {
        void onClick(int position);
    }


}

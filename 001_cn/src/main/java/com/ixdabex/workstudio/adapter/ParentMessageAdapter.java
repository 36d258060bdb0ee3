/*
 * Shows a row of string titles where exactly one index, currentPosition, is highlighted with a
 * color from SkintTextColor and a visible bottom view. Clicks go to the registered ParentClick
 * first, then move the highlight and rebind every row. setCurrentPosition moves the highlight
 * without notifying the listener.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.utils.SkintTextColor;

public class ParentMessageAdapter extends BaseRecycleAdapter<String>implements View.OnClickListener {
    /**
     * Starts at 0, so the first title is highlighted until a click or setCurrentPosition changes
     * it. A value outside the item range highlights no row.
     */
    private int currentPosition = 0;

    public ParentMessageAdapter(BaseRecycleItem<String> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_parent_message;
    }

    @Override
    public void onContentData(BaseViewHolder holder, String data, int position) {
        LinearLayout ll_all = holder.itemView.findViewById(R.id.ll_all);
        View bottom_view = holder.itemView.findViewById(R.id.bottom_view);
        // The position is stored as the tag so the shared listener knows which row was tapped.
        ll_all.setTag(position);
        ll_all.setOnClickListener(this);
        TextView title = holder.itemView.findViewById(R.id.title);
        title.setText(data);
        if (position == currentPosition){
            title.setTextColor(ll_all.getResources().getColor(SkintTextColor.setMessageTitle0Color(ll_all.getContext())));
            bottom_view.setVisibility(View.VISIBLE);
        }else {
            title.setTextColor(ll_all.getResources().getColor(SkintTextColor.setMessageTitle1Color(ll_all.getContext())));
            bottom_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        onClick.onClick((int)v.getTag());
        currentPosition = (int) v.getTag();
        // A full refresh is needed because both the old and the new highlighted rows change their
        // color and bottom view.
        notifyDataSetChanged();
    }

    ParentClick onClick;
    public void setOnclick(ParentClick onClick){
        this.onClick = onClick;
    }
    public interface ParentClick{
        void onClick(int position);
    }

    /**
     * Changes only the highlight and rebinds all rows. ParentClick is not called.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }
}

/*
 * Row for the fixed groups entry: it binds no data and only forwards taps, without arguments, to
 * the group listener when one is set.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnMyGroupItemClickListener;

public class MyGroupItemViewHolder extends ContactBaseItemViewHolder<Object> {

    private OnMyGroupItemClickListener onMyGroupItemClickListener;

    public MyGroupItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onMyGroupItemClickListener != null) {
            onMyGroupItemClickListener.onMyGroupItemClick();
        }
    }

    /**
     * Empty because the row's content comes entirely from its layout.
     */
    @Override
    public void update(Object object) {

    }
}

/*
 * Row for the entry that leads to other companies: the bound string becomes its title, and a tap
 * is forwarded without data to the listener when one is set.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnOtherCompanyItemClickListener;

public class OtherCompanyItemViewHolder extends ContactBaseItemViewHolder<String> {

    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    public OtherCompanyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (onOtherCompanyItemClickListener != null) {
            onOtherCompanyItemClickListener.onOtherCompanyItemClick();
        }
    }

    @Override
    public void update(String s) {
        titleTextView.setText(s);
    }
}

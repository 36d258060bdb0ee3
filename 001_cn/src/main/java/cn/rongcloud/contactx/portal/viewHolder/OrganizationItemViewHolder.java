/*
 * Binds a department row with its display name and a divider, and reports taps with the
 * department's id and name. It must be bound through the two-argument update, which also knows
 * whether the row is the last one.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.portal.ContactDepartItemInfo;

public class OrganizationItemViewHolder extends ContactBaseItemViewHolder<ContactDepartItemInfo> {

    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private ContactDepartItemInfo info;
    private View divider;

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public OrganizationItemViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.rce_divider);
    }

    public void update(ContactDepartItemInfo info, boolean isTail){
        this.info = info;
        titleTextView.setText(this.info.getDisplayName());
        // The last row hides its divider, so no line is drawn below the final department.
        divider.setVisibility(isTail?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(info.getId(), info.getDisplayName());;
        }
    }

    @Override
    public void update(ContactDepartItemInfo contactDepartItemInfo) {
        // The single-argument form cannot decide the divider, so it throws rather than leave the
        // divider in whatever state the recycled row had.
        throw new IllegalStateException("pls call the other one");
    }
}

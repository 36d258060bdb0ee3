/*
 * Binds a company row in the expandable contact list with the company's name and its portrait,
 * loaded through the shared Glide manager with the organization icon as fallback. The parent class
 * sets the indicator state. A tap reports the company id together with the state the row should
 * move to.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;

public class CompanyCategoryItemViewHolder extends ContactExpandableItemViewHolder<CompanyInfo> {

    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }

    /**
     * Kept from the last update so onClick can report which company was tapped; it stays null
     * until the first bind.
     */
    private CompanyInfo companyInfo;

    public CompanyCategoryItemViewHolder(View itemView, boolean hasIndicator) {
        super(itemView, hasIndicator);
    }

    @Override
    public void update(CompanyInfo companyInfo, boolean isExpanded) {
        super.update(companyInfo, isExpanded);
        this.companyInfo = companyInfo;
        titleTextView.setText(companyInfo.getName());
        String url = companyInfo.getPortraitUrl();
        // A null URL loads the default portrait, which also replaces a load still pending for
        // the company this recycled row showed before.
        RceGlideManager.getInstance().loadPortrait(url, portraitImageView, R.drawable.rce_ic_my_organize);
    }

    @Override
    public void onClick(View v) {
        if (onCompanyCategoryItemClickListener != null) {
            // !isExpanded is the requested state: a tap on an expanded row asks to collapse
            // (false), and a tap on a collapsed row asks to expand (true).
            onCompanyCategoryItemClickListener.onCompanyCategoryItemClick(companyInfo.getId(), !isExpanded);
        }
    }
}

/*
 * Binds one organization row to a sub-company, following the same pattern as the department row.
 * update clears the cached company and requests company info by the row's id. The UI-thread
 * callback fills the portrait, name and member count only if the holder still shows the data
 * object it requested. onClick reads the company field, so a click before the result arrives, or
 * after a rebind, does nothing.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;

public class SubCompanyItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> implements View.OnClickListener{

    protected ImageView portrait;
    protected TextView name;
    protected TextView desc;
    /**
     * Company from the latest accepted result; it is null while a lookup is pending.
     */
    private CompanyInfo company;
    /**
     * Identity of the current binding, overwritten by each update call.
     */
    private BaseOrgMemberInfo boundData;
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public SubCompanyItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.company_portrait);
        name = itemView.findViewById(R.id.company_name);
        desc = itemView.findViewById(R.id.company_desc);
        itemView.setOnClickListener(this);
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    @Override
    public void update(BaseOrgMemberInfo data) {
        // Captured per call and compared by reference with boundData, so a result for an earlier
        // binding of this recycled holder is discarded.
        final BaseOrgMemberInfo requested = data;
        boundData = data;
        // Cleared so a click during the wait cannot target the previously shown company.
        company = null;
        CompanyTask.getInstance().getCompanyInfo(data.getId(), new SimpleResultCallback<CompanyInfo>() {
            @Override
            public void onSuccessOnUiThread(CompanyInfo companyInfo) {
                if (requested != boundData) {
                    return;
                }
                company = companyInfo;
                RceGlideManager.getInstance()
                        .loadPortrait(companyInfo.getPortraitUrl(), portrait,R.drawable.rce_ic_my_organize);
                name.setText(companyInfo.getName());
                // A count of 0 or 1 uses the singular format and 2 or more uses the plural. For
                // example, 1 fills the singular pattern with 1.
                if (companyInfo.getMemberCount() == 0
                    ||companyInfo.getMemberCount() == 1){
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count),
                            companyInfo.getMemberCount()));
                } else {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural),
                            companyInfo.getMemberCount()));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (onSubCompanyItemClickListener != null
                && company != null) {
            // Forwards the loaded company's id and name to the listener.
            onSubCompanyItemClickListener.onSubCompanyItemClick(company.getId(),
                    company.getName());
        }
    }
}

/*
 * Binds one organization row to a department. update starts an asynchronous department lookup by
 * the row's id. The callback runs on the UI thread and fills the portrait, name and member count
 * only if the holder is still bound to the same data object. The department field also gates
 * clicks: update clears it, the callback sets it, and only then does onClick forward the
 * department's id and name to the optional listener.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.DepartmentInfo;

public class DepartmentItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> implements View.OnClickListener{

    protected ImageView portrait;
    protected TextView name;
    protected TextView desc;

    /**
     * Department from the latest accepted lookup for the current binding. It is null between a
     * rebind and the result, and while it is null clicks do nothing.
     */
    private DepartmentInfo department;

    /**
     * Compared by reference in the callback to tell the current binding apart from earlier ones on
     * this recycled holder.
     */
    private BaseOrgMemberInfo boundData;

    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public DepartmentItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.depart_portrait);
        name = itemView.findViewById(R.id.depart_name);
        desc = itemView.findViewById(R.id.depart_desc);
        itemView.setOnClickListener(this);
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Override
    public void update(BaseOrgMemberInfo data) {
        // The bound data is stored so that results for an earlier binding are ignored; the shown
        // fields are set only when the lookup succeeds, so a row can show stale content until then.
        boundData = data;
        // Cleared before the lookup, so a click during the wait cannot open the department this
        // row showed for its previous binding.
        department = null;
        OrganizationTask.getInstance().getDepartmentInfo(data.getId(), new SimpleResultCallback<DepartmentInfo>() {
            @Override
            public void onSuccessOnUiThread(DepartmentInfo departmentInfo) {
                // This is a reference check, so rebinding the very same object lets every pending
                // result through, and whichever arrives last is shown.
                if (boundData != data) {
                    return;
                }
                department = departmentInfo;
                // Passes the portrait URL, the image view and the team tab icon resource to the
                // shared portrait loader.
                RceGlideManager.getInstance()
                        .loadPortrait(departmentInfo.getPortraitUrl(), portrait,R.drawable.rce_ic_tab_team);
                name.setText(departmentInfo.getName());

                // Counts of 0 and 1 take the singular string and any other count takes the plural.
                // For example, 5 members formats the plural pattern with 5, and a negative count
                // would also go plural.
                if (departmentInfo.getMemberCount() == 0
                        || departmentInfo.getMemberCount() == 1) {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count),
                            departmentInfo.getMemberCount()));
                } else {
                    desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural),
                            departmentInfo.getMemberCount()));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (onOrganizationItemClickListener != null
                && department != null) {
            // Forwards the looked-up department's own id and name rather than anything read from
            // the bound data.
            onOrganizationItemClickListener.onDepartItemClick(department.getId(),
                    department.getName());
        }
    }
}

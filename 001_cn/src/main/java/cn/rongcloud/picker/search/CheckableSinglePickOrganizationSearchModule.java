/*
 * Opens an organization's member list when the user taps an organization search result in
 * single-pick mode. The member fragment is pushed onto the back stack with this module as its
 * staff-click listener. Each staff id it reports is forwarded to the listener set through
 * setOnStaffItemClickListener.
 */
package cn.rongcloud.picker.search;

import android.content.Context;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.OrganizationSearchModule;

public class CheckableSinglePickOrganizationSearchModule extends OrganizationSearchModule implements OnStaffItemClickListener {

    private OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo itemInfo) {
        // The fragment is created with false as its second argument.
        OrganizationMemberFragment fragment = OrganizationMemberFragment.newFragment(itemInfo.getId(), false);
        fragment.setOnStaffItemClickListener(this);
        // The fragment goes into the search container under the tag "organizationPick", so back
        // navigation returns to the results.
        backStackManager.push(R.id.searchFragmentContainer, fragment, "organizationPick");
    }

    @Override
    public void onStaffItemClick(String staffId) {
        // setOnStaffItemClickListener must have been called first; otherwise this throws
        // NullPointerException.
        onStaffItemClickListener.onStaffItemClick(staffId);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener){
        this.onStaffItemClickListener = onStaffItemClickListener;
    }
}

/*
 * Builds the contacts home list and sends each row click to the next screen. The factory methods
 * store showGroup and enablePick in the arguments. onResolveAdapter reads them back, registers
 * with PickManager in pick mode, and creates ContactAdapter, whose view holders report clicks back
 * to this fragment through the listener interfaces it implements. Department and other-company
 * clicks replace this fragment with an OrganizationMemberFragment on the back stack, while friend,
 * group and staff-detail clicks start activities. In pick mode a staff click toggles its selection
 * in PickManager, and each check status change rebinds the whole list.
 */
package cn.rongcloud.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.MyGroupActivity;
import cn.rongcloud.contact.NewFriendsListActivity;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.MyGroupItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

/**
 * 通讯录首页：本公司及部门、其他公司、我的好友、我的群组、常用联系人。
 * 选人模式下常用联系人可勾选，部门页的人员也可勾选
 */
public class ContactFragment extends BaseContactFragment implements OnCompanyCategoryItemClickListener,
        OnOrganizationItemClickListener, OnOtherCompanyItemClickListener, OnMyFriendItemClickListener,
        OnMyGroupItemClickListener, OnStarContactCategoryItemClickListener, OnStaffItemClickListener,
        OnStarContactItemLongClickListener, PickManager.OnCheckStatusUpdateListener {
    /**
     * Bundle keys that newInstance writes and onResolveAdapter reads, so both must use the same
     * constants.
     */
    private static final String ARG_SHOW_GROUP = "showGroup";
    private static final String ARG_ENABLE_PICK = "enablePick";

    /**
     * Set in onResolveAdapter from the arguments and read on clicks. It chooses between toggling a
     * selection and opening details, and it is passed on to member pages.
     */
    private boolean enablePick;

    /**
     * @param showGroup 是否显示“我的群组”
     */
    public static ContactFragment newInstance(boolean showGroup) {
        return newInstance(showGroup, false);
    }

    /**
     * 选人页面使用：可勾选人员，不显示“我的群组”
     */
    public static ContactFragment newPickInstance() {
        return newInstance(false, true);
    }

    /**
     * Being private, only the two public combinations reach it. Values travel in the arguments
     * Bundle, which the framework restores when it recreates the fragment.
     */
    private static ContactFragment newInstance(boolean showGroup, boolean enablePick) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_GROUP, showGroup);
        args.putBoolean(ARG_ENABLE_PICK, enablePick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        Bundle args = getArguments();
        // A null Bundle reads as false for both flags, which gives a plain, non-pick list with no
        // group row.
        enablePick = args != null && args.getBoolean(ARG_ENABLE_PICK);
        boolean showGroup = args != null && args.getBoolean(ARG_SHOW_GROUP);
        if (enablePick) {
            // Registered only in pick mode; onDestroy removes it.
            PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        }
        return new ContactAdapter(this, enablePick, showGroup);
    }

    @Override
    public void onDestroy() {
        // Counterpart of the registration in onResolveAdapter. It runs before super.onDestroy.
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        // The changed id is ignored. Every row is rebound, so each star-contact checkbox reads its
        // status from PickManager again.
        adapter.notifyDataSetChanged();
    }

    private void pushFragment(Fragment fragment) {
        // Replaces whatever is in this fragment's own container, found through getId, and records
        // the change on the back stack, so Back returns to this list. commitAllowingStateLoss lets
        // the commit go through even after state has been saved, accepting that it may not survive
        // a restore.
        requireFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * companyId is ignored. The expand flag reported by the category row hides or restores all
     * department rows at once.
     */
    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean expand) {
        ((ContactAdapter) adapter).setDepartmentsExpanded(expand);
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        OrganizationMemberFragment fragment = OrganizationMemberFragment.newFragment(departId, enablePick);
        // Staff clicks on the department page are routed back to onStaffItemClick here only
        // outside pick mode.
        if (!enablePick) {
            fragment.setOnStaffItemClickListener(this);
        }
        pushFragment(fragment);
    }

    @Override
    public void onOtherCompanyItemClick() {
        // The other-companies entry opens the same member page with a null department id; the pick
        // flag is passed on just as for departments.
        pushFragment(OrganizationMemberFragment.newFragment(null, enablePick));
    }

    @Override
    public void onMyFriendItemClick() {
        startActivity(new Intent(getActivity(), NewFriendsListActivity.class));
    }

    @Override
    public void onMyGroupItemClick() {
        startActivity(new Intent(getActivity(), MyGroupActivity.class));
    }

    @Override
    public void onStarContactCategoryItemClick(boolean expand) {
        ((ContactAdapter) adapter).setStarContactsExpanded(expand);
    }

    @Override
    public void onStaffItemClick(String staffId) {
        if (enablePick) {
            // In pick mode the click selects or deselects the staff member instead of navigating.
            PickManager.getInstance().toggleStaff(staffId);
        } else {
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, staffId);
            startActivity(intent);
        }
    }

    @Override
    public void onStarContactLongClick(String staffId) {
        // Wired only on the non-checkable star contact row. It opens the same detail screen as a
        // normal staff click does outside pick mode.
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, staffId);
        startActivity(intent);
    }

    /**
     * 展开/收起时把部门行或常用联系人行从列表中移除或插回其分类行之后
     */
    private static class ContactAdapter extends BaseContactAdapter {
        /**
         * Click target for every holder created below; the fragment implements each listener
         * interface they need.
         */
        private final ContactFragment fragment;
        /**
         * Both sections start expanded, so the first load shows every row.
         */
        private boolean departmentsExpanded = true;
        private boolean starContactsExpanded = true;

        ContactAdapter(ContactFragment fragment, boolean enablePick, boolean showGroup) {
            super(fragment, enablePick, showGroup);
            this.fragment = fragment;
        }

        @Override
        public void setData(CompanyInfo companyInfo, List<OrganizationMemberInfo> organizationInfo,
                            List<StaffInfo> starContacts, int otherCompanyCount) {
            super.setData(companyInfo, organizationInfo, starContacts, otherCompanyCount);
            // Must run after super.setData, so that collapsed sections are removed from the
            // freshly filled items and the expand state survives a data reload.
            applyExpandState();
        }

        @Override
        public void setOtherData(List<StaffInfo> staffs) {
            super.setOtherData(staffs);
            // The second data load reapplies the expand state in the same way.
            applyExpandState();
        }

        private void applyExpandState() {
            if (!departmentsExpanded) {
                // Only the rows leave items; contactDepartItemInfos and starContacts keep them, so
                // toggle can insert them again later.
                items.removeAll(contactDepartItemInfos);
            }
            if (!starContactsExpanded) {
                items.removeAll(starContacts);
            }
            notifyDataSetChanged();
        }

        void setDepartmentsExpanded(boolean expanded) {
            departmentsExpanded = expanded;
            // The category row's layout id is also its view type, and toggle uses it to find where
            // to insert the rows.
            toggle(contactDepartItemInfos, R.layout.rce_contactx_contact_company_category_item, expanded);
        }

        void setStarContactsExpanded(boolean expanded) {
            starContactsExpanded = expanded;
            toggle(starContacts, R.layout.rce_contactx_contact_star_contact_category_item, expanded);
        }

        /**
         * Removes the rows everywhere first, so expanding twice never duplicates them. When
         * expanding, they go right after the first row whose view type equals categoryType.
         * Example: items [companyCategory, otherCompany] with two department rows becomes
         * [companyCategory, dept1, dept2, otherCompany]. If no such category row exists, the rows
         * stay out.
         */
        private void toggle(List<ItemWrapper> rows, int categoryType, boolean expanded) {
            items.removeAll(rows);
            if (expanded) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getViewType() == categoryType) {
                        items.addAll(i + 1, rows);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // View types are layout resource ids, so the type is inflated directly and then
            // matched to a holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
            if (type == R.layout.rce_contactx_contact_company_category_item) {
                CompanyCategoryItemViewHolder holder = new CompanyCategoryItemViewHolder(view, true);
                holder.setOnCompanyCategoryItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_depart_item) {
                OrganizationItemViewHolder holder = new OrganizationItemViewHolder(view);
                holder.setOnOrganizationItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_other_company) {
                OtherCompanyItemViewHolder holder = new OtherCompanyItemViewHolder(view);
                holder.setOnOtherCompanyItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_my_friend) {
                MyFriendItemViewHolder holder = new MyFriendItemViewHolder(view);
                holder.setOnMyFriendItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_my_group) {
                MyGroupItemViewHolder holder = new MyGroupItemViewHolder(view);
                holder.setOnMyGroupItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_star_contact_category_item) {
                StarContactCategoryItemViewHolder holder = new StarContactCategoryItemViewHolder(view, true);
                holder.setOnStarContactCategoryItemClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_star_staff_item) {
                StarContactItemViewHolder holder = new StarContactItemViewHolder(view);
                holder.setClickListener(fragment);
                // The plain star row gets both tap and long-press routing; the checkable one below
                // gets taps only.
                holder.setOnStarContactItemLongClickListener(fragment);
                return holder;
            } else if (type == R.layout.rce_contactx_contact_check_star_staff_item) {
                CheckableStarContactItemViewHolder holder = new CheckableStarContactItemViewHolder(view);
                holder.setClickListener(fragment);
                return holder;
            }
            // Any other layout gets a holder whose update does nothing, so its inflated layout
            // shows without data.
            return new BaseItemViewHolder<Object>(view) {
                @Override
                public void update(Object o) {
                }
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(BaseItemViewHolder holder, int position) {
            // Position indexes items as it stands after collapsing, so hidden rows are never
            // bound.
            ItemWrapper item = items.get(position);
            Object data = item.getData();
            if (holder instanceof CompanyCategoryItemViewHolder) {
                ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) data, departmentsExpanded);
            } else if (holder instanceof OrganizationItemViewHolder) {
                // The last department row is found by identity against the last element of
                // contactDepartItemInfos. An empty list never marks a tail.
                boolean isTail = !contactDepartItemInfos.isEmpty()
                        && contactDepartItemInfos.get(contactDepartItemInfos.size() - 1) == item;
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) data, isTail);
            } else if (holder instanceof StarContactCategoryItemViewHolder) {
                ((StarContactCategoryItemViewHolder) holder).update((String) data, starContactsExpanded, !starContacts.isEmpty());
            } else {
                // All other holders receive the raw data object; the unchecked warning suppression
                // covers this raw call.
                holder.update(data);
            }
        }
    }

    /**
     * 选人模式下的常用联系人行，右侧显示选择框
     */
    private static class CheckableStarContactItemViewHolder extends StarContactItemViewHolder {
        private final ImageView checkbox;

        CheckableStarContactItemViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.rce_checkbox);
        }

        @Override
        public void update(StaffInfo staffInfo) {
            super.update(staffInfo);
            // The icon is taken from PickManager's current status for this user on every bind,
            // which is why onCheckStatusUpdate rebinds all rows.
            checkbox.setImageResource(PickManager.checkboxRes(PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId())));
        }
    }
}

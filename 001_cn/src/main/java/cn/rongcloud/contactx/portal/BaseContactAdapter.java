/*
 * Feeds the contacts portal list. Every row is an ItemWrapper whose layout resource also serves as
 * its view type, and subclasses create and bind the holders. setData rebuilds everything: reset
 * clears the list and re-adds the init hook's rows, then company and department rows are appended,
 * and setOtherData adds the friend, group and starred-contact rows. Department and starred-contact
 * rows are also kept in side lists so subclasses can reach them directly. addItem appends without
 * notifying, so callers must refresh the view themselves.
 */
package cn.rongcloud.contactx.portal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactAdapter
        extends RecyclerView.Adapter<BaseItemViewHolder> {

    /**
     * All rows in display order; an index in this list is the adapter position.
     */
    protected List<ItemWrapper> items = new ArrayList<>();

    /**
     * Holds the same wrapper objects as the department rows in items, in the same order.
     */
    protected List<ItemWrapper> contactDepartItemInfos = new ArrayList<>();

    /**
     * Holds the same wrapper objects as the starred staff rows in items, in the same order.
     */
    protected List<ItemWrapper> starContacts = new ArrayList<>();

    protected Context context;

    /**
     * When true, starred staff rows use the checkable layout instead of the plain one.
     */
    protected boolean enablePick;

    /**
     * Read once from the feature config when the adapter is constructed.
     */
    protected boolean isShowWaterMark;

    /**
     * Taken from the constructor's showGroup flag; it decides whether the my-group row and its
     * divider are added.
     */
    private boolean showMyGroupItem;

    public BaseContactAdapter(Fragment fragment, boolean enablePick, boolean showGroup) {
        this.context = fragment.getActivity();
        this.enablePick = enablePick;
        this.showMyGroupItem = showGroup;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    public void addItem(ItemWrapper item) {
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's layout resource is returned as its view type, so subclasses can switch on
        // layout ids in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    /**
     * Clears all three lists together, so the side lists never hold rows that are gone from items.
     * It does not notify the view itself.
     */
    public void reset() {
        items.clear();
        contactDepartItemInfos.clear();
        starContacts.clear();
        List<ItemWrapper> initItems = init();
        if (initItems != null) {
            items.addAll(initItems);
        }
    }

    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int type);

    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    /**
     * Rebuilds all rows in order: company header, company organization row, one row per
     * department, optional other-companies entry, divider, then the rows added by setOtherData. A
     * null company leaves only the init rows and notifies the view.
     */
    public void setData(CompanyInfo companyInfo,
                        List<OrganizationMemberInfo> organizationInfo,
                        List<StaffInfo> starContacts,
                        int otherCompanyCount) {
        reset();
        if (companyInfo == null) {
            notifyDataSetChanged();
            return;
        }
        ItemWrapper companyItemInfo = new ItemWrapper<>(R.layout.rce_contactx_contact_company_category_item, companyInfo);
        items.add(companyItemInfo);
        ContactDepartItemInfo departItemInfo = new ContactDepartItemInfo(companyInfo.getId(), context.getString(R.string.rce_company_organization));
        ItemWrapper<ContactDepartItemInfo> itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, departItemInfo);
        items.add(itemWrapper);
        contactDepartItemInfos.add(itemWrapper);
        // Each membership path ends at the member's own department, which is what get(size - 1)
        // picks. An empty path would make that index -1.
        for (OrganizationMemberInfo org : organizationInfo) {
            List<OrganizationPathInfo> paths = org.getPath();

            ContactDepartItemInfo contactDepartItemInfo;
            int size = paths.size();
            OrganizationPathInfo pathInfo = paths.get(size - 1);
            // With exactly one membership, the row gets the generic my-department label instead of
            // the department's name.
            if (organizationInfo.size() == 1) {
                contactDepartItemInfo = new ContactDepartItemInfo(pathInfo.getId(), context.getString(R.string.rce_contact_my_department));
            } else {
                String departNamePrefix = "";
                if (companyInfo.getCompanyType() != CompanyType.INDEPENDENT) {
                     // In a non-independent company, a path of more than two entries whose second
                     // entry is a normal company gets that company's name as a prefix. For
                     // example, [root, Branch A, Sales] becomes "Branch A - Sales"; otherwise the
                     // department name stands alone.
                     if (size > 2 && paths.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                        departNamePrefix = new StringBuilder(paths.get(1).getName())
                                .append(" - ").append(pathInfo.getName()).toString();
                    } else {
                        departNamePrefix = pathInfo.getName();
                    }
                    contactDepartItemInfo = new ContactDepartItemInfo(pathInfo.getId(),
                            departNamePrefix);
                } else {
                    contactDepartItemInfo = new ContactDepartItemInfo(pathInfo.getId(), pathInfo.getName());
                }
            }
            ItemWrapper<ContactDepartItemInfo> wrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo);
            contactDepartItemInfos.add(wrapper);
            items.add(wrapper);
        }

        // The divider and other-companies entry appear only for a positive count, and the count
        // fills the string's placeholder.
        if (otherCompanyCount > 0) {
            ItemWrapper<String> itemDivider = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
            items.add(itemDivider);
            ItemWrapper<String> otherCompany = new ItemWrapper<>(R.layout.rce_contactx_contact_other_company,
                    context.getString(R.string.other_companies, otherCompanyCount));
            items.add(otherCompany);
        }
        ItemWrapper<String> itemDivider = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
        items.add(itemDivider);

        setOtherData(starContacts);
        notifyDataSetChanged();
    }

    /**
     * Appends, in order: the my-friend row, a divider, the optional my-group row with its divider,
     * the starred header, then one row per staff. A null list leaves just the header. It notifies
     * the view itself, so reset followed by this call works on its own for visitors.
     */
    public void setOtherData(List<StaffInfo> staffs) {
        ItemWrapper<String> myFriend = new ItemWrapper<>(R.layout.rce_contactx_contact_my_friend, null);
        items.add(myFriend);
        ItemWrapper<String> itemDivider = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
        items.add(itemDivider);

        if (showMyGroupItem) {
            ItemWrapper<Void> myGroupItem = new ItemWrapper<>(R.layout.rce_contactx_contact_my_group, null);
            items.add(myGroupItem);
            ItemWrapper<String> itemDividerMyGroup = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
            items.add(itemDividerMyGroup);
        }


        ItemWrapper<String> starContact = new ItemWrapper<>(R.layout.rce_contactx_contact_star_contact_category_item,
                context.getString(R.string.rce_contact_star_contacts));
        items.add(starContact);

        if (staffs != null) {
            for (StaffInfo staff : staffs) {
                ItemWrapper<StaffInfo> wrapper;
                if (enablePick) {
                    wrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_check_star_staff_item, staff);
                } else {
                    wrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_star_staff_item, staff);
                }
                items.add(wrapper);
                starContacts.add(wrapper);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Hook for subclasses to supply rows that go at the top after every reset; the default null
     * adds none.
     */
    protected List<ItemWrapper> init() {
        return null;
    }
}

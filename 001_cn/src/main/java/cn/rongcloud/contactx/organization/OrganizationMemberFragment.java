/*
 * Browses the organization tree one level per fragment. onCreateView reads the id and pick flag,
 * builds a RecyclerView with MemberAdapter and loads either every root company from the local
 * database (null id) or the members of the given node. showMembers replaces the members list and
 * refreshes. Department and company taps push a new instance for that id onto the back stack,
 * carrying the pick flag and staff listener forward. Staff taps go to the external listener, else
 * toggle selection in PickManager, else open user details. In pick mode the fragment listens to
 * PickManager so checkboxes redraw on any change.
 */
package cn.rongcloud.contactx.organization;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.organization.viewHolder.DepartmentItemViewHolder;
import cn.rongcloud.contactx.organization.viewHolder.StaffItemViewHolder;
import cn.rongcloud.contactx.organization.viewHolder.SubCompanyItemViewHolder;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个公司或部门的下级：子公司、部门和人员；id 为空时列出所有根公司。
 * 点击公司或部门进入下一级；选人模式下点击人员切换选中状态
 */
public class OrganizationMemberFragment extends Fragment implements OnOrganizationItemClickListener,
        OnSubCompanyItemClickListener, OnStaffItemClickListener, PickManager.OnCheckStatusUpdateListener {
    /**
     * Argument keys; the id may be stored as null to mean the root level.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_ENABLE_PICK = "enablePick";

    /**
     * Backing list shared by the loaders and the adapter; replaced in full on each load from the
     * UI-thread callbacks.
     */
    private final List<BaseOrgMemberInfo> members = new ArrayList<>();
    private RecyclerView.Adapter<BaseItemViewHolder> adapter;
    /**
     * Held only in this field, not in the arguments; pushFragment copies it to each child.
     */
    private OnStaffItemClickListener onStaffItemClickListener;
    private boolean enablePick;

    public static OrganizationMemberFragment newFragment(String id, boolean enablePick) {
        OrganizationMemberFragment fragment = new OrganizationMemberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putBoolean(ARG_ENABLE_PICK, enablePick);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置后人员点击交给该监听处理
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener listener) {
        this.onStaffItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the adapter is created, so holders made for this list see the final value.
        enablePick = getArguments() != null && getArguments().getBoolean(ARG_ENABLE_PICK);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MemberAdapter();
        recyclerView.setAdapter(adapter);
        // Registers only in pick mode; onDestroyView unregisters in either mode.
        if (enablePick) {
            PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        }
        // Missing arguments fall back to the root company list.
        loadMembers(getArguments() == null ? null : getArguments().getString(ARG_ID));
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroyView();
    }

    private void loadMembers(String id) {
        if (id == null) {
            // Root companies arrive as CompanyInfo. Each becomes a BaseOrgMemberInfo carrying only
            // its id and type NORMAL_COMPANY, so it renders as a company row and a tap opens it by
            // id.
            CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<CompanyInfo> companies) {
                    List<BaseOrgMemberInfo> list = new ArrayList<>();
                    if (companies != null) {
                        for (CompanyInfo company : companies) {
                            BaseOrgMemberInfo info = new BaseOrgMemberInfo();
                            info.setId(company.getId());
                            info.setType(OrganizationType.NORMAL_COMPANY);
                            list.add(info);
                        }
                    }
                    showMembers(list);
                }
            });
        } else {
            // No fail handler is overridden here, so a failed load leaves the list as it is.
            OrganizationTask.getInstance().getOrganizationMembers(id, new SimpleResultCallback<List<BaseOrgMemberInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<BaseOrgMemberInfo> list) {
                    showMembers(list);
                }
            });
        }
    }

    private void showMembers(List<BaseOrgMemberInfo> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Guards against a callback that arrives when no adapter has been created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void pushFragment(String id) {
        // The child inherits pick mode and the staff listener, so every level of the drill-down
        // behaves the same.
        OrganizationMemberFragment fragment = newFragment(id, enablePick);
        fragment.setOnStaffItemClickListener(onStaffItemClickListener);
        // replace(getId()) puts the child in this fragment's container, and back pops to this
        // level. commitAllowingStateLoss lets a tap still navigate after state has been saved, but
        // then the transaction may not survive a restore.
        requireFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        // The name is not used; only the id drives loading.
        pushFragment(departId);
    }

    @Override
    public void onSubCompanyItemClick(String companyId, String companyName) {
        // The company name is not used; only the id drives loading.
        pushFragment(companyId);
    }

    @Override
    public void onStaffItemClick(String staffId) {
        // Precedence: the external listener first, then the pick toggle, otherwise the detail page
        // opened with the id under Const.USER_ID.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(staffId);
        } else if (enablePick) {
            PickManager.getInstance().toggleStaff(staffId);
        } else {
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, staffId);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        // Any status change redraws the whole list, because rows are not looked up by id.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
            // directly. Any type other than department or the two company types, including staff,
            // uses the staff layout.
            switch (members.get(position).getType()) {
                case DEPARTMENT:
                    return R.layout.zz_common_org_depart_item;
                case NORMAL_COMPANY:
                case INDEPENDENT_COMPANY:
                    return R.layout.zz_common_org_company_item;
                default:
                    return R.layout.zz_common_org_staff_item;
            }
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType == R.layout.zz_common_org_depart_item) {
                DepartmentItemViewHolder holder = new DepartmentItemViewHolder(view);
                holder.setOnOrganizationItemClickListener(OrganizationMemberFragment.this);
                return holder;
            } else if (viewType == R.layout.zz_common_org_company_item) {
                SubCompanyItemViewHolder holder = new SubCompanyItemViewHolder(view);
                holder.setOnSubCompanyItemClickListener(OrganizationMemberFragment.this);
                return holder;
            }
            // The checkbox shows only when picking and no external listener takes staff taps, the
            // same case in which onStaffItemClick toggles selection.
            CheckableStaffItemViewHolder holder = new CheckableStaffItemViewHolder(view, enablePick && onStaffItemClickListener == null);
            holder.setOnStaffItemClickListener(OrganizationMemberFragment.this);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(BaseItemViewHolder holder, int position) {
            // The holder is a raw type, so update takes the member unchecked; the view type chosen
            // above gives each holder a matching item.
            holder.update(members.get(position));
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    /**
     * 人员行，选人模式下显示选择框
     */
    private static class CheckableStaffItemViewHolder extends StaffItemViewHolder {
        private final ImageView checkbox;
        private final boolean showCheckbox;

        CheckableStaffItemViewHolder(View itemView, boolean showCheckbox) {
            super(itemView);
            this.showCheckbox = showCheckbox;
            checkbox = itemView.findViewById(R.id.rce_checkbox);
            // Decided once per holder, since pick mode is fixed for the fragment's lifetime.
            checkbox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        }

        @Override
        public void update(BaseOrgMemberInfo data) {
            super.update(data);
            if (!showCheckbox) {
                return;
            }
            // Reads the current status from PickManager on each bind, so notifyDataSetChanged
            // after a toggle shows the new checkbox image.
            checkbox.setImageResource(PickManager.checkboxRes(PickManager.getInstance().getStaffCheckStatus(data.getId())));
        }
    }
}

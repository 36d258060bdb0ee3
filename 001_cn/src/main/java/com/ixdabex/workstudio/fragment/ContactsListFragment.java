/*
 * Shows a drill-down contacts directory: a horizontal breadcrumb trail of directory heads on top
 * and a vertical list of the current directory's entries below. The bundle's ContactsTypeEnum
 * picks the starting point (own company, own department, or a fixed root group). Tapping an entry
 * appends a head and loads that id, tapping a head trims the trail back to it, and onFragmentBack
 * pops one level. Both adapters hold the same list instances this class mutates in place and
 * refreshes with notifyDataSetChanged. When hosted by CreateGroupChatActivity, a select-all toggle
 * passes every person entry to that activity's selection.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.workstudio.ContactsTypeEnum;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.activity.CreateCardChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.adapter.ContactsAdapter;
import com.ixdabex.workstudio.adapter.ContactsClick;
import com.ixdabex.workstudio.adapter.ContactsHeadAdapter;
import com.ixdabex.workstudio.internal.ContactsHead;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.internal.NewStaff;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends BaseFragment implements ContactsClick, View.OnClickListener {
    public static final String UserInfoID = "UserInfoID";

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_contactslist;    }

    /**
     * Bundle key for the serialized ContactsTypeEnum read in initAttach; a missing value leaves
     * contactsTypeEnum null, so initHorizontalTitle adds no heads and loads nothing.
     */
    public static String Start = "start";
    @Override
    protected void initAttach(Bundle bundle) {
        contactsTypeEnum = (ContactsTypeEnum) bundle.getSerializable(Start);
    }

    @Override
    protected void init(View view) {
        recyclerview_h = view.findViewById(R.id.recyclerview_h);
        recyclerView = view.findViewById(R.id.recyclerview);
        linearLayout = view.findViewById(R.id.ll_search);
        select_11 = view.findViewById(R.id.select_11);
        select_im = view.findViewById(R.id.select_im);
    }

    RecyclerView recyclerview_h;
    RecyclerView recyclerView;
    ContactsHeadAdapter contactsHeadAdapter;
    ContactsAdapter contactsAdapter;
    LinearLayout linearLayout;
    LoadingDialog loadingDialog;
    ContactsTypeEnum contactsTypeEnum;
    View select_11;
    private ImageView select_im;

    @Override
    protected void iniData() {
        // setRecyclerview must run first: initHorizontalTitle can start getData, whose callback
        // fills mlist and refreshes contactsAdapter.
        setRecyclerview();
        setRecyclerviewHorizontal();
        select_11.setOnClickListener(this);
    }

    void setRecyclerviewHorizontal() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Stacking from the end keeps the row anchored at its right edge, so the newest head stays
        // visible as the trail grows.
        linearLayoutManager.setStackFromEnd(true);
        recyclerview_h.setLayoutManager(linearLayoutManager);
        // Must run before setList because it replaces contactsHeads with a new list; the adapter
        // has to hold that same instance for later add/remove plus notifyDataSetChanged to show
        // up.
        initHorizontalTitle();
        BaseRecycleItem<ContactsHead> baseRecycleItem = new BaseRecycleItem();
        baseRecycleItem.setList(contactsHeads);
        contactsHeadAdapter = new ContactsHeadAdapter(baseRecycleItem);
        contactsHeadAdapter.setContactsClick(this);
        recyclerview_h.setAdapter(contactsHeadAdapter);
    }

    List<NewContactInfo> mlist;

    void setRecyclerview() {
        BaseRecycleItem baseRecycleItem = new BaseRecycleItem();
        mlist = new ArrayList<>();
        // The adapter keeps this mlist instance; getData's callback clears and refills it rather
        // than reassigning, so the adapter sees new results.
        baseRecycleItem.setList(mlist);
        contactsAdapter = new ContactsAdapter(baseRecycleItem);
        contactsAdapter.setContactsClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contactsAdapter);
    }

    List<ContactsHead> contactsHeads;

    /**
     * COMPANY and DEPARTMENT heads are added later in getPersonageData's callback, while GROUP
     * adds its root head here, so the tail of this method sees only heads already present when it
     * runs.
     */
    void initHorizontalTitle() {
        contactsHeads = new ArrayList<>();
        if (contactsTypeEnum == null) return;
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        switch (contactsTypeEnum) {
            case COMPANY:
                getPersonageData(staffInfo.getUserId(), ContactsTypeEnum.COMPANY);
                break;
            case DEPARTMENT:
                getPersonageData(staffInfo.getUserId(), ContactsTypeEnum.DEPARTMENT);
                break;
            case GROUP:
                ContactsHead contactsHead = new ContactsHead(getResources().getString(R.string.contacts_root_id)
                        , getResources().getString(R.string.contacts_root_name));
                contactsHeads.add(contactsHead);
                // The request uses CURRENT_DIRECTORY_ID before it is reassigned below, so it loads
                // the field's current value (initially "0001"), not necessarily the root head's
                // id.
                getData(CURRENT_DIRECTORY_ID);
                break;
        }
        if (contactsHeads == null) return;
        if (contactsHeads.size() == 0) return;
        // The last head is the current directory; with heads [root] this stores the root head's
        // id.
        int i = contactsHeads.size();
        CURRENT_DIRECTORY_ID = contactsHeads.get(i - 1).getId();
    }

    @Override
    public void ItemData(BaseRecycleAdapter adapter, String id, String name) {
        if (adapter instanceof ContactsAdapter) {
            getData(id);
            ContactsHead contactsHeads1 = new ContactsHead(id, name);
            contactsHeads.add(contactsHeads1);
            contactsHeadAdapter.notifyDataSetChanged();
            recyclerview_h.scrollToPosition(contactsHeadAdapter.getItemCount() - 1);
        }
        if (adapter instanceof ContactsHeadAdapter) {
            int I = -1;
            for (int i = 0; i < contactsHeads.size(); i++) {
                ContactsHead head = contactsHeads.get(i);
                if (head.getId().equals(id)) {
                    I = i;
                }
            }
            // An id not in the trail leaves both the trail and the list unchanged.
            if (I <= -1) return;
            int h = contactsHeads.size() - I - 1;
            for (int i = 0; i < h; i++) {
                contactsHeads.remove(contactsHeads.size() - 1);
            }
            contactsHeadAdapter.notifyDataSetChanged();
            getData(id);
        }
    }

    /**
     * Returns false when it consumed the back press by popping one head and loading the new last
     * one, e.g. [A,B,C] becomes [A,B] and loads B; returns true with one head or none, leaving
     * back handling to the caller.
     */
    public boolean onFragmentBack() {
        if (contactsHeads.size() > 1) {
            contactsHeads.remove(contactsHeads.size() - 1);
            ContactsHead contactsHead = contactsHeads.get(contactsHeads.size() - 1);
            contactsHeadAdapter.notifyDataSetChanged();
            getData(contactsHead.getId());
            return false;
        }
        return true;
    }

    private String CURRENT_DIRECTORY_ID = "0001";

    /**
     * Creates the loading dialog on first use and reuses it afterwards. The flag passed to
     * ContactsList is false only when the host is CreateGroupChatActivity. Results replace mlist's
     * contents in place.
     */
    void getData(String id) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext()).setImage(R.mipmap.skin_login_logo).setDetailLabel("加载中...").show();
        } else {
            loadingDialog.show();
        }
        boolean b = getActivity() instanceof CreateGroupChatActivity;
        UserAuthTask.getInstance().ContactsList(id, !b, new SimpleResultCallback<List<NewContactInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<NewContactInfo> list) {
                mlist.clear();
                mlist.addAll(list);
                // The card-chat host never shows select-all; other hosts show it only when
                // setAllSelect finds at least one person entry.
                if (getActivity() instanceof CreateCardChatActivity) {
                    select_11.setVisibility(View.GONE);
                } else {
                    boolean b = setAllSelect(list);
                    select_11.setVisibility(b ? View.VISIBLE : View.GONE);
                }
                contactsAdapter.notifyDataSetChanged();
                // Dismissal is gated on API level 17 (JELLY_BEAN_MR1) or newer; below that the
                // dialog is left showing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Collects tree ids of type-0 entries, which the inline comment marks as people, and sets the
     * select icon to select_2 when the host's selection list already contains all of them, else
     * select_1. Returns whether any such entry exists; an empty list returns false and leaves the
     * icon untouched. Any host other than CreateCardChatActivity is cast to
     * CreateGroupChatActivity.
     */
    private boolean setAllSelect(List<NewContactInfo> list) {
        if (getActivity() instanceof CreateCardChatActivity) return false;
        CreateGroupChatActivity createGroupChatActivity = (CreateGroupChatActivity) getContext();
        if (createGroupChatActivity == null) return false;
        boolean isUser = false;//记录是否有人
        List<String> list_id = createGroupChatActivity.getListID();
        List<String> listID = new ArrayList<>();
        for (NewContactInfo newContactInfo : list) {
            if (newContactInfo.getType() == 0) {
                isUser = true;
                listID.add(newContactInfo.getTreeId());
            }
        }
        if (isUser) {
            // Example: selection [a,b,c] and listed people [a,c] gives select_2; listed people
            // [a,d] gives select_1.
            if (list_id.containsAll(listID)) {
                //所有通讯录都含有 全选
                select_im.setImageResource(R.mipmap.select_2);
            } else {
                select_im.setImageResource(R.mipmap.select_1);
            }
        }
        return isUser;
    }

    /**
     * Builds the starting trail from the user's own staff detail. Path entries are appended in
     * order; for COMPANY the loop stops right after the entry matching the company id, so the
     * trail ends at the company, while DEPARTMENT compares against an empty id instead. It then
     * loads the company id or the org id. CURRENT_DIRECTORY_ID is not updated here. On failure the
     * dialog is dismissed only if getData already created it.
     */
    void getPersonageData(String id, ContactsTypeEnum contactsTypeEnum1) {
        UserAuthTask.getInstance().getUserDetai(id, new SimpleResultCallback<NewStaff>() {
            @Override
            public void onSuccessOnUiThread(NewStaff newStaff) {
                String id;
                if (contactsTypeEnum1 == ContactsTypeEnum.COMPANY) {
                    id = newStaff.getCompanyId();//公司id

                } else {
                    id = "";
                }
                for (NewStaff.PathBean pathBean : newStaff.getPath()) {
                    ContactsHead contactsHead = new ContactsHead(pathBean.getId(), pathBean.getName());
                    contactsHeads.add(contactsHead);
                    if (id.equals(pathBean.getId())) break;
                }
                if (contactsTypeEnum1 == ContactsTypeEnum.COMPANY) {
                    getData(newStaff.getCompanyId());
                } else {
                    getData(newStaff.getOrgId());
                }
                contactsHeadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //点击监听事件
    @Override
    public void onClick(View view) {
        // Passes each type-0 entry in the current list to the host's setListID, then recomputes
        // the select icon and redraws rows so their selection state refreshes.
        if (view.getId() == R.id.select_11) {//全选
            for (NewContactInfo newContactInfo : mlist) {
                if (newContactInfo.getType() == 0) {
                    ((CreateGroupChatActivity) view.getContext()).setListID(newContactInfo);
                }
            }
            setAllSelect(mlist);
            contactsAdapter.notifyDataSetChanged();
        }
    }
}

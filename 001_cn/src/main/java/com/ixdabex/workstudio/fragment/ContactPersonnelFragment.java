/*
 * Searches staff by keyword and lists the results as contacts, 15 per request, with
 * pull-to-refresh and load-more from SmartRefreshLayout. The starting keyword arrives in the
 * arguments under KeyContent, and onSearchKeyWord restarts the search with a new one. Every fetch
 * goes through onUpdatePersonnel, which calls UserAuthTask.SearchAllStaff, appends the converted
 * results to mlist and stores the next page number in the refresh layout's tag. onLoadMore reads
 * that tag, while a refresh or a new keyword clears the list and starts again from page 1. A
 * loading dialog covers each request, and the Empty view shows when nothing is found or the
 * request fails.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.adapter.ContactsAdapter;
import com.ixdabex.workstudio.adapter.ContactsClick;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.internal.SearchStaff;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonnelFragment extends BaseFragment implements ContactsClick, OnRefreshListener, OnLoadMoreListener {
    /**
     * Argument key that initAttach reads to get the starting search keyword.
     */
    public static String KeyContent = "key";
    RecyclerView recyclerView;
    ContactsAdapter contactsAdapter;
    LoadingDialog loadingDialog;
    /**
     * Current keyword, reused by refresh and load-more so that they repeat the same search.
     */
    String keyword = "";
    List<NewContactInfo> mlist;
    SmartRefreshLayout smartRefreshLayout;

    View Empty;

    @Override
    protected void initAttach(Bundle bun) {
        // The arguments bundle must be non-null here; if the key is missing, getString returns
        // null and that null is passed to the search.
        keyword = bun.getString(KeyContent);
    }

    @Override
    protected int getCreateVIew() {
        return R.layout.search_view_recycleview;
    }

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        Empty = view.findViewById(R.id.Empty);
        smartRefreshLayout = view.findViewById(R.id.refresh_parent);
    }

    @Override
    protected void iniData() {
        BaseRecycleItem<NewContactInfo> contactInfoBaseRecycleItem = new BaseRecycleItem<>();

        mlist = new ArrayList<>();

        contactInfoBaseRecycleItem.setList(mlist);

        contactsAdapter = new ContactsAdapter(contactInfoBaseRecycleItem);

        contactsAdapter.setContactsClick(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contactsAdapter);

        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        // First page, using the starting keyword.
        onUpdatePersonnel(1, keyword);
    }

    public void onSearchKeyWord(String keyword) {
        // mlist is null until iniData runs, so clearing is skipped if this is called earlier.
        if (mlist != null) {
            mlist.clear();
            contactsAdapter.notifyDataSetChanged();
        }
        this.keyword = keyword;
        onUpdatePersonnel(1, keyword);
    }

    private void onUpdatePersonnel(int page, String searchKey) {
        // The dialog is created on the first request and reused for every later one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext()).setImage(R.mipmap.skin_login_logo).setDetailLabel("加载中...").show();
        } else {
            loadingDialog.show();
        }
        // The filter flag is false when the host is CreateGroupChatActivity and true in any other
        // activity.
        boolean filterFlag = !(getActivity() instanceof CreateGroupChatActivity);
        UserAuthTask.getInstance().SearchAllStaff(searchKey, page, 15, filterFlag, new SimpleResultCallback<SearchStaff>() {
            @Override
            public void onSuccessOnUiThread(SearchStaff searchStaff) {
                loadingDialog.dismiss();
                // An empty result leaves the tag unchanged, so the next load-more asks for the
                // same page again. Only page 1 shows the Empty view, so results already listed
                // stay visible.
                if (searchStaff.getRecords().size() == 0) {
                    ToastUtil.showToast(page == 1 ? "没搜到相关人员" : "没有搜到更多人员..");
                    if (page == 1) Empty.setVisibility(View.VISIBLE);
                    return;
                }

                Empty.setVisibility(View.GONE);

                // Next page to fetch: after page 1 loads the tag is 2, and onLoadMore then
                // requests page 2.
                smartRefreshLayout.setTag(page + 1);

                // Each staff record becomes a NewContactInfo: the staff id and name fill the tree
                // fields, and the org name path goes into the short org name.
                for (SearchStaff.Staff staff : searchStaff.getRecords()) {
                    NewContactInfo contactInfo = new NewContactInfo();
                    contactInfo.setTreeId(staff.getStaffId());
                    contactInfo.setTreeName(staff.getStaffName());
                    contactInfo.setPortraitUrl(staff.getPortraitUrl());
                    contactInfo.setOrgShortName(staff.getOrgNamePath());
                    mlist.add(contactInfo);
                }

                contactsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                loadingDialog.dismiss();
                ToastUtil.showToast("请求失败");
                // The Empty view is shown on failure even when earlier pages are already listed.
                Empty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void ItemData(BaseRecycleAdapter baseRecycleAdapter, String id, String name) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ToastUtil.showToast("刷新完成");
        // The refresh indicator closes after 1000 ms whether or not the request has returned, and
        // the toast appears before any data arrives.
        smartRefreshLayout.finishRefresh(1000);
        mlist.clear();
        contactsAdapter.notifyDataSetChanged();
        onUpdatePersonnel(1, keyword);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        smartRefreshLayout.finishLoadMore(1000);
        // Requests the page stored by the last non-empty successful response, or page 1 if none
        // has loaded yet.
        onUpdatePersonnel(smartRefreshLayout.getTag() == null ? 1 : (Integer) smartRefreshLayout.getTag(), keyword);
    }
}

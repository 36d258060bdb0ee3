/*
 * Shows staff search results in a vertical list. init links a RecyclerView to searchStaffList
 * through BaseRecycleItem and SearchStaffAdapter. setData then runs a UserAuthTask.SearchAllStaff
 * query behind a loading dialog and refills that list from the response records. setData needs
 * init to have run first, since the list and adapter are created there.
 */
package com.ixdabex.workstudio.ui.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.adapter.SearchStaffAdapter;
import com.ixdabex.workstudio.internal.SearchStaff;

import java.util.ArrayList;
import java.util.List;

public class SearchStaffFragment extends BaseFragment {
    BaseRecycleItem<SearchStaff.Staff> baseRecycleItem;
    RecyclerView recyclerView;
    SearchStaffAdapter searchStaffAdapter;
    List<SearchStaff.Staff>searchStaffList ;
    @Override
    protected int getCreateVIew() {
        return R.layout.search_view_recycleview;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        baseRecycleItem = new BaseRecycleItem<>();
        searchStaffList = new ArrayList<>();
        baseRecycleItem.setList(searchStaffList);
        searchStaffAdapter = new SearchStaffAdapter(baseRecycleItem);
        recyclerView.setAdapter(searchStaffAdapter);
    }

    @Override
    protected void iniData() {

    }
    /**
     * Both callbacks dismiss the dialog. On success the list contents are replaced in place,
     * keeping the instance given to baseRecycleItem. Every call sends the same fixed arguments
     * apart from searchString.
     */
    public void setData(String searchString){
        LoadingDialog loadingDialog = LoadingDialog.create(getContext())
                .setImage(R.mipmap.skin_login_logo)
                .setDetailLabel("加载中...")
                .show();
        UserAuthTask.getInstance().SearchAllStaff(searchString, 1, 15, true, new SimpleResultCallback<SearchStaff>() {
            @Override
            public void onSuccessOnUiThread(SearchStaff searchStaff) {
                searchStaffList.clear();
                searchStaffList.addAll(searchStaff.getRecords());
                searchStaffAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
                // This check runs after the redraw, so an empty result both clears the previous
                // rows and shows a toast that nothing was found.
                if(searchStaff.getRecords().size()==0){
                    ToastUtil.showToast("没查询到数据");
                }
            }
            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                loadingDialog.dismiss();
                ToastUtil.showToast("请求失败");
            }
        });
    }
}

/*
 * Lists the user's recent contacts. getData loads them through GetRecentContactList on every
 * onStart and on pull to refresh, and switches the empty-state view on the result size. The
 * address_delete button clears all recent contacts on the server behind a loading dialog, then
 * reloads the list on success. Inside CreateGroupChatActivity the top row is hidden and the
 * request's Telephone flag is false.
 */
package com.ixdabex.workstudio.ui.home.fragment.address;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.adapter.ReCentContactsAdapter;
import com.ixdabex.workstudio.internal.RecentContacts;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ContactsPageFragmentNearest extends BaseFragment implements View.OnClickListener {


    @Override
    protected void init(View v) {
        // Hides the top row when this page sits inside CreateGroupChatActivity; the same test sets
        // Telephone in getData.
        if(getActivity() instanceof CreateGroupChatActivity){
            v.findViewById(R.id.contact_top_ll).setVisibility(View.GONE);
        }
        TextView title= v.findViewById(R.id.title);
        TextView no = v.findViewById(R.id.no_data);
        no.setText("暂无最近联系人");
        imageView=v.findViewById(R.id.imageLayout);
        title.setText("最近联系人");
        recyclerView=(RecyclerView)v.findViewById(R.id.recyclerview);
        smartRefreshLayout=v.findViewById(R.id.refresh_parent);
        View viewById = v.findViewById(R.id.address_delete);
        // This is the only view given this listener, so onClick does not check the view id.
        viewById.setOnClickListener(this);
    }

    ReCentContactsAdapter contactsAdapter;
    List<RecentContacts> mlist;
    RecyclerView recyclerView;
    RelativeLayout imageView;
    SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void iniData() {
        BaseRecycleItem item = new BaseRecycleItem();
        mlist=new ArrayList<RecentContacts>();
        item.setList( mlist);
        contactsAdapter = new ReCentContactsAdapter(item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactsAdapter);

        RefreshLayoutHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        getData();
    }
    /**
     * Unlike the followed page, this page clears mlist only when a response arrives, so old rows
     * stay on screen during the request unless a refresh has already cleared them.
     */
    void getData(){
        String idUnique = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        boolean Telephone=true;
        // Telephone is false only when hosted by CreateGroupChatActivity; it is passed as the
        // request's second argument.
        if(ContactsPageFragmentNearest.this.getActivity() instanceof CreateGroupChatActivity){
            Telephone=false;
        }
        UserAuthTask.getInstance().GetRecentContactList(idUnique,Telephone,new SimpleResultCallback<List<RecentContacts>>() {
            @Override
            public void onSuccessOnUiThread(List<RecentContacts> result) {
                Log.e("UserAuthTask", "成功获取到联系人数据 ：" +result.size());
                // Clearing and then calling addAll replaces the content; for example, 5 shown rows
                // and a result of 2 leave 2 rows.
                ContactsPageFragmentNearest.this.mlist.clear();
                ContactsPageFragmentNearest.this.mlist.addAll(result);
                contactsAdapter.notifyDataSetChanged();
                if(result.size()>0){
                    imageView.setVisibility(View.GONE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // On failure mlist is not touched, so earlier rows can remain visible together
                // with the empty-state view.
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dialog shown by onDelete and dismissed by whichever of its callbacks runs.
     */
    private LoadingDialog loadingDialog;
    void onDelete(){
        loadingDialog=    LoadingDialog.create(getContext())
                .setImage(R.mipmap.skin_login_logo)
                .setDetailLabel("清除中...")
                .show();
        String idUnique = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        UserAuthTask.getInstance().GetDeleteRecentContactAllList(idUnique,new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                loadingDialog.dismiss();
                ToastUtil.showToast("清除成功");
                // Reloads after clearing; an empty result then shows the empty-state view.
                getData();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                loadingDialog.dismiss();
                // The list is not reloaded on failure, so the shown rows stay as they were.
                ToastUtil.showToast("清除失败");
            }
        });
    }
    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_contacts_nearest;
    }

    private void RefreshLayoutHeader(){
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears and redraws at once, then reloads; the header closes after 1000 ms
                // whatever the state of the request.
                if(contactsAdapter.getList()!=null){
                    contactsAdapter.getList().clear();
                    contactsAdapter.notifyDataSetChanged();
                    getData();
                    smartRefreshLayout.finishRefresh(1000);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Starts the server-side clear of all recent contacts without a confirmation step.
        onDelete();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}

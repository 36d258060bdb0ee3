/*
 * Lists the user's favorite groups. setData asks the server first and, if that fails, falls back
 * to getFavGroupList; both paths replace mlist on a non-empty result, or clear it and show the
 * empty-state view. The list is loaded in iniData, again on every FavGroupUpdateEvent, and on pull
 * to refresh. When GroupTask.getInstance() is null, setData does nothing.
 */
package com.ixdabex.workstudio.ui.home.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.ReCentGroupAdapter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsPageFragmentGroup extends BaseFragment {


    private RecyclerView recyclerview;
    private ReCentGroupAdapter contactsAdapter;

    private View    imageLayout;
    /**
     * Handed to the adapter through BaseRecycleItem; the result callbacks change it on the UI
     * thread and then notify the adapter.
     */
    private ArrayList<FavGroupInfo> mlist;
    @Override
    protected void init(View v) {
        TextView title=v.findViewById(R.id.title);
        recyclerview=(RecyclerView)v.findViewById(R.id.recyclerview);
        imageLayout=v.findViewById(R.id.imageLayout);
        TextView no = v.findViewById(R.id.no_data);
        no.setText("暂无收藏群组");
        title.setText("收藏群组");
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        // Takes v because the refresh layout is looked up locally and not kept as a field.
        RefreshLayoutHeader(v);
        View viewById = v.findViewById(R.id.address_delete);
        viewById.setVisibility(View.GONE);
    }

    @Override
    protected void iniData() {
        BaseRecycleItem item = new BaseRecycleItem();
        mlist = new ArrayList<>();
        item.setList( mlist);
        contactsAdapter = new ReCentGroupAdapter(item);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(contactsAdapter);
        // Called after mlist and the adapter exist, because the result callbacks write to both.
        setData();
    }

    private void setData() {
        // With no GroupTask instance, the list and the empty-state view are left as they are.
        if(GroupTask.getInstance()==null){
            return;
        }
        GroupTask.getInstance().getFavGroupsFromServer(null,new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> result) {
                // A null or empty result clears mlist and shows the empty-state view.
                if(result!=null && result.size()>0){
                    // Clearing and then calling addAll replaces the content; for example, 5 shown
                    // groups and a result of 2 leave 2.
                    mlist.clear();
                    mlist.addAll(result);
                    imageLayout.setVisibility(View.GONE);
                    contactsAdapter.notifyDataSetChanged();
                }else {
                    mlist.clear();
                    contactsAdapter.notifyDataSetChanged();
                    imageLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                super.onFailOnUiThread(error);

                // Fallback after the server request fails. It overrides only success, so if it
                // also fails, mlist and the empty-state view keep their previous state.
                GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FavGroupInfo> result) {
                        if(result!=null&&result.size()>0){
                            mlist.clear();
                            mlist.addAll(result);
                            imageLayout.setVisibility(View.GONE);
                            contactsAdapter.notifyDataSetChanged();
                        }else {
                            mlist.clear();
                            contactsAdapter.notifyDataSetChanged();
                            imageLayout.setVisibility(View.VISIBLE);
                        }

                    }


                });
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFavGroupUpdate(Event.FavGroupUpdateEvent egroup) {
        // The event's content is not read; any update triggers a full reload.
        setData();

    }

    @Override
    public void onDestroyView() {
        // Unregisters only when registered, which keeps the pairing with the register call in
        // init.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private void RefreshLayoutHeader(View v){
        SmartRefreshLayout smartRefreshLayout = v.findViewById(R.id.refresh_parent);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(contactsAdapter.getList()!=null){
                    // Clearing and notifying first empties the list on screen at once; setData
                    // then refills it, and the header closes after 1000 ms whatever the state of
                    // the request.
                    contactsAdapter.getList().clear();
                    contactsAdapter.notifyDataSetChanged();
                    setData();
                    smartRefreshLayout.finishRefresh(1000);
                }

            }
        });
    }
}

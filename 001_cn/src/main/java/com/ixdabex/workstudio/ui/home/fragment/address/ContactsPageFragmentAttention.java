/*
 * Lists the user's followed contacts. Each onStart clears the list and reloads it through
 * GetCollectorContactList, showing the empty-state view when the result is empty or the request
 * fails; pull to refresh does the same. While the view exists, FavoriteConTentUpdate events from
 * EventBus become add or delete requests to the server. Inside CreateGroupChatActivity the top row
 * is hidden and the request's Telephone flag is false.
 */
package com.ixdabex.workstudio.ui.home.fragment.address;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.model.Event;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsPageFragmentAttention extends BaseFragment {


    @Override
    protected void init(View v) {
        if(getActivity() instanceof CreateGroupChatActivity){
            v.findViewById(R.id.contact_top_ll).setVisibility(View.GONE);
        }
        imageView = v.findViewById(R.id.imageLayout);
        TextView title = v.findViewById(R.id.title);
        title.setText("关注联系人");
        TextView no = v.findViewById(R.id.no_data);
        no.setText("暂无关注联系人");
        recyclerView = v.findViewById(R.id.recyclerview);
        smartRefreshLayout = v.findViewById(R.id.refresh_parent);
        // The layout is the same one the recent-contacts page uses; its address_delete button is
        // hidden on this page.
        View viewById = v.findViewById(R.id.address_delete);
        viewById.setVisibility(View.GONE);
        // onEventUpdate adds or removes a followed contact when a contact is (un)starred
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in init, so a recreated view can register again without
        // EventBus rejecting a duplicate subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    ReCentContactsAdapter contactsAdapter;
    /**
     * Handed to the adapter through BaseRecycleItem; the code changes it and then calls
     * notifyDataSetChanged.
     */
    List<RecentContacts> mlist;
    RecyclerView recyclerView;
    private View imageView;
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
        Log.e("UserAuthTask","onStart");
        // Runs on every onStart, so coming back to this page reloads the list from the server.
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("UserAuthTask","onResume");
    }

    void getData(){
        String idUnique = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        // Cleared before the request so old rows disappear while loading; the result is then
        // appended to the empty list.
        mlist.clear();
        contactsAdapter.notifyDataSetChanged();
        // True by default and false only when hosted by CreateGroupChatActivity; passed as the
        // second argument of the request.
        boolean Telephone=true;
        if(ContactsPageFragmentAttention.this.getActivity() instanceof CreateGroupChatActivity){
            Telephone=false;
        }
        UserAuthTask.getInstance().GetCollectorContactList(idUnique,Telephone,new SimpleResultCallback<List<RecentContacts>>() {
            @Override
            public void onSuccessOnUiThread(List<RecentContacts> result) {
                Log.e("UserAuthTask", "成功获取到联系人数据 ：" +result.size());
                mlist.addAll(result);
                contactsAdapter.notifyDataSetChanged();
                // A result of 3 contacts hides the empty-state view; a result of 0 shows it.
                if(result.size()>0){
                    imageView.setVisibility(View.GONE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // mlist was cleared before the request, so after a failure the list is empty and
                // the empty-state view is shown.
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the contact's id and name with the current user's cached id; the callbacks do not
     * touch mlist, so the change appears after the next getData.
     */
    void addData( String UserInfoID,String CollectorName){
        String idUnique = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        UserAuthTask.getInstance().AddCollectorContactList(UserInfoID,idUnique,CollectorName,new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);

            }
        });
    }

    /**
     * Removes the contact by id for the current user; like addData, it leaves the shown list as it
     * is.
     */
    void delete(String id){
        String idUnique = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        UserAuthTask.getInstance().GetDeleteCollectorContactList(id,idUnique,new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);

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
    public void onEventUpdate(Event.FavoriteConTentUpdate eduv) {
        Log.e("onEventUpdate",eduv.toString());
        if(eduv.isState()){
            addData(eduv.getId(),eduv.getName());
        }else {
            delete(eduv.getId());
        }

    }

    private void RefreshLayoutHeader(){
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(contactsAdapter.getList()!=null){
                    contactsAdapter.getList().clear();
                    getData();
                    // Closes the refresh header after a 1000 ms delay, whether or not the reload
                    // has returned by then.
                    smartRefreshLayout.finishRefresh(1000);
                }

            }
        });
    }
}

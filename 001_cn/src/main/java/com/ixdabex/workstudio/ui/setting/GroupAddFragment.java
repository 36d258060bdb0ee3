/*
 * Shows the group invitations returned by UserAuthTask in a vertical RecyclerView inside a
 * SmartRefreshLayout. init builds the list, its BaseRecycleItem wrapper and the
 * GroupInviteAdapter, and it must run before iniData, which attaches the refresh header and footer
 * and sends the first getData request. Pull-to-refresh empties the list and loads it again, while
 * load-more only ends the loading animation because the invite request takes no page. The list
 * also reloads after a GroupClearData call succeeds and whenever onSucceed is called through the
 * OnClickListen that this fragment registers on the adapter.
 */
package com.ixdabex.workstudio.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.adapter.GroupInviteAdapter;
import com.ixdabex.workstudio.internal.GroupInviteList;
import com.ixdabex.workstudio.minterface.OnClickListen;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.util.ArrayList;
import java.util.List;

public class GroupAddFragment extends BaseFragment implements OnClickListen {
    GroupInviteAdapter gridItemAdapter;
    BaseRecycleItem<GroupInviteList> baseRecycleItem;
    private RecyclerView recycleview;
    List<GroupInviteList> list;
    SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void init(View view) {
        recycleview = (RecyclerView)view.findViewById(R.id.recyclerview);
        recycleview.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        baseRecycleItem = new BaseRecycleItem<>();
        list = new ArrayList<>();
        // The fragment keeps its own reference to this list, so the refresh and load callbacks can
        // clear it in place instead of replacing it.
        baseRecycleItem.setList(list);
        gridItemAdapter = new GroupInviteAdapter(baseRecycleItem);
        recycleview.setAdapter(gridItemAdapter);
        // This registers the fragment as the adapter's OnClickListen, so any onSucceed call the
        // adapter makes leads to a reload through getData.
        gridItemAdapter.setItemClick(this);
        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refresh_parent);
    }

    @Override
    protected void iniData() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_no_content, null);
        smartRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(view));
//经典Footer
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        //刷新监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ToastUtil.showToast("刷新完成");
                // finishRefresh(1000) ends the header animation after one second, whenever the
                // request below completes. Clearing and notifying first leaves the list blank
                // while the new request is in flight.
                smartRefreshLayout.finishRefresh(1000);
                list.clear();
                gridItemAdapter.notifyDataSetChanged();
                getData();
            }
        });
        //加载监听
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                smartRefreshLayout.finishLoadMore(1000);
            }
        });
        getData();
    }
    private void getData(){
        UserAuthTask.getInstance().GetGroupInvite(new SimpleResultCallback<List<GroupInviteList>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupInviteList> result) {
                // The list is cleared before the results are appended, so each response replaces
                // the earlier contents instead of adding to them. Without this, a reload from
                // onSucceed would show duplicates.
                list.clear();
                gridItemAdapter.getList().addAll(result);
                gridItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
            }
        });
    }
    /**
     * Asks the server to clear the group data and reloads the invites only if that succeeds, so
     * the list shows the server's new state. A failure leaves the list unchanged.
     */
    private void ClearData(){
        UserAuthTask.getInstance().GroupClearData(new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
               getData();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
            }
        });
    }

    @Override
    public ActivityClick onActivityClick() {
        // When the returned ActivityClick's onclick fires, it starts ClearData.
        return new ActivityClick() {

            @Override
            public void onclick() {
                ClearData();
            }
        };
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_group_apply;
    }

    @Override
    public void onSucceed(String start) {
        getData();
    }
}

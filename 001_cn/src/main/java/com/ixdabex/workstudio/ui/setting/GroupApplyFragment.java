/*
 * Lists group applications from GetGroupApplyList, 20 per page, inside a SmartRefreshLayout. The
 * next page number is kept as an Integer in the refresh layout's view tag: each response with rows
 * stores page+1 there, and load-more reads it back. Pull-to-refresh clears the list and starts
 * again at page 1, and each page that returns rows is appended, so the list grows with every
 * load-more. init creates the list and adapter and must run before iniData, whose first request
 * depends on them.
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
import com.ixdabex.workstudio.adapter.GroupApplyAdapter;
import com.ixdabex.workstudio.internal.GroupApplyList;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyFragment extends BaseFragment {
    GroupApplyAdapter gridItemAdapter;
    BaseRecycleItem<GroupApplyList.RecordsBean> baseRecycleItem;
    private RecyclerView recycleview;
    List<GroupApplyList.RecordsBean> list;
    SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void init(View view) {
        recycleview = (RecyclerView)view.findViewById(R.id.recyclerview);
        recycleview.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        baseRecycleItem = new BaseRecycleItem<>();
        list = new ArrayList<>();
        baseRecycleItem.setList(list);
        gridItemAdapter = new GroupApplyAdapter(baseRecycleItem);
        recycleview.setAdapter(gridItemAdapter);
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
                smartRefreshLayout.finishRefresh(1000);
                list.clear();
                gridItemAdapter.notifyDataSetChanged();
                // Refresh restarts at page 1 without resetting the tag, but a page 1 response with
                // rows writes 2 into the tag, so paging carries on from there.
                getData(1);
            }
        });
        //加载监听
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                smartRefreshLayout.finishLoadMore(1000);
                // no page has been loaded yet when the tag is unset
                Integer nextPage = (Integer)smartRefreshLayout.getTag();
                // Example: after pages 1 and 2 succeed the tag holds 3, so the next load-more asks
                // for page 3. If page 3 comes back empty, the tag stays 3 and the next load-more
                // asks for page 3 again.
                getData(nextPage == null ? 1 : nextPage);
            }
        });
        getData(1);

    }
    void getData(int page){
        UserAuthTask.getInstance().GetGroupApplyList(String.valueOf(page),"20","","",new SimpleResultCallback<GroupApplyList>() {
            @Override
            public void onSuccessOnUiThread(GroupApplyList result) {
               // An empty page returns before the tag is advanced or the list is touched, so
               // nothing already shown is lost.
               if(result.getRecords().size()==0){
                   ToastUtil.showToast("没有更多数据了..");
                   return ;
               }
               // The tag is written only here, after a page has returned rows.
               smartRefreshLayout.setTag(page+1);
                list.addAll(result.getRecords());
                gridItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
            }
        });
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_group_apply;
    }
}

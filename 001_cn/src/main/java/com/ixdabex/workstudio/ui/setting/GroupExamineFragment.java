/*
 * Pages through the records from GetGroupExamine, 20 per request, and shows them with
 * GroupApplyAdapter in its setShowGroupApply(true) mode. The next page number is kept as an
 * Integer in the SmartRefreshLayout's view tag. A response with rows stores page+1, and load-more
 * reads the tag, falling back to page 1 while it is unset. Refresh empties the list and requests
 * page 1 again, and responses are appended to the list rather than replacing it. init must run
 * before iniData, because the callbacks use the list, adapter and layout that init creates.
 */
package com.ixdabex.workstudio.ui.setting;

import android.os.Bundle;
import android.util.Log;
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

public class GroupExamineFragment extends BaseFragment {
    BaseRecycleItem<GroupApplyList.RecordsBean> baseRecycleItem;
    GroupApplyAdapter gridItemAdapter;
    List<GroupApplyList.RecordsBean> list;
    private RecyclerView recycleview;
    SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void init(View view) {
        recycleview = (RecyclerView)view.findViewById(R.id.recyclerview);
        recycleview.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        baseRecycleItem = new BaseRecycleItem<>();
        list = new ArrayList<>();
        baseRecycleItem.setList(list);
        gridItemAdapter = new GroupApplyAdapter(baseRecycleItem);
        // The mode is set before the adapter is attached to the RecyclerView, so the first bind
        // already uses it. GroupApplyFragment uses the same adapter class without this setting.
        gridItemAdapter.setShowGroupApply(true);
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
                // The header animation ends after a fixed one-second delay, not when the response
                // arrives. The list is blanked first so that page 1 starts from empty.
                smartRefreshLayout.finishRefresh(1000);
                list.clear();
                gridItemAdapter.notifyDataSetChanged();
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
                // Example: with page 1 loaded the tag holds 2, so load-more requests page 2. If
                // page 2 comes back empty, the tag is not advanced, so the next load-more asks for
                // page 2 again.
                getData(nextPage == null ? 1 : nextPage);
            }
        });
        getData(1);
    }
    void getData(int page){
        UserAuthTask.getInstance().GetGroupExamine(String.valueOf(page),"20","","",new SimpleResultCallback<GroupApplyList>() {
            @Override
            public void onSuccessOnUiThread(GroupApplyList result) {
                Log.e(TAG, "onSuccessOnUiThread: " );
                // An empty result shows the no-more-data toast and leaves both the tag and the
                // list unchanged.
                if(result.getRecords().size()==0){
                    ToastUtil.showToast("没有更多数据了..");
                    return ;
                }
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
        return R.layout.fragment_group_examine;
    }
}

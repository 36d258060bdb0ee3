/*
 * Shows the work groups as a vertical list, where each row holds its title and a three-column grid
 * of items. init binds mlist to the adapter and registers with EventBus. getData fetches groups
 * from UserAuthTask and refills mlist on success; on failure it shows the no_data view, and
 * tapping that view runs getData again. getData also runs on the first data load and on each
 * OnWordSuccess event, and onDestroy unregisters the subscriber.
 */
package com.ixdabex.workstudio.ui.home.fragment.work;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.manager.Event;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.adapter.GridItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WokeListViewFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView recyclerView;

    WorkListViewAdapter workListViewAdapter;

    /**
     * Shared with the adapter through BaseRecycleItem. It is assigned only in init and afterwards
     * refilled in place, so the adapter keeps seeing the same list.
     */
    ArrayList<WordAllList> mlist;

    View no_data;

    LoadingDialog loadingDialog;

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_work_list;
    }

    @Override
    protected void initAttach(Bundle args) {

    }

    @Override
    protected void init(View content) {

        recyclerView=(RecyclerView)content.findViewById(R.id.listview);

        BaseRecycleItem<WordAllList> baseRecycleItem=new BaseRecycleItem<>();
        mlist= new ArrayList<>();
        baseRecycleItem.setList(mlist);
        workListViewAdapter=new WorkListViewAdapter(baseRecycleItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(workListViewAdapter);

        // no_data is looked up before registering, because a sticky event can start getData at
        // registration and its callbacks set no_data's visibility.
        onDataView(content);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void iniData() {
        getData();
    }


    @Override
    public void onClick(View v) {
        getData();
    }

    /**
     * Sticky, so an OnWordSuccess posted before this fragment registered is still delivered when
     * it registers. It is handled on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void setUpdateList(Event.OnWordSuccess onWordSuccess){
        getData();
    }

    void getData(){
        UserAuthTask.getInstance().getWordList( new SimpleResultCallback<List<WordAllList>>() {
            @Override
            public void onSuccessOnUiThread(List<WordAllList> lists) {
                // An IllegalStateException raised while refilling or notifying is caught and
                // discarded.
                try {
                    no_data.setVisibility(View.GONE);
                    // Clearing before addAll replaces the whole content, so repeated loads never
                    // duplicate groups.
                    mlist.clear();
                    mlist.addAll(lists);
                    workListViewAdapter.notifyDataSetChanged();

                }catch (IllegalStateException e){

                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                // On failure mlist is left untouched, and no_data is made visible as the
                // tap-to-reload control.
                no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes the empty-state view call this fragment's onClick, which reloads, and sets its text to
     * a network hint in blue.
     */
    void onDataView(View v){
        no_data=v.findViewById(R.id.no_data);
        no_data.setOnClickListener(this);
        ((TextView)v.findViewById(R.id.no_content_text)).setText("网络较差,点击刷新");
        ((TextView)v.findViewById(R.id.no_content_text)).setTextColor(getResources().getColor(R.color.blue));
    }



    class WorkListViewAdapter extends BaseRecycleAdapter<WordAllList>{
        public WorkListViewAdapter(BaseRecycleItem<WordAllList> baseRecycleItem) {
            super(baseRecycleItem);
        }

        @Override
        public void onContentData(BaseViewHolder viewHolder, WordAllList wordAllList, int position) {
            TextView textView=(TextView)viewHolder.itemView.findViewById(R.id.text_title);


            RecyclerView recycle=(RecyclerView)viewHolder.itemView.findViewById(R.id.recyclerview);
            // A three-column vertical grid. A new layout manager and a new GridItemAdapter are
            // created on every bind.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(textView.getContext(), 3, GridLayoutManager.VERTICAL, false);;
            textView.setText(wordAllList.getGroupName());
            recycle.setLayoutManager(gridLayoutManager);
            BaseRecycleItem<WordAllItem> baseRecycleItem = new BaseRecycleItem<>();
            List<WordAllItem> list=new ArrayList<>();
            if (wordAllList!=null){
                list=wordAllList.getWordAllItems();
                // Only the first group gets an extra item, with id "110" and name 应用设置, appended
                // after its own items.
                if (position==0){
                    //复制一份，避免重复绑定时往原数据里反复追加
                    list=new ArrayList<>(list);
                    WordAllItem wordAllItem=new WordAllItem();
                    wordAllItem.setId("110");
                    wordAllItem.setName("应用设置");
                    list.add(wordAllItem);
                }
            }

            baseRecycleItem.setList(list);
            recycle.setAdapter(new GridItemAdapter(baseRecycleItem));
        }

        @Override
        protected int getLayout() {
            return R.layout.fragment_home_work_list_adapter;
        }
    }
}

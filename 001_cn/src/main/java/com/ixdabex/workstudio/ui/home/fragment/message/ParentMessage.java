package com.ixdabex.workstudio.ui.home.fragment.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.ParentMessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab: a horizontal row of category labels over a pager of conversation lists. Label
 * clicks and pager swipes are synced in both directions.
 */
public class ParentMessage extends BaseFragment implements ParentPageMessage.CurrentPage , ParentMessageAdapter.ParentClick {
    ParentMessageAdapter parentMessageAdapter;
    RecyclerView recyclerView;
    ParentPageMessage parentpagemessage;
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_parent_message;
    }
    LinearLayout viewPagerw;
    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.head_recycler);
    }
    int fragmentid;

    @Override
    protected void iniData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL, false));
        BaseRecycleItem<String> baseRecycleItem = new BaseRecycleItem<>();
        List<String> list = new ArrayList<>();
        // The label order must match the fragment order added in ParentPageMessage.onData, because
        // positions are shared by index.
        list.add("全部");
        list.add("单聊");
        list.add("群聊");
        list.add("应用通知");
        list.add("@我的");
        baseRecycleItem.setList(list);
        parentMessageAdapter = new ParentMessageAdapter(baseRecycleItem);
        recyclerView.setAdapter(parentMessageAdapter);
        parentMessageAdapter.setOnclick(this);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        parentpagemessage = (ParentPageMessage) getChildFragmentManager().findFragmentById(R.id.view_pager);
        if (parentpagemessage == null) {
            parentpagemessage = new ParentPageMessage();
            fragmentTransaction.add(R.id.view_pager, parentpagemessage);
        }
        // The page listener is set before commit, so it is in place before the child's onData can
        // report a page.
        parentpagemessage.setCurrentPage(this);
        fragmentTransaction.commit();
    }


    @Override
    public void onPage(int position) {

        parentMessageAdapter.setCurrentPosition(position);
    }

    @Override
    public void onClick(int position) {
        parentpagemessage.setPage(position);
        // onClick can only be reached after iniData has created parentpagemessage, so the field is
        // not null here.
        Log.e("parentpagemessage",""+position);
    }
}

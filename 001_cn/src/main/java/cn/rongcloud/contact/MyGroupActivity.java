/*
 * Lists the user's saved groups in a RecyclerView built in code. loadGroups asks the server first
 * and reads the locally stored list only on failure. Either result goes through showGroups, which
 * maps each group to a GroupItemModel and replaces the adapter's data; no divider rows are added.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：保存到通讯录的群组，先从服务器取，失败时用本地数据
 */
public class MyGroupActivity extends BaseActivity {
    private MyGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View built in code, so no layout file is involved.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyGroupAdapter(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // Called after the adapter is set, because the callbacks write into it.
        loadGroups();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_common_my_groups);
    }

    private void loadGroups() {
        GroupTask.getInstance().getFavGroupsFromServer(null, new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> groups) {
                showGroups(groups);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Local fallback, used only after a server failure. No fail handler is overridden
                // here, so if the local read also fails the list stays as it is.
                GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FavGroupInfo> groups) {
                        showGroups(groups);
                    }
                });
            }
        });
    }

    private void showGroups(List<FavGroupInfo> groups) {
        ArrayList<ItemModel> models = new ArrayList<>();
        // A null result gives an empty list rather than an error.
        if (groups != null) {
            for (FavGroupInfo group : groups) {
                models.add(new ItemModel.GroupItemModel(group.getId(), group.getName(), group.getPortraitUrl(), group.getCount()));
            }
        }
        // Replaces the whole list on each load.
        adapter.setItemModelList(models);
    }
}

/*
 * Lets the user edit their set of common apps. load() fetches the grouped app list, copies the
 * items of the group named COMMON_GROUP into commonList, and builds a title plus a four-column
 * grid for every other group except TOP. Taps from the top grid or any group grid arrive at
 * item(), which changes commonList and calls refresh() to redraw every grid from it. commonList is
 * the one piece of shared state: each group adapter is handed the same list, and save() sends its
 * ids in their current order. When the save succeeds, the screen posts a sticky EditWordEvent with
 * a copy of the list, then OnWordSuccess, and closes.
 */
package com.ixdabex.worklib.activity;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdabex.worklib.R;
import com.ixdabex.worklib.adapter.AdapterClick;
import com.ixdabex.worklib.adapter.EditWordAdapter;
import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.worklib.internal.NewOAAdapter;
import com.ixdabex.worklib.manager.EditWordEvent;
import com.ixdabex.worklib.manager.Event;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.net.UserTask;
import com.ixdabex.worklib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑常用应用：上方为常用应用（点减号移除），下方按分组列出全部应用（点加号加入），
 * 点“完成”提交到服务端并通知工作台刷新
 */
public class EditWordActivityALone extends BaseActivity implements AdapterClick {
    /**
     * Group name that marks the server group whose items seed the editable common list.
     */
    private static final String COMMON_GROUP = "常用应用";
    /**
     * Group name that load() excludes from the grids of all apps below.
     */
    private static final String TOP_GROUP = "TOP";

    /**
     * Common apps as currently edited; save() submits them in this order.
     */
    private final List<WordAllItem> commonList = new ArrayList<>();
    /**
     * One adapter per group grid, kept so refresh() can notify each of them. It is cleared on
     * every load together with the views.
     */
    private final List<NewOAAdapter> groupAdapters = new ArrayList<>();
    private EditWordAdapter commonAdapter;
    private LinearLayout groupsLayout;

    @Override
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        bar.setTitle("编辑应用");
        bar.setImageOptionEnable(false);
        bar.setSubTitleEnable(false);
        bar.setTvRightTitle(true);
        TextView right = findViewById(R.id.tv_right_title);
        right.setText("完成");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The layout is set here rather than earlier, so every findViewById in this screen has to
        // run after this line.
        setContentView(R.layout.zz_workstudio_edit_word);
        GridView gridView = findViewById(R.id.zz_edit_word_common);
        groupsLayout = findViewById(R.id.zz_edit_word_groups);
        commonAdapter = new EditWordAdapter(this);
        commonAdapter.setItemOnClick(this);
        gridView.setAdapter(commonAdapter);
        commonAdapter.setAddItem(true);
        load();
    }

    private void load() {
        UserTask.getInstance().getWordList(new SimpleResultCallback<List<WordAllList>>() {
            @Override
            public void onSuccessOnUiThread(List<WordAllList> wordAllLists) {
                // All three collections are reset first, so a repeated load replaces the previous
                // groups instead of appending to them.
                commonList.clear();
                groupsLayout.removeAllViews();
                groupAdapters.clear();
                for (WordAllList group : wordAllLists) {
                    if (COMMON_GROUP.equals(group.getGroupName())) {
                        // A common group with a null item list adds nothing. If several groups
                        // share the common name, their items are concatenated.
                        if (group.getWordAllItems() != null) {
                            commonList.addAll(group.getWordAllItems());
                        }
                    }
                }
                // Runs after commonList is filled, so it is already populated when each group
                // adapter receives it.
                for (WordAllList group : wordAllLists) {
                    // Groups with a null item list get neither a title nor a grid.
                    if (!COMMON_GROUP.equals(group.getGroupName()) && !TOP_GROUP.equals(group.getGroupName())
                            && group.getWordAllItems() != null) {
                        addGroup(group);
                    }
                }
                refresh();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                ToastUtil.showToast("获取应用失败");
            }
        });
    }

    private void addGroup(WordAllList group) {
        Context context = this;
        TextView title = new TextView(context);
        title.setText(group.getGroupName());
        title.setTextSize(16);
        // 12dp converted to pixels. At density 3 this gives 36px of top padding and 18px of bottom
        // padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(0, pad, 0, pad / 2);
        groupsLayout.addView(title);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Nested scrolling is off, so the grid does not run its own scroll inside the screen's
        // container.
        recyclerView.setNestedScrollingEnabled(false);
        NewOAAdapter adapter = new NewOAAdapter(context, group.getWordAllItems());
        // Passes the live commonList rather than a copy. The adapter only redraws after refresh()
        // notifies it.
        adapter.setIsList(commonList);
        adapter.setItemOnClick(this);
        adapter.setAddItem(true);
        recyclerView.setAdapter(adapter);
        groupAdapters.add(adapter);
        groupsLayout.addView(recyclerView);
    }

    private void refresh() {
        // The top grid's list is rebuilt from commonList on every change, not edited in place.
        commonAdapter.getList().clear();
        commonAdapter.getList().addAll(commonList);
        commonAdapter.notifyDataSetChanged();
        for (NewOAAdapter adapter : groupAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * type2：从常用应用中移除；其它：把全部应用中的一项加入常用应用
     */
    @Override
    public void item(int type, WordAllItem wordAllItem, int position) {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        // Every entry with the tapped id is dropped, so two copies of id 7 both go in one tap.
        if (type == AdapterClick.type2) {
            for (int i = commonList.size() - 1; i >= 0; i--) {
                if (commonList.get(i).getId().equals(wordAllItem.getId())) {
                    commonList.remove(i);
                }
            }
        } else {
            // Any other click type appends the tapped item at the end of the common list.
            commonList.add(wordAllItem);
        }
        refresh();
    }

    /**
     * 提交常用应用：{"userId": 当前用户, "appIds": [应用 id...]}
     */
    private void save() {
        // Ids are taken in commonList order.
        JsonArray ids = new JsonArray();
        for (WordAllItem item : commonList) {
            ids.add(item.getId());
        }
        JsonObject body = new JsonObject();
        // The user id is read from this app's private preferences under key "id".
        body.addProperty("userId", getSharedPreferences("HxDongliCache", MODE_PRIVATE).getString("id", ""));
        body.add("appIds", ids);
        UserTask.getInstance().AddCommonApp(body.toString(), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String s) {
                // The sticky event carries a copy, so later subscribers receive the list as saved,
                // and it is unaffected if commonList changes afterwards.
                EventBus.getDefault().postSticky(new EditWordEvent(new ArrayList<>(commonList)));
                // the work tab's list reloads on this
                EventBus.getDefault().post(new Event.OnWordSuccess());
                // Closes the screen only after both events are posted.
                finish();
            }
        });
    }
}

/*
 * Lets the user order home-page sections and choose which are shown, then saves the choice. Both
 * RecyclerViews are filled from the cached "sort_data" JSON: shown sections go in the top list and
 * hidden ones in the bottom list. With no cache, the top list gets four default sections and the
 * bottom list stays empty. Dragging reorders the top list, and tapping an item in either list
 * moves it to the other and flips its show flag. Saving stores both lists as JSON, posts a
 * SortEvent and closes the screen.
 */
package com.ixdabex.workstudio.ui.homesort;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.adapter.SortHomeAdapter;
import com.ixdabex.workstudio.internal.SortEvent;
import com.ixdabex.workstudio.internal.SortInfo;
import com.ixdabex.workstudio.ui.base.BaseTitleActivity;
import com.ixdabex.workstudio.utils.UserTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SortActivity extends BaseTitleActivity {

    RecyclerView recyclerView, recyclerview_tow;

    /**
     * Sections marked shown. onMove and onExchangeListData change this list in place.
     */
    List<SortInfo> app_item;

    /**
     * Sections marked hidden. Each tap exchange moves an item between this list and app_item.
     */
    List<SortInfo> app_item_tow;


    SortHomeAdapter sortHomeAdapter, sortHomeAdapterTow;

    @Override
    public String setTitleName() {
        return "布局编辑";
    }

    @Override
    public String setRightTitleName() {
        return "保存";
    }

    @Override
    public int setContentSubView() {
        return R.layout.activity_sort;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerview_tow = findViewById(R.id.recyclerview_tow);
    }

    @Override
    public void initViewData() {
        super.initViewData();

        // Both lists are built in one try block, so a JSONException in the first call skips the
        // second.
        try {
            setRecycleViewOne();
            setRecycleViewTow();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setRightTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeveData();
            }
        });
    }

    void setRecycleViewOne() throws JSONException {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        app_item = new ArrayList<>();
        BaseRecycleItem<SortInfo> baseRecycleItem = new BaseRecycleItem<>();

        String sortData = UserCache.getHongXinDongLiUserCache(this, "sort_data");

        // A missing or empty cache means defaults, and all four start shown.
        if (TextUtils.isEmpty(sortData)) {
            app_item.add(new SortInfo("app", "应用中心", true));
            app_item.add(new SortInfo("xwzx", "通知公告", true));
            app_item.add(new SortInfo("gcrd", "待办", true));
            app_item.add(new SortInfo("tzgg", "已办", true));
        } else {
            // Only entries with isShow true go here. setRecycleViewTow parses the same cache again
            // and keeps the rest.
            for (SortInfo sortInfo : UserTool.Json2UserDefine(sortData)) {
                if (sortInfo.isShow()) {
                    app_item.add(sortInfo);
                }
            }
        }

        baseRecycleItem.setList(app_item);

        sortHomeAdapter = new SortHomeAdapter(baseRecycleItem);
        recyclerView.setAdapter(sortHomeAdapter);


        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The row turns gray while it is dragged. The check skips the idle call, which
                // passes a null holder.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.findViewById(R.id.ll_all).setBackgroundResource(R.drawable.bg_radius_10_gray);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Called when the drag ends. It puts back the white row background.
                viewHolder.itemView.findViewById(R.id.ll_all).setBackgroundResource(R.drawable.bg_radius_10_white);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed only up and down. The swipe flags are 0, so gestures never
                // reach onSwiped.
                return ItemTouchHelper.Callback.makeMovementFlags(
                        ItemTouchHelper.UP |
                                ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // The adapter and app_item both get the move from the same pair of positions.
                // Dragging row 1 over row 2 swaps entries 1 and 2.
                sortHomeAdapter.itemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(app_item, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                sortHomeAdapter.itemDelete(viewHolder.getAbsoluteAdapterPosition());
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        sortHomeAdapter.setListener(new SortHomeAdapter.AdapterClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a shown item hides it; false is its new flag.
                onExchangeListData(app_item, app_item_tow, position, false);
            }
        });
    }


    private void setRecycleViewTow() throws JSONException {
        recyclerview_tow.setLayoutManager(new LinearLayoutManager(this));

        app_item_tow = new ArrayList<>();
        BaseRecycleItem<SortInfo> baseRecycleItem = new BaseRecycleItem<>();

        baseRecycleItem.setList(app_item_tow);

        String sortData = UserCache.getHongXinDongLiUserCache(this, "sort_data");

        // Hidden entries come only from a saved cache, because the defaults are all shown.
        if (!TextUtils.isEmpty(sortData)) {
            for (SortInfo sortInfo : UserTool.Json2UserDefine(sortData)) {
                if (!sortInfo.isShow()) {
                    app_item_tow.add(sortInfo);

                }
            }
        }
        sortHomeAdapterTow = new SortHomeAdapter(baseRecycleItem);
        recyclerview_tow.setAdapter(sortHomeAdapterTow);

        sortHomeAdapterTow.setListener(new SortHomeAdapter.AdapterClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a hidden item shows it again.
                onExchangeListData(app_item_tow, app_item, position, true);
            }
        });
    }


    /**
     * The parameters shadow the fields: the first list is the source and the second is the
     * destination. The item is flagged, appended to the destination, removed from the source, and
     * then both adapters redraw fully. With top [A,B] and bottom [C], tapping top index 0 gives
     * [B] and [C,A], with A hidden.
     */
    void onExchangeListData(List<SortInfo> app_item, List<SortInfo> app_item_tow, int position, boolean isShow) {
        SortInfo sortInfo = app_item.get(position);
        sortInfo.setShow(isShow);
        app_item_tow.add(sortInfo);
        app_item.remove(position);
        sortHomeAdapter.notifyDataSetChanged();
        sortHomeAdapterTow.notifyDataSetChanged();
    }


    /**
     * Shown items are saved first, in their dragged order, then hidden ones. Reloading filters by
     * the flag, so each list keeps its saved order. The toast and finish run whether or not the
     * conversion succeeds.
     */
    public void onSeveData() {
        try {
            List<SortInfo> sortInfos = new ArrayList<>();
            sortInfos.addAll(sortHomeAdapter.getList());
            sortInfos.addAll(sortHomeAdapterTow.getList());
            UserCache.setSortData(this, UserTool.GoodIn2Json(sortInfos));
            // The event is posted only after the new data has been stored.
            EventBus.getDefault().post(new SortEvent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.showSucceed("保存成功");
        finish();
    }


}

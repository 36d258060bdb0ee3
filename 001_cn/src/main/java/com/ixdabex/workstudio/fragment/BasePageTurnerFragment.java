/*
 * Abstract base for a horizontally paged grid with a row of page-indicator dots. Subclasses supply
 * the adapter through setAdapter and a line count through setLineNumber. iniData wires the
 * adapter, a HorizontalPageLayoutManager and a PagingScrollHelper to the RecyclerView, then builds
 * the dots through UserUtility. The helper reports page changes back through onPageChange, which
 * highlights one dot. onAdapterNotifyDataSetChanged rebuilds the dots after the data changes.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.horizontalmanager.HorizontalPageLayoutManager;
import com.ixdabex.worklib.horizontalmanager.PagingScrollHelper;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserUtility;

public abstract class BasePageTurnerFragment  extends BaseFragment implements PagingScrollHelper.onPageChangeListener {
    public RecyclerView recyclerView;
    LinearLayout recyclerview_dot;
    BaseRecycleAdapter adapter;

    @Override
    protected void initAttach(Bundle bundle) {
        Log.e(TAG, "initAttach: " );
    }

    @Override
    protected int getCreateVIew() {
        Log.e(TAG, "getCreateVIew: " );
        return R.layout.fragment_home_xinwen;
    }

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerview_dot = view.findViewById(R.id.recyclerview_dot);
        Log.e(TAG, "init: " );
    }

    @Override
    protected void iniData() {
        Log.e(TAG, "iniData: " );
        adapter = setAdapter();
        // If a subclass returns null, the list gets no adapter, layout manager or dots, and
        // dotViews stays null.
        if (adapter == null){ return;}
        PagingScrollHelper scrollHelper = new PagingScrollHelper();
        // A line number of 0 falls back to 3; the dot setup repeats the same fallback so the dot
        // count follows the same layout.
        HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(setLineNumber() == 0 ? 3 : setLineNumber(), 1);

        recyclerView.setAdapter(adapter);
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
        // The helper is attached before the layout manager is set, and updateLayoutManger is
        // called after setLayoutManager; keep that order when changing this setup.
        recyclerView.setLayoutManager(layoutManager);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        recyclerView.setHorizontalScrollBarEnabled(true);
        dotViews = new UserUtility().setImagedit(recyclerview_dot, adapter.getItemCount(), setLineNumber() == 0 ? 3 : setLineNumber(), 1);
    }

    /**
     * Indicator dots, one ImageView each; null until the end of iniData.
     */
    private ImageView[] dotViews;

    @Override
    public void onPageChange(int index) {
        // dotViews is assigned only at the end of iniData, after scrollToPosition(0), so page
        // changes reported before then, or when no adapter was supplied, are ignored.
        if (dotViews == null){ return;}
        // Only the dot at index gets dian_lanse and every other dot gets dian_huise; an index past
        // the array's end leaves all dots as dian_huise.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setImageResource(R.mipmap.dian_lanse);
            } else {
                dotViews[i].setImageResource(R.mipmap.dian_huise);
            }
        }
    }


    public abstract BaseRecycleAdapter setAdapter();
    public abstract int setLineNumber();

    public void onAdapterNotifyDataSetChanged(){
        adapter.notifyDataSetChanged();
        // The old dots are removed before setImagedit builds a new set from the updated item
        // count.
        if (recyclerview_dot != null) recyclerview_dot.removeAllViews();
        dotViews = new UserUtility().setImagedit(recyclerview_dot, adapter.getItemCount(), setLineNumber() == 0 ? 3 : setLineNumber(), 1);
    }
}

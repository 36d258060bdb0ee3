/*
 * Shows news entries in a horizontally paged grid with a row of page-indicator dots, filled from a
 * network request. iniData attaches an empty list to ItemFragmentAdapter, sets up
 * PagingScrollHelper with a HorizontalPageLayoutManager, builds an initial set of dots, then
 * starts getHttpData. The success callback appends one entry per returned channel, refreshes the
 * adapter and rebuilds the dots, while onPageChange, called by the scroll helper, recolors the
 * dots. `list` and `dotViews` are shared by the setup code, the callback and the page listener.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.horizontalmanager.HorizontalPageLayoutManager;
import com.ixdabex.worklib.horizontalmanager.PagingScrollHelper;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserUtility;
import com.ixdabex.workstudio.adapter.ItemFragmentAdapter;
import com.ixdabex.workstudio.internal.NewsMessage;
import com.ixdabex.workstudio.internal.XbXinwen;

import java.util.ArrayList;
import java.util.List;

public class HomeIFragmentXinWen extends BaseFragment implements PagingScrollHelper.onPageChangeListener {

    RecyclerView recyclerView;
    /**
     * lint and column are passed unchanged to setImagedit, together with the item count, every
     * time the dots are built.
     */
    private int lint = 1;
    private int column = 3;

    List<NewsMessage> list;
    LinearLayout recyclerview_dot;
    private ImageView[] dotViews = null;
    View no_content;


    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    ItemFragmentAdapter titleAdapter;

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerview_dot = view.findViewById(R.id.recyclerview_dot);
        no_content = view.findViewById(R.id.no_content);
    }

    @Override
    protected void iniData() {
        BaseRecycleItem<NewsMessage> itemBaseRecycleItem = new BaseRecycleItem<NewsMessage>();
        list = new ArrayList<>();
        // getHttpData appends to this same list object and then calls notifyDataSetChanged, so the
        // adapter is expected to read from it.
        itemBaseRecycleItem.setList(list);


        PagingScrollHelper scrollHelper = new PagingScrollHelper();
        HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(3, 1);

       titleAdapter= new ItemFragmentAdapter(itemBaseRecycleItem);
        recyclerView.setAdapter(titleAdapter);

        // The helper is attached and given this fragment as its listener before the layout manager
        // is set; updateLayoutManger is called only after setLayoutManager, so it runs with the
        // paging manager already in place.
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
        recyclerView.setLayoutManager(layoutManager);
        scrollHelper.updateLayoutManger();

        scrollHelper.scrollToPosition(0);

        recyclerView.setHorizontalScrollBarEnabled(true);

        // The dots are made while list is still empty, so the count is based on a size of 0;
        // getHttpData rebuilds them once the items have been added.
        dotViews = new UserUtility().setImagedit(recyclerview_dot, list.size(), column, lint);

        getHttpData();


    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_xinwen;
    }

    @Override
    public void onPageChange(int index) {

        // Guards against a page change reported before any dots exist or when setImagedit returned
        // null.
        if (dotViews == null) {
            return;
        }
        // With three dots and index 1, dot 1 gets dian_lanse and dots 0 and 2 get dian_huise.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setImageResource(R.mipmap.dian_lanse);
            } else {
                dotViews[i].setImageResource(R.mipmap.dian_huise);
            }
        }
    }

    private void getHttpData() {
        UserAuthTask.getInstance().XibuXinwen(new SimpleResultCallback<XbXinwen>() {
            @Override
            public void onSuccessOnUiThread(XbXinwen result) {
                // Only the channel name comes from the response; every entry gets the same fixed
                // image and link.
                for (int i = 0; i < result.getResult().size(); i++) {
                    String channelName = result.getResult().get(i).getChannelName();
                    list.add(new NewsMessage(channelName,
                            "https://p3.img.cctvpic.com/photoworkspace/2023/03/13/2023031304365214245.jpg",
                            "https://news.cctv.com/2023/03/13/ARTIghbclsK0KmO5I7oxjdnZ230313.shtml"));
                }
                // The empty-state view is only ever made visible here, never hidden again.
                if (list.size() == 0) {
                    no_content.setVisibility(View.VISIBLE);
                }
                titleAdapter.notifyDataSetChanged();
                // Clearing the container first keeps the dots built for the empty list from
                // staying next to the rebuilt set.
                recyclerview_dot.removeAllViews();
                dotViews = new UserUtility().setImagedit(recyclerview_dot, list.size(), column, lint);

            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // A failed request shows the empty-state view and leaves the list and dots
                // unchanged.
                no_content.setVisibility(View.VISIBLE);
            }
        });
    }




}

/*
 * Shows one group's items as a horizontally paged grid, with an optional row of page dots.
 * initAttach reads rows, columns, title, the indicator flag, the edit flag and the WordAllList
 * from the arguments, and init finds the views. iniData builds the GridItemAdapter and a
 * HorizontalPageLayoutManager, and PagingScrollHelper reports page changes to onPageChange, which
 * recolors the dots that setImagedit built. setList later swaps the items and rebuilds the dots,
 * so iniData must have run first.
 */
package com.ixdabex.workstudio.ui.home.fragment.work;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.horizontalmanager.HorizontalPageLayoutManager;
import com.ixdabex.worklib.horizontalmanager.PagingScrollHelper;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.GridItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkGridFragment extends BaseFragment implements PagingScrollHelper.onPageChangeListener, View.OnClickListener {

    public static final String ARG_ARTICLE = "ARG_ARTICLE";

    public static final String isEdit="isEdit";

    public static final String TITLE = "title";

    public static final String ishualong="ishualong";

    public static final String LINE = "line";

    public static final String COLUMN = "column";

    String setTitle="推荐应用";

    /**
     * When true, page dots are built for the items. It is set from the ishualong argument.
     */
    boolean sethualong=true;

    boolean Edit=false;

    /**
     * lint is the number of rows per page and column the number of columns. setImagedit divides
     * the item count by their product.
     */
    int lint =1;//行数

    int column =1;

    WordAllList wordAllList=null;

    RecyclerView recyclerView;

    TextView textView;

    LinearLayout linearLayout;//指示器

    private ImageView[] dotViews;//指示器

    private View right_ll_text;

    GridItemAdapter gridItemAdapter;

    List<WordAllItem> list;

    LinearLayout grid_all_ll;

    public WorkGridFragment(){

    }
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_work_grid;
    }

    @Override
    protected void initAttach(Bundle args) {

        if (args==null){
            return;
        }

        // Bundle.getInt yields 0 for an absent key, so the defaults of 1 hold only when no Bundle
        // is passed at all.
        lint=args.getInt(LINE);
        column=args.getInt(COLUMN);
        setTitle=args.getString(TITLE,setTitle);
        sethualong=args.getBoolean(ishualong,sethualong);
        Edit=args.getBoolean(isEdit,false);
        // A missing ARG_ARTICLE leaves wordAllList null, and iniData then shows an empty grid with
        // no dots.
        wordAllList =(WordAllList)args.getSerializable(ARG_ARTICLE);


    }

    @Override
    protected void init(View content) {
        recyclerView=(RecyclerView)content.findViewById(R.id.recyclerview);
        linearLayout=(LinearLayout) content.findViewById(R.id.right_ll);
        textView=(TextView)content.findViewById(R.id.text_title);
        right_ll_text=content.findViewById(R.id.right_ll_text);
        right_ll_text.setOnClickListener(this);
    }

    @Override
    protected void iniData() {
        textView.setText(setTitle);
        BaseRecycleItem<WordAllItem> baseRecycleItem = new BaseRecycleItem<>();
        list=new ArrayList<>();
        if ( wordAllList!=null){

            list=wordAllList.getWordAllItems();

            if (sethualong) {
                setImagedit(linearLayout,list);
            }
        }
        baseRecycleItem.setList(list);
        gridItemAdapter = new GridItemAdapter(baseRecycleItem);
        PagingScrollHelper scrollHelper = new PagingScrollHelper();
        final HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(column, lint);
        recyclerView.setAdapter(gridItemAdapter);
        // The helper is attached to the RecyclerView before the paged layout manager is set, and
        // updateLayoutManger is called after that change. scrollToPosition(0) starts on the first
        // page.
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
        recyclerView.setLayoutManager(horizontalPageLayoutManager);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        recyclerView.setHorizontalScrollBarEnabled(true);

    }


    void setImagedit(LinearLayout linearLayout,List<WordAllItem> list){
        linearLayout.removeAllViews();

        // The page count is the ceiling of items over lint*column. For example, 10 items at 2 rows
        // by 4 columns gives 10/8 = 1, plus one for the remainder of 2, so two dots.
        int a=list.size()/(lint*column);

        if (list.size()%(lint*column)>0){
            a++;
        }
        // A single page, or none, gets no dots, but the container has already been cleared above.
        if (a<=1){
            return;
        }
        // These sizes and margins are raw pixel values.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                //圆点宽高
                20, 20);
        //圆点水平间距
        params.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[a];
        for (int i = 0; i < a; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.mipmap.dian_huise);
            // The first dot starts selected and blue, and the rest stay grey until onPageChange
            // moves the highlight.
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            dotViews[i] = imageView;
            dotViews[0].setImageResource(R.mipmap.dian_lanse);
            linearLayout.addView(imageView);
        }
    }

    @Override
    public void onPageChange(int index) {
        // There is nothing to recolor when no dots were built or only one exists.
        if (dotViews==null){
            return;
        }
        if (dotViews.length<=1){
            return;
        }

        // Only the dot at index turns blue. An index outside the array leaves every dot grey.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setImageResource(R.mipmap.dian_lanse);
            } else {
                dotViews[i].setImageResource(R.mipmap.dian_huise);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_ll_text:
                break;
        }
    }

    /**
     * Replaces the items in place, refreshes the grid and, when dots are on, recounts the pages.
     * It relies on iniData having set list and gridItemAdapter.
     */
    public void setList(List<WordAllItem> lists){
        this.list.clear();
        this.list.addAll(lists);
        gridItemAdapter.notifyDataSetChanged();

        if (sethualong) {
            setImagedit(linearLayout,this.list);
        }
    }
}

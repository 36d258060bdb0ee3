/*
 * Drives a search screen made of three parts: a grid of shortcut entries, a wrapping list of past
 * keywords read from UserCache, and a tabbed pager of seven TestFragment pages, one per entry in
 * titles. iniData builds all three. onResume then re-reads the saved history, which needs iniData
 * to have run first, since stringAdapter is created there. A host calls setData with a keyword,
 * which hides the grid and, after a delay, hands the keyword to every page. Tapping a history item
 * posts it on EventBus instead of searching here, and the delete button clears the stored history
 * after a confirm dialog.
 */
package com.ixdabex.workstudio.ui.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.adapter.SearchRootAdapter;
import com.ixdabex.workstudio.adapter.StringAdapter;
import com.ixdabex.workstudio.fragment.TestFragment;
import com.ixdabex.workstudio.internal.EventString;
import com.ixdabex.workstudio.internal.SearchInfo;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements StringAdapter.CurrentPosition so taps on history items reach onResultPosition, and
 * View.OnClickListener for the delete button registered in init.
 */
public class SearchRootFragment extends BaseFragment implements StringAdapter.CurrentPosition, View.OnClickListener {
    /**
     * Tab labels, parallel to resource: index i names page i in fragments, that page's type
     * argument i, and icon resource[i].
     */
    String[] titles = new String[]{"综合","人员","单位","群组","消息","应用","收藏"};
    int[] resource = {R.mipmap.icon_search_renyuan,R.mipmap.icon_search_renyuan,R.mipmap.icon_search_danwei,
    R.mipmap.icon_search_qunzu,R.mipmap.icon_search_lsxx,R.mipmap.icon_search_yingyong,R.mipmap.icon_search_shoucang};
    private XTabLayout tabLayout;
    List<SearchInfo> list;
    StringAdapter stringAdapter;
    private RecyclerView recyclerView;
    private RecyclerView recyclerview_history;
    /**
     * Handed to recycleItem in iniData and after that only cleared and refilled, never reassigned.
     */
    List<String> string_list;
    private ViewPager view_pager;
    /**
     * Pages in tab order. PageAdapter reads this list, and instantiateItem overwrites entries with
     * the instances the pager actually uses, so setData reaches the live pages.
     */
    List<Fragment> fragments;
    private LinearLayout line;
    private View ll_history;

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_searchroot;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_top);
        recyclerview_history = view.findViewById(R.id.recyclerview_history);
        tabLayout = view.findViewById(R.id.xTablayout);
        view_pager = view.findViewById(R.id.view_pager);
        line = view.findViewById(R.id.line);
        ll_history = view.findViewById(R.id.ll_history);
        view.findViewById(R.id.delete).setOnClickListener(SearchRootFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history on every resume so the list reflects the latest stored value.
        notifyHistory();
    }

    @Override
    protected void iniData() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        BaseRecycleItem<SearchInfo> baseRecycleItem = new BaseRecycleItem<>();
        list = new ArrayList<>();
        // Starts at 1, so the four-column grid shows six shortcuts, titles[1] to titles[6] with
        // their icons; titles[0] appears only as a tab.
        for (int i=1;i<titles.length;i++){
            list.add(new SearchInfo(titles[i],resource[i]));
        }

        baseRecycleItem.setList(list);
        SearchRootAdapter searchRootAdapter = new SearchRootAdapter(baseRecycleItem);
        recyclerView.setAdapter(searchRootAdapter);


        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerview_history.setLayoutManager(layoutManager);
        BaseRecycleItem<String> recycleItem = new BaseRecycleItem<>();
        string_list = new ArrayList<>();
        recycleItem.setList(string_list);

        stringAdapter = new StringAdapter(recycleItem);
        stringAdapter.setListener(this);
        recyclerview_history.setAdapter(stringAdapter);
        fragments = new ArrayList<>();
        // Each page gets TestFragment.type equal to its index, so page 0 gets 0 and page 6 gets 6.
        for (int i = 0; i < titles.length; i++) {
            if(i==0){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,0);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==1){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,1);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==2){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,2);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==3){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,3);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==4){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,4);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==5){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,5);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(i==6){
                TestFragment fragment = new TestFragment();
                Bundle bundle=new Bundle();
                bundle.putInt(TestFragment.type,6);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else {
                fragments.add(new TestFragment());
            }

        }
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
        // The offscreen limit of 10 set next is above the seven pages, so the pager keeps every
        // page once created instead of destroying distant ones.
        view_pager.setAdapter(pageAdapter);
        // 设置最大缓存页面
        view_pager.setOffscreenPageLimit(10);
        // 依赖关联
        tabLayout.setupWithViewPager(view_pager);
        // PageAdapter supplies no page titles, so each tab's text is set here by index, after
        // setupWithViewPager has linked the tabs to the pager.
        for (int i = 0; i < titles.length; i++) {
            // 给每个选项卡 设置名称
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }
    // 适配器
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(@NonNull FragmentManager fm) {
            //参数二：只有当前选中选项卡的fragment会进入resumed状态
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Keeps fragments pointing at the instance actually shown, including restored ones.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }



    /**
     * Reloads string_list from the cache and redraws the history list.
     */
    private void notifyHistory(){
        getSaveHistory(string_list);
        stringAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the contents of list with the cached comma-joined value split on commas: "a,b"
     * gives [a, b], while an empty or missing value leaves the list empty. A null list is ignored.
     */
    private void getSaveHistory(List<String> list){
        if(list==null){
            return;
        }
        String search_data_history = UserCache.getHongXinDongLiUserCache(getContext(), "search_data_history");
        if (!TextUtils.isEmpty(search_data_history)){
            list.clear();
            list.addAll(Arrays.asList(search_data_history.split(",")));
        }else {
            list.clear();
        }
    }

    /**
     * Valid positions are 0 to 6, one per page in fragments.
     */
    public void setCurrentPage(int position){
        view_pager.setCurrentItem(position);
    }
    public int getViewPageCurrent(){
        return view_pager.getCurrentItem();
    }

    /**
     * Last keyword searched through a type "1" call. It starts as the text "null", so a first call
     * matches only if the keyword is exactly that text.
     */
    String CurrentKeyword = "null";
    /**
     * Shows line and hides the grid, then after a 1200 ms delay passes keyword to all seven pages,
     * each cast to the TestFragment that iniData created. With type "1", a keyword equal to
     * CurrentKeyword only shows a toast, so "x" followed by "x" searches once. type must be
     * non-null once fragments exists.
     */
    public void setData(String keyword ,String type){
        //点击搜索按钮 隐藏相关布局
        line.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        //点击历史搜索，判断刷新
        if(fragments!=null){
            if(type.equals("1")){
            if(CurrentKeyword.equals(keyword)){
                ToastUtil.showSucceed("已是最新数据...");
                return;
            }else {
                CurrentKeyword = keyword;
            }
        }}
        // The Handler is created inside this UI-thread runnable, so it binds to the main looper
        // and the delayed search runs on the main thread too.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 使用Handler来在指定的延迟时间后执行任务
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed or turned meanwhile has detached these pages.
                        if (!isAdded()) {
                            return;
                        }
                        // 在延迟时间后执行的代码
                        ((TestFragment) fragments.get(0)).search(keyword);
                        ((TestFragment) fragments.get(1)).search(keyword);
                        ((TestFragment) fragments.get(2)).search(keyword);
                        ((TestFragment) fragments.get(3)).search(keyword);
                        ((TestFragment) fragments.get(4)).search(keyword);
                        ((TestFragment) fragments.get(5)).search(keyword);
                        ((TestFragment) fragments.get(6)).search(keyword);
                    }
                }, 1200);
            }
        });
    }
    @Override
    public void onResultPosition(int position) {
        // position indexes string_list as last loaded. The chosen keyword goes out as an
        // EventString tagged SearchHistory rather than being searched here.
        String s = string_list.get(position);
        EventBus.getDefault().post(new EventString(EventString.SearchHistory, s));
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.delete){
            // Only confirm acts: it stores an empty history, then re-reads the cache into
            // string_list and redraws, so the list matches what is stored.
            new TextDialog(Objects.requireNonNull(getContext()))
                    .setTextContent("删除全部搜索历史?")
                    .setDialogFace(new DialogFace() {
                        @Override
                        public void confirm() {
                            UserCache.setSearchHistory(getContext(),"");
                            getSaveHistory(string_list);
                            stringAdapter.notifyDataSetChanged();
                        }
                    })
                    .show();
        }
    }

    /**
     * Hides the history block; no code in this class shows it again.
     */
    public void onSearchListener() {
        ll_history.setVisibility(View.GONE);
    }
}

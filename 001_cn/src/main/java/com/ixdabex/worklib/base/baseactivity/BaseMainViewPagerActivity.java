/*
 * Builds a bottom-tab screen on top of BaseActivity: init inflates a layout with a pager and a tab
 * bar into the content area, and subclasses register tabs from appFragments through addFragment.
 * initData then attaches a FragmentPagerAdapter over the collected fragments. Tab clicks move the
 * pager, and page changes from clicks or swipes update the selected tab and the title. Fragments,
 * button items and tab views are filled in registration order.
 */
package com.ixdabex.worklib.base.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.internal.ButtonItem;
import com.ixdabex.worklib.widview.HackyViewPagerMain;
import com.ixdabex.worklib.widview.TabSimplenessItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public List<Fragment> fragments;
    String TAG = this.getClass().getSimpleName();
    public LinearLayout linearLayout;
    public int CurrentPage;
    HackyViewPagerMain hackyViewPager;
    List<ButtonItem> buttonItems;
    BaseActivity.ActionBar actionBar;
    List<View> viewList;
    View base_viewpager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar bar) {
        super.onCreateActionBar(bar);
        // Kept so setTitle can update the default title bar. It stays null when a custom title
        // view is used, since onCreateActionBar is then never called.
        actionBar = bar;
    }

    @Override
    public void init() {
        super.init();
        // Must follow super.init, which finds the content container this layout is inflated into.
        setContentView(R.layout.activity_base_main);
        hackyViewPager = (HackyViewPagerMain) this.findViewById(R.id.main_viewpager);
        linearLayout = (LinearLayout) findViewById(R.id.ll_linear_bottom);
        base_viewpager = findViewById(R.id.base_viewpager);
        fragments = new ArrayList<>();
        buttonItems = new ArrayList<>();
        viewList = new ArrayList<>();
    }


    public View getSubViewPagerOverall() {


        return base_viewpager;
    }

    @Override
    public void initData() {
        super.initData();
        // Subclasses call addFragment here. The title for index 0 is then read from buttonItems,
        // so at least one item is expected.
        appFragments();
        hackyViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        hackyViewPager.addOnPageChangeListener(this);
        hackyViewPager.setScroll(IsScroll());
        setTitle(0);
        setButtonTextColor(0);
        // Keeps up to four pages on each side of the current one alive, so with five tabs none is
        // destroyed when switching.
        hackyViewPager.setOffscreenPageLimit(4);
        setCurrentPage();
    }

    public void addFragment(ButtonItem item) {
        if (item.getFragment() != null) {
            fragments.add(item.getFragment());
        }
        buttonItems.add(item);
        TabSimplenessItemView itemView = new TabSimplenessItemView(BaseMainViewPagerActivity.this);
        itemView.setButtonDetail(item);
        itemView.setOnClickListener(this);
        itemView.setTabImageUpload(setItemViewImageUpload());
        // The tag is the index of the last fragment added so far. Items A, B without a fragment,
        // and C get tags 0, 0 and 1. An item without a fragment registered first gets -1, which
        // onClick treats as no page change.
        itemView.setTag(fragments.size() - 1);
        linearLayout.addView(itemView);
    }

    /**
     * 加载子页面
     */
    public abstract void appFragments();


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        setButtonTextColor(position);
        setTitle(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v instanceof TabSimplenessItemView) {
            // A negative tag skips the page change but still goes to initItemView.
            if ((((Integer) v.getTag()) >= 0)) {
                hackyViewPager.setCurrentItem(((Integer) v.getTag()), IsAnimation());//设置是否有动画
            }
            // Only tab clicks record CurrentPage. Swipes reach onPageSelected, which does not
            // update it.
            initItemView(((Integer) v.getTag()));
        }
    }

    /**
     * Tints the image in each view of viewList: the view at index i gets the title background
     * color, the rest gray.
     */
    void initItemView(int i) {
        CurrentPage = i;
        for (int e = 0; e < viewList.size(); e++) {
            if (i == e) {
                ((ImageView) viewList.get(e).findViewById(R.id.image)).setImageResource(R.color.base_title_bg_color);
            } else {
                ((ImageView) viewList.get(e).findViewById(R.id.image)).setImageResource(R.color.base_title_gray);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the recorded page is index 4, its tab is selected again on resume.
        if (CurrentPage == 4) {
            setButtonTextColor(CurrentPage);
        }
    }

    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            // Only the visible fragment is resumed; the others kept by the offscreen limit stay
            // started.
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 设置viewpage当前页
     */
    private void setCurrentPage() {
        // Index 0 returns early since the pager already starts there. With 3 fragments, index 2
        // selects the third page and 3 is ignored. setCurrentItem fires onPageSelected, which
        // updates the title and tab.
        int index = setViewPageCurrentPage();
        if (index == 0) {
            return;
        }
        if (fragments == null) {
            return;
        }
        if (fragments.size() <= 0) {
            return;
        }
        if (index < fragments.size()) {
            hackyViewPager.setCurrentItem(index);
        }
    }

    public List<ButtonItem> getButtonItems() {
        return buttonItems;
    }

    @Override
    public void setTitle(int position) {
        // Overrides the framework's setTitle(int), so the argument is read as a position in
        // buttonItems, not a string resource. With a custom title bar there is nothing to update.
        // Every page hides the back button, right title and option image.
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(buttonItems.get(position).getTitle());
        actionBar.setTvRightTitle(false);
        actionBar.setBackEnable(false);
        actionBar.setImageOptionEnable(false);
    }

    private void setButtonTextColor(int position) {
        // Clears selection on every tab, then selects the one at position. getChildAt returns null
        // for an out-of-range position, and then no tab stays selected.
        int num = linearLayout.getChildCount();
        for (int i = 0; i < num; i++) {
            linearLayout.getChildAt(i).setSelected(false);
        }
        if (linearLayout.getChildAt(position) != null) {
            linearLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * 设置底部按钮背景
     */
    public void setButtonBackground(int id) {
        linearLayout.setBackgroundResource(id);
    }


    /**
     * 设置ViewPage当前页
     */
    public int setViewPageCurrentPage() {
        return 0;
    }

    /**
     * 设置是否有切换动画（底部按钮）
     */
    public boolean IsAnimation() {

        return true;
    }

    /**
     * 设置是否可以手动滑动
     */
    public boolean IsScroll() {
        return true;
    }

    /**
     * The returned value is given to each tab view in addFragment; null by default.
     */
    public TabSimplenessItemView.TabImageUpload setItemViewImageUpload() {
        return null;
    }
}

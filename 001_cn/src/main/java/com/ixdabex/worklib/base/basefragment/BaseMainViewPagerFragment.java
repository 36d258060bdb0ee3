/*
 * Main-screen fragment that hosts a HackyViewPagerMain and pages through child fragments collected
 * in a list. init finds the pager and creates the empty list. iniData then calls the subclass's
 * onData, where addFragment can fill the list, and attaches the adapter afterwards, so init has to
 * run before iniData. Page selections are forwarded to the abstract onPage.
 */
package com.ixdabex.worklib.base.basefragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.widview.HackyViewPagerMain;

import java.util.ArrayList;
import java.util.List;

//主界面Fragment
public abstract class BaseMainViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * PageAdapter reads this list live for both its count and its items.
     */
    List<Fragment> fragments;
   public HackyViewPagerMain hackyViewPager;

    @Override
    protected int getCreateVIew() {
        return R.layout.fragmnet_base_viewpager;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View mView) {

        hackyViewPager = (HackyViewPagerMain) mView.findViewById(R.id.main_viewpager);

        fragments = new ArrayList<>();

    }

    abstract public void onData();
    @Override
    protected void iniData() {
        onData();
        hackyViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        hackyViewPager.addOnPageChangeListener(this);
        hackyViewPager.setScroll(true);
        // Keeps up to 6 pages on each side of the current one attached instead of destroying them
        // when they leave the screen.
        hackyViewPager.setOffscreenPageLimit(6);
    }

    public void setPage(int page){hackyViewPager.setCurrentItem(page);}
    public void setPage(int page,boolean sml){hackyViewPager.setCurrentItem(page,sml);}
    public void addFragment(Fragment f){

        // Null fragments are dropped; adding does not notify the adapter.
        if (f!=null)
        fragments.add(f);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    abstract public void onPage(int page);

    @Override
    public void onPageSelected(int position) {
        onPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(@NonNull FragmentManager fm) {
            // Only the current page's fragment reaches the resumed state; the others are held at
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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

    }
}

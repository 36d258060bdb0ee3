/*
 * Pager with three contact pages added in index order 0 recent, 1 followed and 2 group, which
 * forwards each page change to the CurrentPage listener given through setCurrentPage.
 */
package com.ixdabex.workstudio.ui.home.fragment.address;

import android.util.Log;

import com.ixdabex.worklib.base.basefragment.BaseMainViewPagerFragment;

public class ContactsPageFragment extends BaseMainViewPagerFragment{

    interface CurrentPage{
        void onPage(int page);
    }
    CurrentPage currentPage;

    @Override
    public void onData() {
        Log.e("ContactsPageFragment","onData==========");
//        0：最近联系人  1：关注联系人      2：群聊联系人
        addFragment(new ContactsPageFragmentNearest());
        addFragment(new ContactsPageFragmentAttention());
        addFragment(new ContactsPageFragmentGroup());



    }

    @Override
    public void onPage(int i) {
        // Skipped if setCurrentPage was not called before the pager reports a page.
        if (currentPage != null) {
            currentPage.onPage(i);
        }
        Log.e("ContactsPageFragment","onData=========="+i);
    }

    @Override
    protected void iniData() {
        super.iniData();
        // A limit of 3 covers all three pages added in onData, so none falls outside the retained
        // range when switching.
        hackyViewPager.setOffscreenPageLimit(3);
    }

    public void setCurrentPage(CurrentPage currentPage) {
        this.currentPage = currentPage;
    }
}

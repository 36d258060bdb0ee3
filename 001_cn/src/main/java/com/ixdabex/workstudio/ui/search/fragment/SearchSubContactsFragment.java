/*
 * Hosts two contacts pages in a BaseMainViewPagerFragment and passes each page change to a
 * CurrentPage listener set through setCurrentPage.
 */
package com.ixdabex.workstudio.ui.search.fragment;

import android.util.Log;

import com.ixdabex.worklib.base.basefragment.BaseMainViewPagerFragment;
import com.ixdabex.workstudio.ui.home.fragment.address.ContactsPageFragmentAttention;
import com.ixdabex.workstudio.ui.home.fragment.address.ContactsPageFragmentNearest;

public class SearchSubContactsFragment extends BaseMainViewPagerFragment {

    CurrentPage currentPage;

    @Override
    public void onPage(int position) {
        // There is no null check, so setCurrentPage must be called before the first page change.
        currentPage.onPage(position);
        Log.e("ContactsPageFragment","onData==========" + position);
    }
    @Override
    protected void iniData() {
        super.iniData();
        // A limit of 2 covers both pages, so neither is destroyed while the other is shown.
        hackyViewPager.setOffscreenPageLimit(2);
    }

    interface CurrentPage{
        void onPage(int position);
    }

    public void setCurrentPage(CurrentPage currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onData() {
        Log.e("ContactsPageFragment","onData==========");
        // The order of adding sets the page indexes: ContactsPageFragmentNearest is 0 and
        // ContactsPageFragmentAttention is 1.
        addFragment(new ContactsPageFragmentNearest());
        addFragment(new ContactsPageFragmentAttention());
    }
}

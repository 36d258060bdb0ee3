/*
 * Contacts tab of the search screen. Two header tabs, "recently" and "attention", drive a child
 * SearchSubContactsFragment placed in the content container. Three images each carry a
 * ContactsTypeEnum tag and forward their clicks to a listener supplied by the host. A tab click
 * sets the child's page and recolors the tabs, and the child reports page changes back through the
 * CurrentPage callback, so swipes recolor the tabs too. getData sets up a recent-contacts list
 * that UserAuthTask fills for the cached user id.
 */
package com.ixdabex.workstudio.ui.search.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.workstudio.ContactsTypeEnum;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.adapter.search.SearchCentContactsAdapter;
import com.ixdabex.workstudio.internal.RecentContacts;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsFragment extends BaseFragment implements View.OnClickListener, SearchSubContactsFragment.CurrentPage {

    TextView contacts_recently_text, contacts_attention_text;
    LinearLayout contacts_recently, contacts_attention;
    RecyclerView recyclerView;
    SearchCentContactsAdapter contactsAdapter;
    /**
     * Supplied through setImageOnclick and read only in init, where it is attached to the three
     * images.
     */
    View.OnClickListener clickListener;
    LinearLayout content;
    private LoadingDialog loadingDialog;
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_search_contacts;
    }

    @Override
    protected void initAttach(Bundle bundle) {

    }

    @Override
    protected void init(View view) {

        ImageView image1 = view.findViewById(R.id.image1);
        // Each image carries its ContactsTypeEnum as the view tag, so a single listener can
        // receive clicks from all three.
        image1.setTag(ContactsTypeEnum.GROUP);
        image1.setOnClickListener(clickListener);
        ImageView image2 = view.findViewById(R.id.image2);
        image2.setTag(ContactsTypeEnum.COMPANY);
        image2.setOnClickListener(clickListener);
        ImageView image3 = view.findViewById(R.id.image3);
        image3.setTag(ContactsTypeEnum.DEPARTMENT);
        image3.setOnClickListener(clickListener);
        content=view.findViewById(R.id.content);
        contacts_recently = view.findViewById(R.id.contacts_recently);
        contacts_recently_text = view.findViewById(R.id.contacts_recently_text);
        contacts_attention_text = view.findViewById(R.id.contacts_attention_text);
        contacts_recently.setOnClickListener(this);
        contacts_attention = view.findViewById(R.id.contacts_attention);
        contacts_attention.setOnClickListener(this);
    }

    private SearchSubContactsFragment contactsPageFragment;
    @Override
    protected void iniData() {
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        // The null check adds the child fragment only once, even if iniData runs again on the same
        // instance; a restored instance replaces the restored child, which has no callback.
        if(contactsPageFragment==null){
            contactsPageFragment=new SearchSubContactsFragment();
            beginTransaction.replace(R.id.content,contactsPageFragment);
            // The callback is set on the new instance before the commit, so the child's page
            // reports reach this fragment; commit schedules the transaction rather than running it
            // immediately.
            contactsPageFragment.setCurrentPage(this);
            beginTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the child's current pager index before it is changed.
        Log.e(TAG,"当前页数："+contactsPageFragment.hackyViewPager.getCurrentItem());
        switch (v.getId()){
            case R.id.contacts_recently:
                // Page 0 is the recently tab and page 1 the attention tab, matching the indices
                // ViewColorTab expects.
                contactsPageFragment.setPage(0);
                ViewColorTab(0);
                break;
            case R.id.contacts_attention:
                contactsPageFragment.setPage(1);
                ViewColorTab(1);
                break;
        }
    }
    List<RecentContacts> mlist;
    /**
     * Each call builds a new empty list and adapter and binds them before the request is sent, so
     * the list shows empty until the contacts arrive.
     */
    void getData() {
        BaseRecycleItem<RecentContacts> baseRecycleItem = new BaseRecycleItem<>();
        mlist = new ArrayList<>();
        baseRecycleItem.setList(mlist);
        contactsAdapter = new SearchCentContactsAdapter(baseRecycleItem);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contactsAdapter);

        // The cached "id" value identifies the user whose recent contacts are requested.
        String id = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        UserAuthTask.getInstance().GetRecentContactList(id,true,new SimpleResultCallback<List<RecentContacts>>(){
            @Override
            public void onSuccessOnUiThread(List<RecentContacts> recentContacts) {
                Log.e("UserAuthTask","成功获取到联系人数据 ："+recentContacts.size());
                // Clears and refills the list in place because the adapter holds this same list
                // through baseRecycleItem; assigning a new list to mlist would not reach the
                // adapter.
                mlist.clear();
                mlist.addAll(recentContacts);
                contactsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {

                // On failure the list stays empty, and handling is left to the callback's default
                // behavior.
                super.onFailOnUiThread(error);
            }
        });
    }

    /**
     * Must be called before init runs, because init reads the field only once; a listener set
     * afterwards does not reach the images.
     */
    public void setImageOnclick(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onPage(int currentPage) {
        // The child calls this on each page change, so the tab colors follow swipes as well as
        // clicks.
        ViewColorTab(currentPage);
    }

    void ViewColorTab(int currentPage) {
        // Page 0 highlights the recently tab, and any other value highlights the attention tab.
        // The active tab gets blue text on the gray rounded background; the other tab gets black
        // text on white.
        if(currentPage==0){
            contacts_recently_text.setTextColor(getResources().getColor(R.color.blue));
            contacts_attention.setBackgroundResource(R.drawable.radius_white_10);
            contacts_attention_text.setTextColor(getResources().getColor(R.color.black));
            contacts_recently.setBackgroundResource(R.drawable.radius_gray_10);
        }else{
            contacts_recently_text.setTextColor(getResources().getColor(R.color.black));
            contacts_recently.setBackgroundResource(R.drawable.radius_white_10);
            contacts_attention_text.setTextColor(getResources().getColor(R.color.blue));
            contacts_attention.setBackgroundResource(R.drawable.radius_gray_10);
        }

    }
}

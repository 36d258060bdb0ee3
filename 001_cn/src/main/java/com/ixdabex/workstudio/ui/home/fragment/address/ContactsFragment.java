/*
 * Hosts the contacts tab: three image shortcuts open contact lists by group, company or
 * department, and three tab rows switch the pages of an embedded ContactsPageFragment. Page
 * changes stay in step both ways: a row click calls setPage and highlights that row, while the
 * pager reports swipes back through onPage, which applies the same highlight through setImageTou.
 * iniData depends on init, because it attaches click listeners to the views that init looked up.
 */
package com.ixdabex.workstudio.ui.home.fragment.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.ContactsListActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, ContactsPageFragment.CurrentPage {

    final String TAG=getClass().getSimpleName();

    LinearLayout ll_content;
    ImageView    imageView,imageView1,imageView2,imageView3;
    LinearLayout   linearLayout1,linearLayout2,linearLayout3;
    /**
     * Per-tab indicators, paired by number with linearLayout1 to linearLayout3; after any
     * setImageTou call exactly one of them is visible.
     */
    ImageView jt_image_1,jt_image_2,jt_image_3;
    Button    button_start,button_stop;

    @Override
    protected void init(View v) {
        ll_content=v.findViewById(R.id.content);
        imageView1=v.findViewById(R.id.image1);
        imageView2=v.findViewById(R.id.image2);
        imageView3=v.findViewById(R.id.image3);
        linearLayout1=v.findViewById(R.id.linearLayout1);
        linearLayout2=v.findViewById(R.id.linearLayout2);
        linearLayout3=v.findViewById(R.id.linearLayout3);

        jt_image_1=(ImageView) v.findViewById(R.id.bottom_view_0) ;
        jt_image_2=(ImageView) v.findViewById(R.id.bottom_view_1) ;
        jt_image_3=(ImageView) v.findViewById(R.id.bottom_view_2) ;
    }

    @Override
    protected void iniData() {
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);

        FragmentManager fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // The pager replaces any pager left in the content container (a restored one has no
        // callback) and the callback is set before commit, so onPage always has a currentPage.
        ft.replace(R.id.content,contactsPageFragment=new ContactsPageFragment());
        contactsPageFragment.setCurrentPage(this);
        ft.commit();
    }

    /**
     * Assigned only in iniData; the tab cases in onClick dereference it, so they assume iniData
     * has already run.
     */
    ContactsPageFragment contactsPageFragment;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image1:
                openActivity(ContactsListActivity.openStart.GROUP);
                break;
            case R.id.image2:
                openActivity(ContactsListActivity.openStart.COMPANY);
                break;
            case R.id.image3:
                openActivity(ContactsListActivity.openStart.DEPARTMENT);
                break;
            // The highlight is set here as well as in onPage, so a row click marks its tab whether
            // or not setPage leads to an onPage call.
            case R.id.linearLayout1:
                contactsPageFragment.setPage(0);
                setImageTou(jt_image_1,linearLayout1);
                break;
            case R.id.linearLayout2:
                contactsPageFragment.setPage(1);
                setImageTou(jt_image_2,linearLayout2);
                break;
            case R.id.linearLayout3:
                contactsPageFragment.setPage(2);
                setImageTou(jt_image_3,linearLayout3);
                break;
        }
    }

    /**
     * Inside CreateGroupChatActivity no screen is opened; the start value is posted on the default
     * EventBus for a subscriber of its type. Elsewhere ContactsListActivity is launched with the
     * value under "Start" and the cached "id" under "UserInfoID".
     */
    void openActivity(Serializable start){
        if(ContactsFragment.this.getActivity() instanceof CreateGroupChatActivity){
            EventBus.getDefault().post(start);
        }else{
            Intent intent = new Intent(getContext(), ContactsListActivity.class);
            intent.putExtra("Start",start);
            intent.putExtra("UserInfoID", UserCache.getHongXinDongLiUserCache(getContext(), "id"));
            getContext().startActivity(intent);
        }


    }

    /**
     * Resets all three indicators and row backgrounds before marking the given pair, so no earlier
     * selection survives. For example, setImageTou(jt_image_2, linearLayout2) leaves only
     * indicator 2 visible and only row 2 with the radius_white_15 background. Callers must pass a
     * matching indicator and row.
     */
    void setImageTou(View indicator, View tab){
        jt_image_1.setVisibility(View.INVISIBLE);
        jt_image_2.setVisibility(View.INVISIBLE);
        jt_image_3.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.VISIBLE);
        linearLayout1.setBackground(null);
        linearLayout2.setBackground(null);
        linearLayout3.setBackground(null);
        tab.setBackgroundResource(R.drawable.radius_white_15);
    }
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    /**
     * Page indexes follow the order in which ContactsPageFragment adds its pages; any index
     * outside 0 to 2 falls through the switch and leaves the highlight unchanged.
     */
    @Override
    public void onPage(int i) {
        switch (i){
            case 0:
                setImageTou(jt_image_1,linearLayout1);
                break;
            case 1:
                setImageTou(jt_image_2,linearLayout2);
                break;
            case 2:
                setImageTou(jt_image_3,linearLayout3);
                break;
        }
    }


}

/*
 * Hosts a contacts list fragment set up from intent extras and can place a keyword search fragment
 * in a second container. onCreate reads the start type and the organization or person id and
 * passes them to setChangeFragment. That method puts them into a ContactsListFragment's arguments
 * inside current_fragment. setSearchFragment places a ContactPersonnelFragment holding the keyword
 * into the frame container.
 */
package com.ixdabex.workstudio.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.ixdabex.workstudio.ContactsTypeEnum;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.fragment.ContactPersonnelFragment;
import com.ixdabex.workstudio.fragment.ContactsListFragment;
import com.ixdabex.workstudio.ui.base.BaseTitleActivity;

/**
 * 搜索的通讯录列表
 */
public class ContactsListSearchActivity extends BaseTitleActivity {
    @Override
    public String setTitleName() {
        return getString(R.string.app_name_string);
    }

    LinearLayout current_fragment;
    public void initView() {
        super.initView();
        current_fragment=findViewById(R.id.current_fragment);

    }
    /**
     * Extra keys shared with the caller; the fragment argument for the type uses
     * ContactsListFragment.Start instead.
     */
    public static final String UserInfoID = "UserInfoID";
    public static final String Start = "Start";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras are read here and passed to the list fragment.
        ContactsTypeEnum type = (ContactsTypeEnum) getIntent().getSerializableExtra(Start);
        String userInfoID1 = (String) getIntent().getSerializableExtra(UserInfoID);//组织Id或个人Id
        setChangeFragment(type, userInfoID1);
    }
    public void setChangeFragment(ContactsTypeEnum type, String userInfoID1) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ContactsListFragment.Start, type);
        // The id travels under this activity's UserInfoID key, so the fragment must read it by
        // that same name.
        bundle.putSerializable(UserInfoID, userInfoID1);
        fragment.setArguments(bundle);
        initChangeFragment(R.id.current_fragment, fragment);
    }
    public void setSearchFragment(String keySearch) {
        ContactPersonnelFragment fragment = new ContactPersonnelFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ContactPersonnelFragment.KeyContent, keySearch);
        fragment.setArguments(bundle);
        // Search results go into the frame container, not current_fragment.
        initChangeFragment(R.id.frame, fragment);
    }

    @Override
    public int setContentSubView() {
        return R.layout.activity_contactsllstsearch;
    }



}

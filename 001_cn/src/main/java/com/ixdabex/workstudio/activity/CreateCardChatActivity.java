/*
 * Reuses the group chat selection screen for picking one contact, hiding the create_lists_ll
 * section and giving the screen its own title. Back pops the fragment stack one level when the
 * frame holds a list, breadcrumb or personnel search fragment. After the breadcrumb view it
 * refreshes h_relate, and after search it refreshes the edit text. With any other fragment in the
 * frame, back finishes the activity.
 */
package com.ixdabex.workstudio.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.fragment.ContactPersonnelFragment;
import com.ixdabex.workstudio.fragment.ContactsHeadListFragment;
import com.ixdabex.workstudio.fragment.ContactsListFragment;

/**
 * 创建会名片TA 界面
 */
public class CreateCardChatActivity extends CreateGroupChatActivity {

    @Override
    public void init() {
        super.init();
        findViewById(R.id.create_lists_ll).setVisibility(View.GONE);
    }
    @Override
    public String setTitleName() {
        return "选择联系人";
    }



    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment instanceof ContactsListFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof ContactsHeadListFragment) {
            getSupportFragmentManager().popBackStack();
            // h_relate is shown only while listID holds at least one entry.
            h_relate.setVisibility(listID.size() > 0 ? View.VISIBLE : View.GONE);
        } else if (fragment instanceof ContactPersonnelFragment) {
            getSupportFragmentManager().popBackStack();
            setEditString();
        } else {
            finish();
        }
    }



}

/*
 * Supplies only the fragment_create_group layout; its attach, view-setup and data hooks are all
 * empty, so nothing is read, bound or loaded.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.workstudio.R;

public class CreateGroupFragment extends BaseFragment {
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_create_group;
    }

    @Override
    protected void initAttach(Bundle bundle) {

    }

    @Override
    protected void init(View view) {

    }

    @Override
    protected void iniData() {

    }
}

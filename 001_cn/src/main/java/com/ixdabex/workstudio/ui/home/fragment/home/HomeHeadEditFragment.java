/*
 * Fragment that only inflates fragment_home_head_edit; its data, view and attach hooks from the
 * base fragment all do nothing.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.workstudio.R;

public class HomeHeadEditFragment extends BaseFragment {
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_head_edit;
    }

    @Override
    protected void iniData() {

    }

    @Override
    protected void init(View view) {
    }

    @Override
    protected void initAttach(Bundle bundle) {

    }
}

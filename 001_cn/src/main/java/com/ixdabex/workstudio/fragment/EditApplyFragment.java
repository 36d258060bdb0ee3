/*
 * Returns 0 instead of a layout resource id and leaves all three setup hooks empty, so it binds no
 * views and loads no data.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixdabex.worklib.base.basefragment.BaseFragment;

public class EditApplyFragment extends BaseFragment {
    @Override
    protected int getCreateVIew() {
        return 0;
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

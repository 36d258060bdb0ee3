/*
 * Fills the four BaseFragment hooks with empty bodies and a layout id of 0, adding no view setup
 * or data loading of its own.
 */
package com.ixdabex.worklib.base.basefragment;

import android.os.Bundle;
import android.view.View;

//翻页Fragment Page TurnerFragment
public class PageTurnerFragment extends BaseFragment {
    @Override
    protected int getCreateVIew() {
        return 0;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View mView) {

    }

    @Override
    protected void iniData() {

    }
}

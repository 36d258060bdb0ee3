/*
 * Abstract fragment whose subclasses each run a search for a given key.
 */
package com.ixdabex.workstudio.fragment.searchfrg;

import com.ixdabex.worklib.base.basefragment.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment {

    public abstract void search(String key);
}

/*
 * Immutable holder for one home-list row: a layout resource id, the fragment to place in it and
 * the FragmentManager to use for it. Nothing is validated, so nulls pass through.
 */
package com.ixdabex.workstudio.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 首页列表的一行：行布局与要放入其中的 Fragment
 */
public class FragBean {
    private final int layout;
    private final Fragment fragment;
    private final FragmentManager fragmentManager;

    public FragBean(int layout, Fragment fragment, FragmentManager fragmentManager) {
        this.layout = layout;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    public int getLayout() {
        return layout;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}

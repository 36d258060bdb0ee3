/*
 * An abstract Fragment that inflates a layout holding a CordovaView and initializes that view with
 * the host activity. Subclasses must implement initAttach, which receives the fragment's arguments
 * during onAttach, and may override the empty initData hook. Android calls onAttach, then
 * onCreateView, onViewCreated (which sets cordovaView) and onActivityCreated, so initData can rely
 * on cordovaView being set.
 */
package com.ixdabex.cordovaframe.base.basefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdabex.cordovaframe.R;
import com.ixdabex.cordovaframe.widview.CordovaView;

public abstract class BaseCordovaFragment extends Fragment {
    /**
     * Null until onViewCreated runs initView; code that runs before then, such as initAttach, must
     * not touch it.
     */
    public CordovaView cordovaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base_cordova, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView(View view) {
        cordovaView = view.findViewById(R.id.cordovaview);
        // getActivity() is non-null here because the view is created only after the fragment is
        // attached.
        cordovaView.initCordova(getActivity());
    }

    public void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() returns null when no arguments were set, so initAttach implementations
        // must handle null.
        initAttach(getArguments());
    }

    private void setCordovaPlugin() {
    }

    protected abstract void initAttach(Bundle arguments);

}

/*
 * Fixed lifecycle order for subclasses. onCreate passes getArguments() to initAttach, not the
 * saved state. onCreateView inflates the layout from getCreateVIew unless that layout is 0.
 * onViewCreated calls init and then iniData, so data loading always sees views that init has
 * found, and both run again whenever the view is recreated. onActivityClick lets a host screen ask
 * for a handler for its title-bar button.
 */
package com.ixdabex.worklib.base.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: the arguments go to initAttach, the layout from getCreateVIew is inflated, then
 * init(view) finds the views and iniData loads the data.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Simple name of the runtime subclass, not of BaseFragment.
     */
    public String TAG = this.getClass().getSimpleName();

    /**
     * 布局id，0 表示没有布局
     */
    protected abstract int getCreateVIew();

    /**
     * 传入的参数（getArguments，可能为 null）
     */
    protected abstract void initAttach(Bundle savedInstanceState);

    protected abstract void init(View view);

    protected abstract void iniData();

    /**
     * 宿主页面标题栏右侧按钮的点击处理，没有时返回 null
     */
    public ActivityClick onActivityClick() {
        return null;
    }

    public interface ActivityClick {
        void onclick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is passed under the savedInstanceState parameter name.
        initAttach(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getCreateVIew();
        if (layout == 0) {
            // Falls back to Fragment's own view creation when no layout id is given.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Not attached to container here; the fragment manager adds the view itself.
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs first so that iniData can use the views it looked up.
        init(view);
        iniData();
    }
}

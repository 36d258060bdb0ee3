/*
 * Adds hooks to BaseActivity: initView runs after the base init, initViewData after the base
 * initData, and a positive setCustomActionBarID supplies a custom title bar layout.
 */
package com.ixdabex.worklib.base.baseactivity;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseAddTitleActivity extends BaseActivity {

    @Override
    public void init() {
        super.init();
        initView();
    }

    @Override
    public void initData() {
        super.initData();
        initViewData();
    }

    /**
     * 自定义加载ActionBar
     */
    @Override
    public View setCustomActionBar() {
        // Zero or a negative ID keeps the default title bar and its ActionBar callback.
        if (setCustomActionBarID() > 0) {
            return LayoutInflater.from(this).inflate(setCustomActionBarID(), null);
        }
        return super.setCustomActionBar();
    }

    /**
     * 加载子布局
     */
    public abstract void initView();

    /**
     *赋值
     */
    public abstract void initViewData();

    /**
     * 加载Id
     *
     * @return 必须
     */
    public abstract int setCustomActionBarID();





}

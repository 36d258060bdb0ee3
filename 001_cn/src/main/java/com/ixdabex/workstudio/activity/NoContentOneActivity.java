/*
 * Shows a fragment chosen at runtime under a plain title bar. initData reads an AddFragmentManager
 * parcelable from the intent. When it is present, setFragment builds the named fragment class by
 * reflection through createFragment, hands it to setAddFragment and takes the title from the
 * manager. Otherwise only the TITLE string extra is shown. The back view finishes the activity.
 */
package com.ixdabex.workstudio.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.utils.AddFragmentManager;

public class NoContentOneActivity extends BaseActivity {
    private String ClassPath;
    private String title;

    /**
     * Intent extra keys: ClassName carries the AddFragmentManager parcelable, and TITLE a plain
     * title used only when that parcelable is absent.
     */
    public static final String ClassName = "ClassName";
    public static final String TITLE = "Title";
    BaseActivity.ActionBar actionBar;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();

        TextView center_text = findViewById(R.id.text);

        // A manager decides both content and title; without one, no fragment is added.
        AddFragmentManager addFragmentManager = getIntent().getParcelableExtra(ClassName);
        if (addFragmentManager != null) {
            setFragment(addFragmentManager);
            center_text.setText(addFragmentManager.getTitle());
        }else{
            String title = getIntent().getStringExtra(TITLE);
            center_text.setText(title);
        }

        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
    }

    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.titlebar, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.back) {
            finish();
        }
    }

    void setFragment(AddFragmentManager addFragmentManager) {
        // An empty or null fragment name leaves the screen without content and skips reflection.
        if (TextUtils.isEmpty(addFragmentManager.getFragmentName())) {
            return;
        }
        // A non-null build value is passed as the second argument to setAddFragment; otherwise the
        // single-argument form is used.
        if (addFragmentManager.getBuild() != null)
            setAddFragment((Fragment) createFragment(addFragmentManager.getFragmentName()), addFragmentManager.getBuild());
        else {
            setAddFragment((Fragment) createFragment(addFragmentManager.getFragmentName()));
        }
    }

    public Object createFragment(Class cls) {
        Object obj = null;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is printed and
            // yields null.
            obj = Class.forName(cls.getName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public Object createFragment(String className) {
        Object obj = null;
        try {
            obj = Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}

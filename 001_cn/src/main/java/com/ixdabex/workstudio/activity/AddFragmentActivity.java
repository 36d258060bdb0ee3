/*
 * Shows one of six screens inside a single activity, chosen by the string in the "select" intent
 * extra. init turns that string into a case number, adds the matching fragment through
 * setAddFragment and adjusts the title bar views. setCustomActionBar reads the same extra again to
 * choose the title bar layout, and setStatusBar reads currentFragment to decide the status bar.
 * The extra must be present, because a switch on a null String throws NullPointerException. Clicks
 * on the cancel, back or back_x views close the activity.
 */
package com.ixdabex.workstudio.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.fragment.EditApplyFragment;
import com.ixdabex.workstudio.fragment.MeRegardingFragment;
import com.ixdabex.workstudio.fragment.SkinFragment;
import com.ixdabex.workstudio.fragment.UserDetailFragment;
import com.ixdabex.workstudio.ui.home.fragment.home.HomeHeadEditFragment;
import com.ixdabex.workstudio.ui.home.fragment.home.HomeHeadShortcutFragment;

public class AddFragmentActivity extends BaseActivity {
    /**
     * Intent extra key whose value names the screen to show; the constants below are the values
     * the switches recognise.
     */
    public static final String FragmentSelect = "select";
    public static final String FragmentManagerText = "FragmentManagerText";
    public static final String SkinFragments = "SkinFragment";
    public static final String HomeHeadEditFragments = "HomeHeadEditFragment";
    public static final String HomeHeadShortcutFragments = "HomeHeadShortcutFragment";
    public static final String UserDetailFragments = "UserDetailFragment";
    public static final String MeRegardingFragments = "MeRegardingFragment";
    public static final String EditApplyFragments = "EditApplyFragment";


    /**
     * Starts as the shortcut screen, but init and setCustomActionBar overwrite it from the intent,
     * so a missing extra leaves it null.
     */
    private String currentFragment = HomeHeadShortcutFragments;

    private ActionBar actionBar;

    @Override
    public void init() {
        super.init();
        currentFragment = getIntent().getStringExtra(FragmentSelect);
        TextView text = findViewById(R.id.text);
        text.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        TextView textCenter = findViewById(R.id.left_text);
        // An unrecognised name keeps -1 and matches no case below, so no fragment is added; for
        // example "SkinFragment" gives 5, which adds SkinFragment with the title "设置皮肤".
        int typeID = -1;
        switch (currentFragment) {
            case UserDetailFragments:
                typeID = 3;
                break;
            case SkinFragments:
                typeID = 5;
                break;
            case HomeHeadEditFragments:
                typeID = 1;
                break;
            case HomeHeadShortcutFragments:
                typeID = 0;
                break;
            case MeRegardingFragments:
                typeID = 2;
                break;
            case EditApplyFragments:
                typeID = 4;
                break;

        }
        switch (typeID) {
            // The shortcut screen hides the title text and swaps the back arrow for back_x, which
            // onClick then treats as a close button.
            case 0:
                setAddFragment(new HomeHeadShortcutFragment());
                text.setVisibility(View.INVISIBLE);
                findViewById(R.id.back_x).setVisibility(View.VISIBLE);
                findViewById(R.id.back).setVisibility(View.INVISIBLE);
                findViewById(R.id.back_x).setOnClickListener(this);
                break;
            case 1:
                setAddFragment(new HomeHeadEditFragment());
                setCenterText(text, "编辑布局");
                break;
            case 2:
                setAddFragment(new MeRegardingFragment());
                setCenterText(text, "关于我们");
                break;
            // The user detail and edit apply screens keep whatever title text the layout already
            // has.
            case 3:
                setAddFragment(new UserDetailFragment());
                break;
            case 4:
                setAddFragment(new EditApplyFragment());
                break;
            case 5:
                setAddFragment(new SkinFragment());
                setCenterText(text, "设置皮肤");
                break;
        }

        // The cancel view may be absent from the inflated title bar, so it is wired only when it
        // is found.
        if (findViewById(R.id.text_cancel) != null) {
            findViewById(R.id.text_cancel).setOnClickListener(this);
        }
    }

    /**
     * Sets the title only when the view exists, so a layout without R.id.text does not crash here.
     */
    void setCenterText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar1) {
        super.onCreateActionBar(actionBar1);
        actionBar = actionBar1;
    }

    @Override
    public void initData() {
        super.initData();
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public View setCustomActionBar() {
        // Reads the extra itself instead of trusting the field, so the result does not depend on
        // whether init ran first; the edit and shortcut screens get titlebar_edit and every other
        // name gets titlebar.
        currentFragment = getIntent().getStringExtra(FragmentSelect);
        View view;
        int fragmentID = -1;
        switch (currentFragment) {
            case HomeHeadEditFragments:
                fragmentID = 1;
                break;
            case HomeHeadShortcutFragments:
                fragmentID = 0;
                break;
            case MeRegardingFragments:
                fragmentID = 2;
                break;
        }
        switch (fragmentID) {
            case 1:
            case 0:
                view = LayoutInflater.from(this).inflate(R.layout.titlebar_edit, null);
                break;
            case 2:
                view = LayoutInflater.from(this).inflate(R.layout.titlebar, null);
                break;
            default:
                view = LayoutInflater.from(this).inflate(R.layout.titlebar, null);
                break;
        }
        return view;

    }

    @Override
    public boolean setStatusBar() {
        // only the user detail page opts out of the status bar
        int fragmentID = -1;
        // Uses the field, not the intent, so the default shortcut value applies if neither init
        // nor setCustomActionBar has run yet; the skin and about cases give true, the same as an
        // unlisted name.
        switch (currentFragment) {
            case UserDetailFragments:
                fragmentID = 0;
                break;
            case SkinFragments:
                fragmentID = 2;
                break;
            case MeRegardingFragments:
                fragmentID = 1;
                break;
        }
        return fragmentID != 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three close controls share one handler and simply finish the activity.
        if (v.getId() == R.id.text_cancel || v.getId() == R.id.back || v.getId() == R.id.back_x) {
            finish();
        }

    }


    public void setCurrentFragment() {
    }

    /**
     * Looks the class up again by its name and calls its no-argument constructor; any failure is
     * printed and gives null instead of an exception.
     */
    public Object createFragment(Class fragmentClass) {
        try {
            Class fragmentClassActivity = Class.forName(fragmentClass.getName());
            Object activityObject = null;
            try {
                activityObject = fragmentClassActivity.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activityObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}

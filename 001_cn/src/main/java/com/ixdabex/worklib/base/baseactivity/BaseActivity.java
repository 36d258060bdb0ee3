/*
 * Base activity that wraps each screen in a shared layout: a title bar container on top and a
 * content container that takes subclass layouts and fragments. onCreate runs the overridable hooks
 * setBundle, init and initData in that order. It then styles the status bar, reads shared
 * preferences to draw a watermark or render the window in grayscale, and applies a skin-dependent
 * status bar font. The inner ActionBar wraps the default title views and is handed to
 * onCreateActionBar only when no custom title view is supplied. getResources is overridden so a
 * stored font scale applies to every resource lookup.
 */
package com.ixdabex.worklib.base.baseactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.utils.Watermark;
import com.gyf.immersionbar.ImmersionBar;

import skin.support.SkinCompatManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private Boolean isf=false;
    private LinearLayout ll_actionbar;
    private ViewGroup contentLinearLayout;
    private View base_overall;
    private View nav_back;
    private TextView tv_nav_title, tv_nav_sub_title, tv_right_title;
    private ImageView imgbtn_nav_option;
    public ImageView getImgbtn_nav_option() {
        return imgbtn_nav_option;
    }

    static float fontScale=1.1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set here, before init, because init looks up the title and
        // content containers in it. The overridden setContentView below would instead inflate into
        // a container that is not found yet.
        super.setContentView(R.layout.activity_base);
        setBundle(savedInstanceState);
        init();
        initData();
        // Status bar styling runs after init because it replaces the layout params of the title
        // container found there. setStatusColor runs last, so its skin-based font choice comes
        // after the flags set here.
        onStatusBarTransparent();
        setStatusColor();
        SharedPreferences sp = getApplication().getSharedPreferences("HxDongliCache",
                Context.MODE_PRIVATE);
        String watermark = sp.getString("watermark", "");
        String lament = sp.getString("lament", "");
        Log.e(TAG,"当前水印文字： "+watermark);
        // The stored watermark value selects which stored field is drawn: mobile, staffNo or mail
        // pick the stored mobile, id or mail value. Any other non-empty value draws nothing.
        if (!TextUtils.isEmpty(watermark)){
            if(watermark.equals("mobile")) {
                String mobile=sp.getString("mobile","示例公司");
            Watermark.getInstance().show(this, mobile);
            }else if(watermark.equals("staffNo")) {
                String id=sp.getString("id","示例公司");
                Watermark.getInstance().show(this, id);
            }else if(watermark.equals("mail")) {
                String mail=sp.getString("mail","示例公司");
                Watermark.getInstance().show(this, mail);
            }
        }
        // Any non-empty stored lament value renders the whole window in grayscale.
        if (!TextUtils.isEmpty(lament)){
            setGridViewCord();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("getResources","onResume==============");

    }

    /**
     * 传递的Bundle
     */
    public void setBundle(Bundle savedInstanceState) {

    }

    public void init() {
        base_overall = findViewById(R.id.base_overall);
        ll_actionbar = (LinearLayout) findViewById(R.id.ll_actionbar);
        contentLinearLayout = (ViewGroup) findViewById(R.id.base_ll_content);
        // Called from init, so a subclass override of setCustomActionBar runs before the subclass
        // initData.
        onCustomActionBar(setCustomActionBar());
    }

    public int getContentLinearLayoutID() {
        return R.id.base_ll_content;
    }

    public void initData() {

    }

    public ViewGroup getContentLinearLayout() {
        return contentLinearLayout;
    }

    /**
     * 通过Layout加载内容
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates into the content container rather than replacing the window content, so the
        // title bar stays. This only works after init has set contentLinearLayout.
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    @Override
    public void setContentView(View contentView) {
        contentLinearLayout.addView(contentView);
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the default back button is handled here. Subclasses that listen to other views call
        // super to keep back handling.
        if (v.getId() == R.id.imgbtn_nav_back)
            onBackClick();
    }

    public LinearLayout getLl_actionbar() {
        return ll_actionbar;
    }

    /**
     * A custom view is added as-is and leaves the nav fields null and onCreateActionBar uncalled.
     * Only the default branch wires the title views, hands an ActionBar to subclasses and attaches
     * the back listener.
     */
    private void onCustomActionBar(View view) {
        if (view != null) {
            ll_actionbar.addView(view);
        } else {
            LayoutInflater lf = LayoutInflater.from(this);
            View v = lf.inflate(R.layout.activity_base_title, null);
            ll_actionbar.addView(v);
            nav_back = findViewById(R.id.imgbtn_nav_back);
            tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
            tv_nav_sub_title = (TextView) findViewById(R.id.tv_nav_sub_title);
            imgbtn_nav_option = (ImageView) findViewById(R.id.imgbtn_nav_option);
            tv_right_title = (TextView) findViewById(R.id.tv_right_title);
            onCreateActionBar(new BaseActivity.ActionBar());
            nav_back.setOnClickListener(this);
        }
    }


    public int setCustomActionBarColor() {
        return R.color.base_title_bg_color;
    }

    public View setCustomActionBar() {
        return null;
    }

    public void onCreateActionBar(ActionBar bar) {

    }

    public int setBackground() {
        return 0;
    }

    /**
     * Both branches draw edge to edge with a transparent status bar and the LIGHT_STATUS_BAR flag
     * for dark icons. They differ only in that a true setStatusBar() pushes the title bar down
     * with a 38 dp top margin. Below Lollipop nothing changes.
     */
    private void onStatusBarTransparent() {
        if (!setStatusBar()) {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_actionbar.setLayoutParams(lp);
            }
        } else {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Example: at density 3.0, px(38) gives 114 pixels of top margin.
                lp.setMargins(0, px(38), 0, 0);
                ll_actionbar.setLayoutParams(lp);
            }
        }
    }

    public boolean setStatusBar(){
        return false;
    }

    public View getBaseOverall() {
        return base_overall;
    }

    /**
     * Converts dp to pixels by multiplying by screen density and rounding; e.g. 38 dp at density
     * 2.75 is 104.5, rounded to 105.
     */
    private int px(float dpValue) {
        DisplayMetrics dmDisplayMetrics = getResources().getDisplayMetrics();
        dpValue = dpValue * dmDisplayMetrics.density;
        return Math.round(dpValue);
    }


    /**
     * 设置fragment
     */
    public void setAddFragment(Fragment fragment) {
        setAddFragment(R.id.base_ll_content, fragment);
    }

    /**
     * A null bundle leaves any arguments already set on the fragment untouched.
     */
    public void setAddFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        setAddFragment(R.id.base_ll_content, fragment);
    }

    /**
     * Adds without a back stack entry, so Back closes the activity rather than removing the
     * fragment, and each added fragment stacks over those already in the container.
     */
    public void setAddFragment(int LayoutViewId, Fragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(LayoutViewId, targetFragment);
        transaction.commit();
    }

    /**
     * 过渡切换fragment
     */
    public void initChangeFragment(Fragment targetFragment) {
        initChangeFragment(R.id.base_ll_content, targetFragment);
    }

    /**
     * Replaces whatever is in the container and records the change on the back stack, so Back
     * restores the previous fragment before finishing the activity.
     */
    public void initChangeFragment(int LayoutViewId, Fragment targetFragment) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(LayoutViewId, targetFragment);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * Non-static so it reads the outer activity's title view fields. Those are set only in the
     * default title bar branch of onCustomActionBar, which is also where instances are created.
     */
    public class ActionBar {

        public void setTitleEnable(boolean isEnable) {
            onViewEnable(tv_nav_title, isEnable);
        }

        /**
         * 设置标题
         */
        public void setTitle(String sTitle) {
            // Setting a title also makes the title visible, even if it was hidden earlier.
            onViewEnable(tv_nav_title, true);
            tv_nav_title.setText(sTitle);
        }

        /**
         * 设置副标题是否显示
         */
        public void setSubTitleEnable(boolean isEnable) {
            onViewEnable(tv_nav_sub_title, isEnable);
        }

        public void setSubTitle(String sub) {
            onViewEnable(tv_nav_sub_title, true);
            tv_nav_sub_title.setText(sub);
        }

        public void setBackEnable(boolean isEnable) {
            onViewEnable(nav_back, isEnable);
        }

        public void setImageOptionEnable(boolean isEnable) {
            onViewEnable(imgbtn_nav_option, isEnable);
        }

        public void setImageOptionResource(int resId) {
            imgbtn_nav_option.setImageResource(resId);
        }

        public void setTvRightTitle(boolean isEnable) {
            onViewEnable(tv_right_title, isEnable);
        }

        public void onViewEnable(View view, boolean isEnable) {
            // Uses GONE rather than INVISIBLE, so a hidden view frees its space in the title bar.
            view.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置可变字体大小
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, including px and layout inflation, and re-reads the
        // stored text_size each time.
        SharedPreferences sp=getSharedPreferences("HxDongliCache", Context.MODE_PRIVATE);
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // A stored 0, or no stored value, means the default scale 1.0. Otherwise the stored value
        // is used directly; e.g. 1.2 makes scaled text 20% larger.
        if (sp.getFloat("text_size", 0) == 0) {
            config.fontScale = 1.0f;
        } else {
            config.fontScale = sp.getFloat("text_size", 0);
        }
        // updateConfiguration changes this Resources object itself, so the scale also holds for
        // callers that kept an earlier reference.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }




    /**
     * A saturation of 0 turns every color into gray. Drawing the decor view through a hardware
     * layer with this paint applies the filter to the whole window.
     */
    private void setGridViewCord() {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        // 应用画笔到View
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
    private void setStatusColor() {
        // Returns early when no skin name is set. A non-empty skin switches status bar text and
        // icons to the light variant through ImmersionBar, after the dark-icon flag set in
        // onStatusBarTransparent.
        if(SkinCompatManager.getInstance()==null){
            return;
        }
        String skinName= SkinCompatManager.getInstance().getCurSkinName();
        if (TextUtils.isEmpty(skinName)) {
            return;
        } else {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }


    }


}

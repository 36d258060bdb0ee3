/*
 * Base activity that places each subclass's layout inside a shared frame with a custom title bar,
 * applies the language configuration context from RongConfigurationManager, and may draw a
 * watermark. onCreate inflates the frame, looks up the bar views, adds the watermark, sets up the
 * status bar and wires the back and option buttons to the overridable onBackClick and
 * onOptionClick. It then reads the isFromPush flag from the intent's data URI and finally passes a
 * new ActionBar to onCreateActionBar. The overridden setContentView methods insert content into
 * the frame's ll_content container, so subclasses must call super.onCreate before setting their
 * content.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseActivity extends FragmentActivity {
    /**
     * Not static: getClass() resolves to the running subclass, so log lines carry that subclass's
     * name.
     */
    protected final String TAG = getClass().getSimpleName();

    private ViewGroup actionBarContainer;
    private ImageView backImgBtn, optionImgBtn;
    private TextView subTitleTextView, titleTextView, tvMidTitle;
    private ViewGroup titleLinearLayout;
    private TextView titleRightTextView;
    private ViewGroup contentLinearLayout;
    public ActionBar actionBar;
    private View base_rl_actionbar_all;
    /**
     * True only when the launching intent's data URI has isFromPush equal to true; false when
     * there is no intent, no URI or no such parameter.
     */
    protected boolean isPush;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context so that resources resolve using the language configured
        // through RongConfigurationManager.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RongLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        ToastUtil.init(this);

        // super.setContentView bypasses this class's own override, which would inflate into
        // contentLinearLayout, and that field is still null at this point.
        super.setContentView(R.layout.rce_activity_base);

        actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);
        base_rl_actionbar_all = findViewById(R.id.base_rl_actionbar_all);
        backImgBtn = (ImageView) findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = (ImageView) findViewById(R.id.imgbtn_nav_option);
        titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
        titleLinearLayout = (ViewGroup) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (ViewGroup) findViewById(R.id.ll_content);
        titleRightTextView = (TextView) findViewById(R.id.tv_right_title);
        tvMidTitle = (TextView) findViewById(R.id.tv_nav_mid_title);
        // Runs right after the frame's views are found, before the status bar is set up.
        setMessageBaseWaterMark();

        onStatusBarTransparent();

        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        optionImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick();
            }
        });


        Intent intent = getIntent();
        Uri uri = null;

        if (intent != null) {
            uri = intent.getData();
        }
        // Example: a data URI with ?isFromPush=true gives isPush true; TRUE gives false, because
        // equals is case-sensitive.
        String isPushStr = uri == null ? null : uri.getQueryParameter("isFromPush");
        isPush = (isPushStr != null && isPushStr.equals("true")) ? true : false;
        boolean ISPUSHTRUE = (isPushStr != null && isPushStr.equals("false")) ? true : false;

        // Fills the shared IMTask.IMKitApi with the RongIM instance only when nothing has set it
        // yet.
        if (IMTask.IMKitApi == null) {
            IMTask.IMKitApi = RongIM.getInstance();
        }
        // Called last so ActionBar methods can use the views found above. A subclass that
        // overrides onCreateActionBar without calling super leaves the actionBar field null.
        onCreateActionBar(new ActionBar());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with contentLinearLayout as an attached root, so the subclass layout sits below
        // the shared bar inside the frame.
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }

    /**
     * Hook that receives the bar helper; subclasses override it to configure titles and buttons.
     */
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Inner, non-static class; every method works directly on the outer activity's bar views.
     */
    public class ActionBar {

        public void setBackDrawable(Drawable drawable) {
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(drawable);
        }

        public void setOptionDrawable(Drawable drawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(drawable);
        }

        /**
         * VISIBLE or INVISIBLE hides the option icon so the text and the icon never show together.
         * GONE hides only the text and leaves the icon as it was.
         */
        public void setRightTextViewVisible(int visibility) {
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                optionImgBtn.setVisibility(View.INVISIBLE);
            }
            titleRightTextView.setVisibility(visibility);
        }

        /**
         * A null or empty value hides the right text with GONE instead of showing it blank.
         */
        public void setRightTextViewValue(String value) {
            if (value != null && !value.isEmpty()) {
                this.setRightTextViewVisible(View.VISIBLE);
                titleRightTextView.setText(value);
            } else {
                this.setRightTextViewVisible(View.GONE);
            }
        }

        public TextView getRightTextViewVisible() {
            return titleRightTextView;
        }

        /**
         * Only GONE is acted on, and it is applied as INVISIBLE, so the icon keeps its space in
         * the bar. Other values leave the icon unchanged.
         */
        public void setOptionVisible(int visibility) {
            if (visibility == View.GONE) {
                optionImgBtn.setVisibility(View.INVISIBLE);
            }
        }

        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        public void setTitle(int resId) {
            setTitle(getString(resId));
        }

        /**
         * An empty or null subtitle removes it with GONE, so the main title is no longer offset by
         * an empty line.
         */
        public void setSubTitle(String subTitle) {
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subTitle);
                subTitleTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        public void setActionBarVisibility(int visibility) {
            actionBarContainer.setVisibility(visibility);
        }

        public TextView getMiddleTitle() {
            return tvMidTitle;
        }

        public void setMiddleTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(title);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the back button, option icon and title block, then inflates the custom layout into
         * the bar container. Because a root is passed, inflate returns actionBarContainer itself,
         * not the inflated layout's root view.
         */
        public View setActionBar(int layout) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.INVISIBLE);
            titleLinearLayout.setVisibility(View.GONE);
            View view = LayoutInflater.from(BaseActivity.this).inflate(layout, actionBarContainer);
            return view;
        }
    }


    public void onBackClick() {
        finish();
    }

    public void onOptionClick() {

    }


    /**
     * Request code 255 never triggers the failure alert. For any other code, the alert appears
     * when checkPermissions reports that the permissions are not all granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 255
                && !PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        RongLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Whichever value setStatusBar returns, on API 21 and later the window gets a transparent
     * status bar with dark icons, content is laid out beneath it, and the bar frame is pushed down
     * 38 dp. Below API 21 nothing is changed.
     */
    private void onStatusBarTransparent() {
        boolean isChange = setStatusBar();
        if (!isChange) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Fully transparent ARGB color, so the layout drawn under the status bar shows
                // through.
                window.setStatusBarColor(0x00000000);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin leaves room for the status bar, because LAYOUT_FULLSCREEN lets
                // content start at the very top of the screen.
                layoutParams.setMargins(0, px(38), 0, 0);
                base_rl_actionbar_all.setLayoutParams(layoutParams);
                return;
            }
        }
        else {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(0x00000000);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, px(38), 0, 0);
                base_rl_actionbar_all.setLayoutParams(layoutParams);
                return;
            }
        }
    }

    /**
     * Subclass hook whose return value picks a branch in onStatusBarTransparent; the base returns
     * false.
     */
    public boolean setStatusBar() {
        return false;
    }


    /**
     * Converts dp to pixels, rounding to the nearest pixel. Example: 38 dp at density 2.75 gives
     * 104.5, which rounds to 105.
     */
    private int px(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    //加水印
    void setMessageBaseWaterMark() {
        // The stored watermark type selects which cached field becomes the text: mobile reads
        // mobile, staffNo reads id, and mail reads mail. A missing key falls back to a fixed
        // default text.
        SharedPreferences preferences = getApplication().getSharedPreferences("HxDongliCache", MODE_PRIVATE);
        String type = preferences.getString("watermark", "");
        String content = "";
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("mobile")) {
                content = preferences.getString("mobile", "示例公司");
            } else if (type.equals("staffNo")) {
                content = preferences.getString("id", "示例公司");
            } else if (type.equals("mail")) {
                content = preferences.getString("mail", "示例公司");
            }
        }
        // An empty or unrecognized type, or an empty stored value, leaves the content empty and no
        // watermark is drawn.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        WaterMark waterMark = new WaterMark.Builder(this)
                .setContent(content)
                .setContentColor(ContextCompat.getColor(this,R.color.disable_white_text))
                .setBackGroudColor(ContextCompat.getColor(this,R.color.disable_white_color))
                .build();
        // The watermark is built from the cached text with colors taken from the kit's resources
        // and shown on this activity.
        waterMark.show(this);

    }


}

/*
 * Base activity that wraps each subclass screen in a shared frame holding an action bar and a
 * content area. onCreate inflates the frame, looks up its views, wires the back and option buttons
 * to overridable hooks, applies the status bar settings and hands a new ActionBar to
 * onCreateActionBar. The overridden setContentView methods then put the subclass layout inside the
 * content area instead of replacing the frame, so subclasses must call super.onCreate first. The
 * inner ActionBar edits the shared views directly.
 */
package cn.rongcloud.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseActivity extends FragmentActivity {

  /**
   * Uses the runtime class, so log lines carry the concrete subclass name.
   */
  final protected String TAG = getClass().getSimpleName();
  private ImageView backImgBtn;
  private ImageView optionImgBtn;
  private TextView titleTextView;
  private TextView subTitleTextView;
  private LinearLayout titleLinearLayout;
  private LinearLayout contentLinearLayout;
  private ViewGroup actionBarContainer;
  private TextView tvMidTitle;
  /**
   * Assigned by onCreateActionBar at the end of onCreate, and null before that.
   */
  protected ActionBar actionBar;
  private View base_rl_actionbar_all;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The context comes from the language configuration manager, so resources the activity loads
    // follow the configuration it supplies.
    newBase = RongConfigurationManager.getInstance().getConfigurationContext(newBase);
    super.attachBaseContext(newBase);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    RongLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);

    super.onCreate(savedInstanceState);

    // super.setContentView is called because this class's own overrides insert into
    // contentLinearLayout, which is not looked up until the frame exists.
    super.setContentView(R.layout.rce_activity_base);

    actionBarContainer = findViewById(R.id.rl_actionbar);
    backImgBtn = findViewById(R.id.imgbtn_nav_back);
    optionImgBtn = findViewById(R.id.imgbtn_nav_option);
    titleTextView = findViewById(R.id.tv_nav_title);
    subTitleTextView = findViewById(R.id.tv_nav_sub_title);
    titleLinearLayout = findViewById(R.id.ll_nav_title);
    contentLinearLayout = findViewById(R.id.ll_content);
    tvMidTitle = findViewById(R.id.tv_nav_mid_title);
    base_rl_actionbar_all = findViewById(R.id.base_rl_actionbar_all);
    // Must run after the lookups, because it changes the layout params of base_rl_actionbar_all.
    onStatusBarTransparent();
    backImgBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackClick();
          }
        });

    optionImgBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onOptionClick();
          }
        });

    Intent intent = getIntent();
    Uri data = null;

    if (intent != null) {
      data = intent.getData();
    }

    if (data != null && data.getQueryParameter("isFromPush") != null) {
    }

    // Runs last, so an overriding onCreateActionBar receives a bar whose views have already been
    // found.
    onCreateActionBar(new ActionBar());
  }

  @Override
  public void setContentView(int layoutResID) {
    LayoutInflater inflater = LayoutInflater.from(this);
    // Passing contentLinearLayout as root attaches the inflated layout inside the content area.
    // Calling this before super.onCreate fails because the field is still null.
    inflater.inflate(layoutResID, contentLinearLayout);
  }

  @Override
  public void setContentView(View view) {

    contentLinearLayout.addView(view);
  }

  /**
   * Subclasses can override this to customise the bar. If the override skips this assignment, the
   * actionBar field stays null.
   */
  public void onCreateActionBar(ActionBar actionBar) {
    this.actionBar = actionBar;
  }

  public void onBackClick() {
    finish();
  }

  public void onOptionClick() {}

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {

    // Request code 0xFF (255) bypasses the check. For any other code, if a requested permission is
    // not granted, an alert is shown and the result is not passed to super.
    if (requestCode != 0xFF) {
      if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
        PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        return;
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Inner class, so its methods reach the activity's view fields. It is only usable after onCreate
   * has found those views.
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

    public void setOptionVisible(@SuppressWarnings("SameParameterValue") int visibility) {
      optionImgBtn.setVisibility(visibility);
    }

    public void setTitle(String text) {

      titleTextView.setVisibility(View.VISIBLE);
      titleTextView.setText(text);
    }

    /**
     * Resolves the string resource id and delegates to the String overload, which also makes the
     * title visible.
     */
    public void setTitle(@SuppressWarnings("SameParameterValue") int id) {
      setTitle(getString(id));
    }

    /**
     * Null or empty text hides the subtitle entirely instead of leaving a blank line.
     */
    public void setSubTitle(String text) {
      if (!TextUtils.isEmpty(text)) {
        subTitleTextView.setVisibility(View.VISIBLE);
        subTitleTextView.setText(text);
        subTitleTextView.setTextColor(getResources().getColor(R.color.color_gray_text));
      } else {
        subTitleTextView.setVisibility(View.GONE);
      }
    }

    public void setActionBarVisibility(@SuppressWarnings("SameParameterValue") int visibility) {
      actionBarContainer.setVisibility(visibility);
    }

    /** 设置中间标题文本信息 */
    public void setMiddleTitle(String value) {
      // As with the subtitle, null or empty text hides the middle title.
      if (!TextUtils.isEmpty(value)) {
        tvMidTitle.setVisibility(View.VISIBLE);
        tvMidTitle.setText(value);
      } else {
        tvMidTitle.setVisibility(View.GONE);
      }
    }

    /**
     * Hides the back button, the option button and the standard title group. The option button is
     * made INVISIBLE, so it keeps its space. resId is then inflated into the container. Because a
     * root is given, the returned view is actionBarContainer itself, not the inflated child.
     */
    public View setActionBar(int resId) {

      backImgBtn.setVisibility(View.GONE);
      optionImgBtn.setVisibility(View.INVISIBLE);
      titleLinearLayout.setVisibility(View.GONE);
      return LayoutInflater.from(BaseActivity.this).inflate(resId, actionBarContainer);
    }
  }

  @Override
  protected void onDestroy() {
    RongLog.i(TAG, "onDestroy");
    super.onDestroy();
  }

  /**
   * On API 21 and later, both outcomes of setStatusBar make the status bar transparent and let
   * content draw beneath it. They also push the action bar down by a 38dp top margin so it clears
   * the status bar.
   */
  private void onStatusBarTransparent() {
    if (setStatusBar()) {
      Window window = getWindow();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = getWindow().getDecorView();
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the window draw under the status bar, and
        // LIGHT_STATUS_BAR requests dark status bar icons.
        int option =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // At a density of 3.0, the 38dp margin becomes 114 pixels.
        layoutParams.setMargins(0, px(38), 0, 0);
        base_rl_actionbar_all.setLayoutParams(layoutParams);
      }

    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = getWindow().getDecorView();
        int option =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, px(38), 0, 0);
        base_rl_actionbar_all.setLayoutParams(layoutParams);
      }
    }
  }

  /**
   * Hook for subclasses. The default is false.
   */
  public boolean setStatusBar() {
    return false;
  }

  /**
   * Multiplies by the screen density and rounds to the nearest pixel. For example, 38dp at a
   * density of 2.75 gives 104.5, which rounds to 105.
   */
  private int px(float dp) {
    return Math.round(
        dp * this.getResources().getDisplayMetrics().density);
  }
}

/*
 * Hosts an OAFragment web page under a custom title bar and routes back navigation through the
 * fragment's web view history. initData registers with EventBus, sets the title from the Title
 * extra and passes the content, subAppId and url extras to the fragment; onDestroy unregisters.
 * The back key, the system back action and the back button step back in web history when possible
 * and otherwise close the screen. back_x closes at once, and an EventHtml event also closes the
 * screen.
 */
package com.ixdabex.workstudio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.EventHtml;
import com.ixdabex.workstudio.ui.home.fragment.news.OAFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAViewActivity extends BaseActivity {
    public static  String Title = "Title";

    TextView center_text;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();

        // Must stay paired with the unregister in onDestroy. Because the subscriber is sticky, an
        // EventHtml posted before this point is delivered right away and finishes the activity.
        EventBus.getDefault().register(this);
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);
        String title = getIntent().getStringExtra(Title);

        center_text = findViewById(R.id.text);
        View left_text = findViewById(R.id.back_x);
        left_text.setVisibility(View.VISIBLE);
        left_text.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        if(!TextUtils.isEmpty(title)){
        }
        center_text.setText(title);

        oaFragment = new OAFragment();
        Bundle bundle = new Bundle();
        // The three extras are copied under the same keys so the fragment can read them from its
        // arguments.
        bundle.putString("content", getIntent().getStringExtra("content"));
        bundle.putString("subAppId",getIntent().getStringExtra("subAppId"));
        bundle.putString("url",getIntent().getStringExtra("url"));
        oaFragment.setArguments(bundle);
        setAddFragment(oaFragment);
    }

    OAFragment oaFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackEvent(EventHtml event) {
        finish();
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.titlebar, null);
    }

    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.e("onKeyDown", "3333333333: ");
        // A null web view has no history to walk, so the activity closes.
        if (oaFragment.getWebView().getWebview() == null) {
            finish();
            super.onBackPressed();
            return;
        }

        if (oaFragment.getWebView().getWebview().canGoBack()) {
            oaFragment.getWebView().getWebview().goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 处理返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键

        Log.e("onKeyDown", "00000000000: ");

        // While the fragment's web view is null, any key press finishes the activity and is
        // reported as handled.
        if (oaFragment.getWebView().getWebview() == null) {
            finish();
            return true;
        }

        // Only the back key with available history is consumed here; every other case goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && oaFragment.getWebView().getWebview().canGoBack()) {
            oaFragment.getWebView().getWebview().goBack();
            Log.e("onKeyDown", "111111111111: ");
            return true;
        }

        Log.e("onKeyDown", "2222222222: ");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.text_cancel || v.getId() == R.id.back) {

            if (oaFragment.getWebView().getWebview() != null) {
                if (oaFragment.getWebView().getWebview().canGoBack()) {
                    oaFragment.getWebView().getWebview().goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }else if(v.getId() == R.id.back_x){
            // back_x skips the web history and closes directly.
            finish();
        }
    }
}

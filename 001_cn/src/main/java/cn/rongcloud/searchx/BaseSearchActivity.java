/*
 * Search screen for one searchable module chosen by the subclass. It places a result fragment in
 * the container, hooks the search bar to it, and sends each keyword through the shared
 * SearchManager, which reports results back to that fragment as its search listener. Touches
 * inside the result area and pausing the activity both close the soft keyboard, which is opened
 * half a second after creation. The window is laid out under a transparent status bar, with the
 * action bar moved down by a 38 dp top margin.
 */
package cn.rongcloud.searchx;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contact.R;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.search.SearchBarView;
import cn.rongcloud.util.Utils;

public abstract class BaseSearchActivity extends FragmentActivity implements View.OnClickListener {

    protected ImageView backImageView;
    protected TextView titleTextView;
    protected SearchBarView searchBarView;
    private View container;
    private ModuleSearchResultFragment fragment;
    private SearchableModule searchableModule;
    private SearchManager searchManager;

    private View base_rl_actionbar_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contact_searchx_activity_module_search);
        backImageView = findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        searchBarView = findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);
        titleTextView = findViewById(R.id.search_title);
        base_rl_actionbar_all=findViewById(R.id.base_rl_actionbar_all);

        titleTextView.setVisibility(View.GONE);
        onStatusBarTransparent();

        // The callbacks read fragment, searchableModule and searchManager, which are assigned only
        // further down in onCreate, so they rely on not being called before onCreate has finished.
        SearchBarListener listener = new SearchBarListener() {
            @Override
            public void onSearchStart(String keyword) {
                // Shows the result fragment again in case the clear button hid it, then hands it
                // the keyword before starting the module search.
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                fragment.onSearchStart(keyword);
                searchManager.searchByModule(searchableModule, keyword);
            }

            @Override
            public void onSoftSearchKeyClick(String keyword) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                fragment.onSearchStart(keyword);
                searchManager.searchByModule(searchableModule, keyword);
            }

            @Override
            public void onClearButtonClick() {
                // 隐藏搜索结果
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        };
        searchBarView.setSearchBarListener(listener);

        fragment = new ModuleSearchResultFragment();
        searchableModule = onResolveSearchableModule();
        // The subclass's module must be non-null, since it supplies the hint here and is handed to
        // the fragment.
        searchBarView.getEditText().setHint(searchableModule.getHint(this));
        fragment.setSearchableModule(searchableModule);

        // The singleton is set up with the module before the fragment is registered for its
        // results, and both steps happen before any callback in onCreate can start a search.
        SearchManager.getInstance().setupSearch(getApplicationContext(), searchableModule);
        searchManager = SearchManager.getInstance();
        // 搜索, 结果返回监听
        searchManager.setSearchListener(fragment);
        container = findViewById(R.id.container);
        // The fragment is added rather than replaced, under a fixed tag, and is afterwards only
        // shown or hidden by the search bar callbacks.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "moduleSearchResultFragment").commitAllowingStateLoss();
        // 自动弹起软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that ran onCreate, 500 ms after it was posted.
                showKeyboard();
            }
        }, 500);
    }

    public abstract SearchableModule onResolveSearchableModule();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The keyboard is closed before super.onPause runs.
        Utils.closeKeyBoard(this, getWindow().getDecorView());
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getGlobalVisibleRect gives the container's visible bounds relative to the window,
        // like the event coordinates.
        Rect r = new Rect();
        container.getGlobalVisibleRect(r);
        // Only touches inside the result container close the keyboard. The event is passed to
        // super in every case, so the touch still reaches its view.
        if (r.contains((int) ev.getX(), (int) ev.getY())) {
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // In this class only the back icon is given this listener.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
    /**
     * Subclasses may override this; the base version returns false, so onStatusBarTransparent
     * takes its first branch.
     */
    public boolean setStatusBar(){
        return false;
    }

    protected void showKeyboard() {
        // Focus is requested first so that the keyboard opens for the edit text.
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    /**
     * 设置沉浸式状态栏
     */
    private void onStatusBarTransparent() {
        if(!setStatusBar()){
             // Below Lollipop the window and the action bar are left unchanged.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // Transparent status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                //设置掩盖UI
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                // The fullscreen layout flag lets content extend under the status bar, so a 38 dp
                // top margin moves the action bar down. These params replace the bar's previous
                // ones, with full width and wrapped height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int topDistance = px(38);
                layoutParams.setMargins(0, topDistance, 0, 0);
                base_rl_actionbar_all.setLayoutParams(layoutParams);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // Transparent status bar
                window .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                //设置掩盖UI
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int topDistance = px(38);
                layoutParams.setMargins(0, topDistance, 0, 0);
                base_rl_actionbar_all.setLayoutParams(layoutParams);
            }
        }
    }

    private int px(float dp) {
        Resources r = this.getResources();
        // For example, 38 dp at density 2.75 is 104.5, which rounds to 105 px; at density 2.0 it
        // is exactly 76 px.
        return Math.round(dp * r.getDisplayMetrics().density);
    }
}

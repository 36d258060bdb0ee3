/*
 * Hosts a content fragment and, on demand, a search fragment in the same container, and switches
 * the action bar between a title and a search bar to match. Subclasses supply the layout, the
 * content fragment and the search fragment. Tapping the search icon pushes a new search fragment
 * onto the back stack, and onBackStackChanged then shows the search bar. Text events from the bar
 * reach that fragment through a SearchBarListener. When the activity is recreated, it restores the
 * IM session or sends the user to login before rebuilding the fragments.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.search.SearchBarView;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

import java.util.List;

public abstract class BaseSearchableActivity extends FragmentActivity
        implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, SearchSupportActivity {

    protected ImageView searchImageView;
    private View container;
    /**
     * Id of the view that receives the content fragment; the search fragment and the touch check
     * in dispatchTouchEvent always use R.id.container instead.
     */
    protected int containerViewId = R.id.container;
    protected TextView titleTextView;
    protected SearchBarView searchBarView;
    /**
     * Built by initSearchFragmentListener; updateActionBar detaches it while setting text and then
     * reattaches it.
     */
    private SearchBarListener searchBarListener;
    private FragmentManager fragmentManager;
    /**
     * Null until the search icon is tapped or a fragment tagged "searchFragment" is found on
     * recreation; the listener casts whatever it holds at event time.
     */
    private Fragment searchFragment;
    private View base_rl_actionbar_all;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources follow the language chosen through
        // RongConfigurationManager.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onResolveContentLayout());
        // Only on recreation: if the IM client is not connected, the cached user id decides the
        // path. An empty id starts the login action and finishes; the return skips all view and
        // fragment setup.
        if (savedInstanceState != null) {
            if (!RongIM.getInstance().getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                String token = CacheTask.getInstance().getUserId();
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent();
                    intent.setAction("cn.rongcloud.rce.kit.ui.login.LoginActivity");
                    startActivity(intent);
                    finish();
                    return;
                }
                // A cached id exists, so the session is reconnected with the cached credentials.
                AuthTask.getInstance().loginWithCache();
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleTextView = findViewById(R.id.search_title);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        base_rl_actionbar_all = findViewById(R.id.base_rl_actionbar_all);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        //改变状态栏颜色页面
        onStatusBarTransparent();
        // On recreation the restored content fragment is replaced rather than added, so the
        // container does not end up with two content fragments. A restored search fragment and its
        // back-stack entry are dropped first; a search starts again from the search icon.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(containerViewId, onResolveContentFragment())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.popBackStackImmediate("searchFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .replace(containerViewId, onResolveContentFragment())
                    .commitAllowingStateLoss();
        }
        container = findViewById(R.id.container);
        searchFragment = fragmentManager.findFragmentByTag("searchFragment");
        if (searchFragment != null) {
            initSearchFragmentListener();
        }
        // Starts in title mode with the select-contact title.
        updateActionBar(false, null, null, getString(R.string.rce_select_contact));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int onResolveContentLayout() {
        return R.layout.rce_searchx_searchable_activity_sub_item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchImageView) {
            addSearchFragment();
        } else if (v.getId() == R.id.iv_back) {
            onBackClick();
        }
    }

    /**
     * A missing or hidden search fragment closes the activity. Otherwise a
     * BaseSearchCenterFragment gets the first chance to handle the click; when it returns true
     * nothing more happens. If it is not handled, the top back-stack entry is popped while more
     * than one fragment is attached, else the activity finishes.
     */
    public void onBackClick() {
        if (searchFragment == null) {
            finish();
        } else if (!searchFragment.isVisible()) {
            finish();
        } else if (!(searchFragment instanceof BaseSearchCenterFragment)
                || (searchFragment instanceof BaseSearchCenterFragment
                && !((BaseSearchCenterFragment) searchFragment).onBackClick())) {
            if (fragmentManager.getFragments().size() > 1) {
                fragmentManager.popBackStackImmediate();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks the fragment currently in the container first; an OnBackPressedListener that
        // returns true consumes the press. A false return, or any other fragment type, falls
        // through to the default back handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean onBackPressed = false;
        if (fragment instanceof OnBackPressedListener) {
            OnBackPressedListener backPressedListener = (OnBackPressedListener) fragment;
            onBackPressed = !backPressedListener.onBackPressed();
        } else {
            onBackPressed = true;
        }
        if (onBackPressed) {
            super.onBackPressed();
        }

    }

    @Override
    public void onBackStackChanged() {
        // isSearching checks every attached fragment, so the action bar follows what is actually
        // attached after a push or pop.
        if (isSearching()) {
            // Show search bar　when add search Fragment
            updateActionBar(true, null, ((SearchSupportFragment) searchFragment).searchHint(), null);
        } else {
            // Restore action bar state when current fragment popped out.
            updateActionBar(false, null, null, getString(R.string.rce_select_contact));
        }
    }

    /**
     * In search mode, null or empty text and hint become "". The cursor is placed at the end of
     * the text, and the field gets focus and the keyboard. In title mode, a null or empty title
     * keeps the previous title text.
     */
    @Override
    public void updateActionBar(boolean useSearchBar,
                                String text,
                                String hint,
                                String title) {
        if (useSearchBar) {
            searchBarView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            // The listener is detached so that setting the text below does not fire onSearchStart;
            // it is reattached at the end of this branch.
            searchBarView.setSearchBarListener(null);
            searchBarView.getEditText().setText(text);
            searchBarView.getEditText().setSelection(text.length());
            if (TextUtils.isEmpty(hint)) {
                hint = "";
            }
            searchBarView.getEditText().setHint(hint);
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            showKeyBoard();
            searchBarView.setSearchBarListener(searchBarListener);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
            searchBarView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            // The search icon stays hidden while any search fragment is still attached, even
            // though the bar itself is hidden.
            boolean searching = isSearching();
            searchImageView.setVisibility(searching ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each tap creates a fresh search fragment. Its listener is wired before the commit, and the
     * back-stack name matches the tag that onCreate pops on recreation.
     */
    private void addSearchFragment() {
        searchFragment = onResolveSearchFragment();
        initSearchFragmentListener();
        fragmentManager
                .beginTransaction()
                .add(R.id.container, searchFragment, "searchFragment")
                .addToBackStack("searchFragment")
                .commitAllowingStateLoss();
    }

    private void initSearchFragmentListener() {
        // onSearchStart forwards the text; the soft search key resets and then searches again; the
        // clear button only resets.
        searchBarListener = new SearchBarListener() {

            @Override
            public void onSearchStart(String text) {
                ((SearchSupportFragment) searchFragment).search(text);
            }

            @Override
            public void onSoftSearchKeyClick(String text) {
                ((SearchSupportFragment) searchFragment).resetSearch();
                ((SearchSupportFragment) searchFragment).search(text);
            }

            @Override
            public void onClearButtonClick() {
                ((SearchSupportFragment) searchFragment).resetSearch();
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);
    }

    /**
     * Returns true if any attached fragment implements SearchSupportFragment; a null fragment list
     * counts as not searching.
     */
    private boolean isSearching() {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof SearchSupportFragment) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts dp to pixels, rounded. For example, 38dp at density 2.0 gives 76px.
     */
    private int px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dip * density);
    }

    protected abstract Fragment onResolveContentFragment();

    /**
     * Must return a Fragment that also implements SearchSupportFragment, because the listener and
     * onBackStackChanged cast to that interface.
     */
    protected abstract <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment();

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    /**
     * A touch that lands inside the container's visible bounds takes focus off the search field
     * and hides the keyboard. The event is still passed on normally, so taps on results keep
     * working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect frame = new Rect();
        container.getGlobalVisibleRect(frame);
        if (frame.contains((int) ev.getX(), (int) ev.getY())) {
            searchBarView.getEditText().setFocusable(false);
            // setFocusableInTouchMode(true) makes the field focusable again, so a later tap on it
            // can regain focus after setFocusable(false) dropped it.
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    /**
     * 设置状态栏透明化
     */
    private void onStatusBarTransparent() {
        // On API 21 and above, the window draws a transparent status bar and lays content out
        // behind it, with the light-status-bar flag set. The action bar is then pushed down 38dp
        // so it sits below the status bar.
        if (setStatusBar()) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
                LinearLayout.LayoutParams res = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A top margin only; the action bar keeps full width and wraps its content height.
                res.setMargins(0, px(38f), 0, 0);
                if (base_rl_actionbar_all != null) {
                    base_rl_actionbar_all.setLayoutParams(res);
                }
            }
        } else {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
                LinearLayout.LayoutParams res = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                res.setMargins(0, px(38f), 0, 0);
                if (base_rl_actionbar_all != null) {
                    base_rl_actionbar_all.setLayoutParams(res);
                }
            }
        }
    }

    /**
     * Hook that picks the branch in onStatusBarTransparent; the default is false.
     */
    protected boolean setStatusBar() {
        return false;
    }
}

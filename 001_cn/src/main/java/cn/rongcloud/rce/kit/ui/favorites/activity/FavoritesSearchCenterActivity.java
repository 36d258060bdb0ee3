/*
 * Runs a search over favorites: a search bar sits above a FavoritesSearchCenterFragment in the
 * container view. Pressing the keyboard's search key passes the query to the fragment and stores
 * it in keyword, and the clear button resets the fragment. The fragment writes the query and hint
 * back into the bar through updateActionBar. The keyboard opens 500 ms after creation, and it
 * closes on pause and whenever a touch lands on the results area.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesBaseSearchCenterFragment;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesSearchCenterFragment;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.search.SearchBarListener;
import cn.rongcloud.search.SearchBarView;
import cn.rongcloud.searchx.SearchSupportActivity;

import io.rong.imkit.utils.language.RongConfigurationManager;

/**
 * 搜索页面
 */

public class FavoritesSearchCenterActivity extends FragmentActivity implements View.OnClickListener, SearchSupportActivity {

    protected SearchBarView searchBarView;
    protected ImageView backImageView;
    /**
     * The last query sent from the keyboard; updateActionBar puts it back into the bar when it
     * receives a null query.
     */
    private String keyword = "";
    private SearchBarListener searchBarListener;
    FavoritesBaseSearchCenterFragment fragment;
    private View container;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with RongConfigurationManager's configuration context, so this
        // activity's resources resolve with the configuration it supplies.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_favorites_search);

        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);

        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);
        container = findViewById(R.id.container);

        searchBarListener = new SearchBarListener() {
            @Override
            public void onSearchStart(String s) {
            }

            @Override
            public void onSoftSearchKeyClick(String query) {
                // fragment is created a few lines below, before any user input can arrive, so it
                // is set by the time this runs.
                fragment.search(query);
                Utils.closeKeyBoard(FavoritesSearchCenterActivity.this, searchBarView);
                keyword = query;

            }

            @Override
            public void onClearButtonClick() {
                fragment.resetSearch();
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);
        fragment = new FavoritesSearchCenterFragment();
        // Commits even if the activity state is already saved. The fragment is found again by the
        // tag "favoritesSearchManagerFragment".
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container, fragment, "favoritesSearchManagerFragment")
            .commitAllowingStateLoss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FavoritesSearchCenterActivity.this.showKeyBoard();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.closeKeyBoard(FavoritesSearchCenterActivity.this, getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackClick();
        }
    }

    @Override
    public void updateActionBar(boolean search, String query, String hits, String searchType) {
        searchBarView.setVisibility(View.VISIBLE);
        if (query == null) {
            query = keyword;
        }
        // The listener is detached while the text, hint and selection are replaced and reattached
        // afterwards. This way, no callback the bar raises during the change reaches
        // searchBarListener.
        searchBarView.setSearchBarListener(null);
        searchBarView.getEditText().setText(query);
        if (hits == null) {
            hits = "";
        }
        searchBarView.getEditText().setHint(hits);
        // Puts the cursor after the last character. For example, the query "abc" gets selection 3.
        searchBarView.getEditText().setSelection(query.length());
        searchBarView.getEditText().setFocusable(true);
        searchBarView.getEditText().requestFocus();
        searchBarView.getEditText().setFocusableInTouchMode(true);
        searchBarView.setSearchBarListener(searchBarListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        // A touch inside the container's visible area drops the field's focus and hides the
        // keyboard. The event is still dispatched normally below, so the results area gets the
        // touch too.
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(FavoritesSearchCenterActivity.this, getWindow().getDecorView());
        }

        return super.dispatchTouchEvent(ev);
    }

    private void showKeyBoard(){
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(FavoritesSearchCenterActivity.this, searchBarView.getEditText());
    }
}

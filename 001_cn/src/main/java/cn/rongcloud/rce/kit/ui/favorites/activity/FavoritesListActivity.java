/*
 * Hosts the favorites list fragment and opens the favorites search screen from the action-bar
 * option. The fragment is set up from three intent extras: the single-forward flag, the
 * conversation target id and the conversation type. Missing extras give false, null and 0. The
 * back key goes to the fragment first, and the activity finishes only when the fragment does not
 * handle it.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;

public class FavoritesListActivity extends BaseActivity {

    private FavoritesListFragment favoritesListFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rce_favorites_list_activity);
        initFragment();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // The option slot shows a search icon, and onOptionClick answers it by opening the search
        // screen.
        this.actionBar.setOptionDrawable(ContextCompat.getDrawable(this, R.drawable.rc_search_icon));
        actionBar.setTitle(R.string.rce_favorites);
    }

    private void initFragment() {
        // Missing extras fall back to false, null and 0 before being passed to the fragment.
        favoritesListFragment = FavoritesListFragment.newInstance(getIntent().getBooleanExtra("support_single_forward", false),
                getIntent().getStringExtra("conversation_target_id"),
                getIntent().getIntExtra("conversation_type", 0));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.favorites_list_container, favoritesListFragment, "favoritesListFragment").commitAllowingStateLoss();
    }

    @Override
    public void onOptionClick() {
        startActivity(new Intent(this, FavoritesSearchCenterActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The activity finishes only when the fragment reports false from onBackPressed; a
            // true return leaves the screen open.
            if (favoritesListFragment != null && !favoritesListFragment.onBackPressed()) {
                finish();
            }
        }
        // Every key, back included, returns false here, so this method never reports a key as
        // consumed.
        return false;
    }
}

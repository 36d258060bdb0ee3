/*
 * Hosts the detail fragment for one favorite and sends the action-bar options to it: option 0
 * calls the fragment's forward handler and option 1 its delete handler. The activity is registered
 * with EventBus from onCreate to onDestroy. It finishes when a single-delete event arrives whose
 * uid equals the uid of the favorite it shows, so a delete made from any screen closes it.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.os.Bundle;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesDetailFragment;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesDetailActivity extends BaseActivity {

    private UIFavoritesInfo uiFavoritesInfo;
    private FavoritesDetailFragment fragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rce_favorites_activity_detail);
        EventBus.getDefault().register(this);
        uiFavoritesInfo = getIntent().getParcelableExtra("item_data");
        // The tag lookup comes first so that, after recreation, the fragment restored by the
        // fragment manager is reused and no second copy is added.
        fragment = (FavoritesDetailFragment) getSupportFragmentManager().findFragmentByTag("favoritesDetailFragment");
        if (fragment == null) {
        fragment = FavoritesDetailFragment.newInstance(uiFavoritesInfo);
        // commitAllowingStateLoss does not throw if the state was already saved, but the add may
        // then be lost.
        getSupportFragmentManager().beginTransaction()
                        .add(R.id.favorites_detail_container, fragment, "favoritesDetailFragment")
                        .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Kept in the inherited field so the base class can use the bar later.
        this.actionBar = actionBar;
        actionBar.setTitle(R.string.rce_favorites);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to this finished activity and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOptionClick() {
        String[] titles = new String[]{getResources().getString(R.string.rce_transfer_picture),
                getResources().getString(R.string.rce_remove)};
        OptionsPopupDialog.newInstance(this, titles).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // fragment is set in onCreate, either by the tag lookup or as a new instance,
                    // so both branches can call it directly.
                    fragment.onFavoritesForward();
                } else if (which == 1) {
                    fragment.onFavoritesDelete();
                }
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        // Only a matching uid closes this screen; deletions of other favorites are ignored.
        if (uiFavoritesInfo.getFavoritesInfo().getUid().equals(event.getUid())) finish();
    }
}

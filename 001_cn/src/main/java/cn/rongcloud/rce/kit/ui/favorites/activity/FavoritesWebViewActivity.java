/*
 * Shows a favorited web link in RongWebviewActivity and adds a menu under the title bar's right
 * icon. The menu's first option opens ForwardActivity for the stored message as a single forward.
 * The second option deletes the favorite by its uid. A successful delete shows a toast, posts a
 * FavoritesSingleDeleteEvent on the default EventBus, and closes the page. Page titles arrive
 * through onTitleReceived and become the title bar text.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import io.rong.imkit.activity.RongWebviewActivity;
import io.rong.imkit.widget.TitleBar;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏的Web
 */
public class FavoritesWebViewActivity extends RongWebviewActivity implements RongWebviewActivity.OnTitleReceivedListener {

    private TitleBar titleBar;
    /**
     * Read from the "item_data" extra. Both menu actions dereference it, so it must be present.
     */
    private UIFavoritesInfo uiFavoritesInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiFavoritesInfo = getIntent().getParcelableExtra("item_data");
        titleBar = (TitleBar) findViewById(R.id.rc_title_bar);
        titleBar.setOnRightIconClickListener(view -> showDialog());
        titleBar.setOnBackClickListener(() -> this.finish());
        titleBar.setRightVisible(true);
    }

    public void showDialog() {
        OptionsPopupDialog.newInstance(FavoritesWebViewActivity.this, new String[]{
            getResources().getString(R.string.rce_transfer_picture),
            getResources().getString(R.string.rce_remove)
        }).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // which follows the array order: 0 is the forward option, which is labelled with
                // the rce_transfer_picture string, and 1 is remove.
                if (which == 0) {
                    Intent intent = new Intent(FavoritesWebViewActivity.this, ForwardActivity.class);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true); //单条转发
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE,uiFavoritesInfo.getMessage());
                    startActivity(intent);
                } else if (which == 1) {
                    // Only the success callback is overridden, so a failed delete leaves the page
                    // open with nothing shown here.
                    FavoritesTask.getInstance().deleteSingleFavorite(uiFavoritesInfo.getFavoritesInfo().getUid(),
                        new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                Toast.makeText(FavoritesWebViewActivity.this, R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                                // The event carries the deleted uid, so any subscriber to the
                                // default EventBus can drop that single entry.
                                EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(uiFavoritesInfo.getFavoritesInfo().getUid()));
                                FavoritesWebViewActivity.this.finish();
                            }
                        });
                }
            }
        }).show();
    }

    @Override
    public void onTitleReceived(String title) {
        titleBar.setTitle(title);
    }
}

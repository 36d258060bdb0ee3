/*
 * Adds a favorites menu to the location preview screen. The favorite arrives as the parcelable
 * "item_data" extra, and the title bar's right icon opens a two-option dialog. One option hands
 * the stored message to the forward screen and the other deletes the favorite. A successful delete
 * shows a toast, posts a single-delete event with the favorite's uid so open screens can react,
 * and closes this one.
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

import io.rong.imkit.widget.TitleBar;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.location.AMapPreviewActivity;

import org.greenrobot.eventbus.EventBus;

public class FavoritesAMapPreviewActivity extends AMapPreviewActivity {

    private TitleBar titleBar;
    private UIFavoritesInfo uiFavoritesInfo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read after super.onCreate; showDialog dereferences this object with no null check, so a
        // caller has to supply the item_data extra.
        uiFavoritesInfo = getIntent().getParcelableExtra("item_data");
        // The title bar is looked up in the layout that the parent class sets during
        // super.onCreate, so this lookup has to follow that call.
        titleBar = findViewById(R.id.rc_title_bar);
        titleBar.setRightVisible(true);
        titleBar.setRightIconDrawableVisibility(true);
        // The right icon is made visible first because it is this screen's only way into the
        // forward and delete options.
        titleBar.setOnRightIconClickListener(v -> showDialog());
        titleBar.setOnBackClickListener(() -> finish());
    }

    public void showDialog() {
        String[] titles = new String[]{getResources().getString(R.string.rce_transfer_picture),
                getResources().getString(R.string.rce_remove)};
        OptionsPopupDialog.newInstance(this, titles)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // Indices follow the titles array: 0 forwards and 1 deletes; any other
                        // index does nothing.
                        if (which == 0) {
                            Intent intent = new Intent(FavoritesAMapPreviewActivity.this, ForwardActivity.class);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, uiFavoritesInfo.getMessage());
                            startActivity(intent);
                        } else if (which == 1) {
                            // Only the success callback is overridden here; the toast, the event
                            // and finish all happen inside it.
                            FavoritesTask.getInstance().deleteSingleFavorite(uiFavoritesInfo.getFavoritesInfo().getUid(), new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    Toast.makeText(FavoritesAMapPreviewActivity.this, R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                                    // Posted before finish so that subscribers comparing this uid
                                    // with their own, such as the detail screen, can close as
                                    // well.
                                    EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(uiFavoritesInfo.getFavoritesInfo().getUid()));
                                    finish();
                                }
                            });
                        }
                    }
                }).show();
    }
}

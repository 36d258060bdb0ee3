/*
 * Deletes the favorites checked in a FavoritesListFragment as one batch call to FavoritesTask. On
 * success it broadcasts the deleted uids over EventBus and shows a confirmation toast.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.model.UiMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoritesDeleteClickAction implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_select_multi_delete);
    }

    @Override
    public void onClick(final Fragment curFragment) {
        // The cast assumes the action is only attached to a FavoritesListFragment.
        FavoritesListFragment favoritesListFragment = (FavoritesListFragment) curFragment;
        List<UIFavoritesInfo> checkedFavorites = favoritesListFragment.getCheckedFavorites();
        // Declared final so the callback can post exactly the uids that were sent for deletion.
        final List<String> ids = new ArrayList<>();
        for (int i = 0; i < checkedFavorites.size(); i++) {
            ids.add(checkedFavorites.get(i).getFavoritesInfo().getUid());
        }
        FavoritesTask.getInstance().deleteBatchFavorite(ids, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // Subscribers receive the same uid list that was passed to deleteBatchFavorite. An
                // empty checked list still goes through the call and produces an empty list here.
                EventBus.getDefault().post(new FavoritesEvent.FavoritesBatchDeleteEvent(ids));
                Toast.makeText(curFragment.getActivity(),R.string.rce_delete_success,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        // Answers false for every message.
        return false;
    }
}

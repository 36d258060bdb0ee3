/*
 * Base for every favorites detail provider here, typed to UIFavoritesInfo. Subclasses supply view
 * creation, binding and click handling. This class adds shared forward and delete actions, plus a
 * no-op stopAudioPlay hook that the voice provider overrides.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import org.greenrobot.eventbus.EventBus;

public abstract class SimpleFavoritesDetailProvider implements IFavoritesDetailProvider<UIFavoritesInfo> {

    /**
     * Opens ForwardActivity in single-forward mode with the favorited message.
     */
    public void onItemForwardClick(View view, UIFavoritesInfo data){
        Intent intent = new Intent(view.getContext(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, data.getMessage());
        view.getContext().startActivity(intent);
    }

    /**
     * Deletes the favorite by its uid through FavoritesTask. Only the success callback is handled:
     * it shows a toast and posts a FavoritesSingleDeleteEvent with the same uid on the default
     * EventBus, so subscribers can remove the item.
     */
    public void onItemDeleteClick(final View view, final UIFavoritesInfo data){
        FavoritesTask.getInstance().deleteSingleFavorite(data.getFavoritesInfo().getUid(),
                new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        Toast.makeText(view.getContext(), R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(data.getFavoritesInfo().getUid()));
                    }
                });
    }

    @Override
    public abstract void bindView(View view, UIFavoritesInfo data);

    @Override
    public abstract View newView(Context context, ViewGroup viewGroup);

    @Override
    public abstract void onItemClick(View view, UIFavoritesInfo data);

    @Override
    public abstract void onItemLongClick(View view, UIFavoritesInfo data);

    /**
     * Does nothing by default, so providers without audio can be told to stop without any effect.
     */
    public void stopAudioPlay(UIFavoritesInfo data){

    }

}

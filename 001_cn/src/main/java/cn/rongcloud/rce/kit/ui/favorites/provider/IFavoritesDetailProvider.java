/*
 * Contract for showing one favorited item of type T: create its view, fill it with data, and react
 * to taps and long presses.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IFavoritesDetailProvider<T> {

    View newView(Context context, ViewGroup viewGroup);

    void bindView(View view, T data);

    void onItemClick(View view, T data);

    void onItemLongClick(View view, T data);

}

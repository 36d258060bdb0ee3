/*
 * Shows a favorited GIF message in the favorites detail view by loading its remote URI with Glide
 * into the shared image layout; taps and long presses do nothing.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import com.bumptech.glide.Glide;

import io.rong.message.GIFMessage;

public class GifImageMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

  /**
   * The context is not kept, because Glide takes its context from the target view.
   */
  public GifImageMessageFavoritesProvider(Context context) {

  }

  @Override public View newView(Context context, ViewGroup viewGroup) {
    // The layout is inflated without a parent, so the layout params declared on the root of the
    // layout file are not applied.
    View view = LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_image_message, null);
    return view;
  }

  @Override public void bindView(View view, UIFavoritesInfo data) {
    ImageView rce_image = view.findViewById(R.id.rce_image);

    GIFMessage gifMessage = (GIFMessage)data.getMessage().getContent();
    loadImage(rce_image, gifMessage.getRemoteUri());

  }

  private void loadImage(ImageView iv_image, Uri imageUri){
    Glide.with(iv_image.getContext()).load(imageUri).into(iv_image);
  }

  @Override public void onItemClick(View view, UIFavoritesInfo data) {

  }

  @Override public void onItemLongClick(View view, UIFavoritesInfo data) {

  }
}

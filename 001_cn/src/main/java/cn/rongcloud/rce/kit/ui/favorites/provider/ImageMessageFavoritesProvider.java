/*
 * Shows a favorited image message. bindView loads the image's remote URI through GlideManager into
 * the detail layout, and a tap opens FavoritesPicturePagerActivity with the whole message. The
 * context passed to the constructor is not stored.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesPicturePagerActivity;

import io.rong.message.ImageMessage;

public class ImageMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

  public ImageMessageFavoritesProvider(Context context) {

  }

  @Override public View newView(Context context, ViewGroup viewGroup) {
    View view = LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_image_message, null);
    return view;
  }

  @Override public void bindView(View view, UIFavoritesInfo data) {
    ImageView rce_image = view.findViewById(R.id.rce_image);

    ImageMessage imageMessage = (ImageMessage)data.getMessage().getContent();
    // Only the remote URI is used, so a locally stored copy of the image is not read here.
    loadImage(rce_image, imageMessage.getRemoteUri());

  }

  @Override public void onItemClick(View view, UIFavoritesInfo data) {
      ImageMessage imageMessage = (ImageMessage)data.getMessage().getContent();
      if(imageMessage != null) {
          Intent intent = new Intent(view.getContext(), FavoritesPicturePagerActivity.class);
          // The full Message, not just its content, is passed as the extra, so the pager gets the
          // message's metadata as well as the image.
          intent.putExtra("message", data.getMessage());

          view.getContext().startActivity(intent);
      }
  }

  private void loadImage(ImageView iv_image, Uri imageUri){
    // imageUri must be non-null, since its string form is what GlideLoadInfo receives.
    GlideManager.getInstance().loadImgBase(new GlideLoadInfo(imageUri.toString()), iv_image, 0, 0, null);
  }

  @Override public void onItemLongClick(View view, UIFavoritesInfo data) {

  }
}

/*
 * Shows an image favorite: decodes the stored content into an ImageMessage, keeps the full message
 * on the item, and shows either a grey placeholder or the thumbnail.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageFavoritesViewHolder extends BaseFeedViewHolder {
    private FavAsyncImageView imageView;
    public ImageFavoritesViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        imageView=(FavAsyncImageView)itemView.findViewById(R.id.rc_img);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        Message message = renderMessage(uiFavoritesInfo);
        ImageMessage msgContent = (ImageMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message, uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(msgContent);
        uiFavoritesInfo.setMessage(message);
        // Only the media URL decides whether the placeholder appears; the thumbnail URI then goes
        // through the same check and the URL it returns is what the view loads.
        NetIsolationUtil.IsolationResult mediaUrlResult = NetIsolationUtil.isIMIsolationDetection(msgContent.getMediaUrl().toString());
        if (mediaUrlResult.isIntercept()){
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(),R.drawable.rce_fg_grey_isolation));
        }else {
            NetIsolationUtil.IsolationResult uriResult = NetIsolationUtil.isIMIsolationDetection(msgContent.getThumUri().toString());
            imageView.setResource(Uri.parse(uriResult.getUrl()));
        }
    }

}

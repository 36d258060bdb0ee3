/*
 * Shows a GIF favorite: decodes the stored content into a GIFMessage, keeps the full message on
 * the item, and loads the animation from its media URL with Glide unless the isolation check
 * intercepts it.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

public class GifImageFavoritesViewHolder extends BaseFeedViewHolder {
    private FavAsyncImageView imageView;
    public GifImageFavoritesViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        imageView=(FavAsyncImageView) itemView.findViewById(R.id.rc_img);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        Message message = renderMessage(uiFavoritesInfo);
        GIFMessage msgContent = (GIFMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message, uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(msgContent);
        uiFavoritesInfo.setMessage(message);
        // An intercepted media URL shows a grey placeholder; otherwise Glide loads the URL the
        // check returns rather than the raw string. Unlike the image row, the GIF row loads the
        // media URL, not a thumbnail.
        NetIsolationUtil.IsolationResult mediaUrlResult = NetIsolationUtil.isIMIsolationDetection(msgContent.getMediaUrl().toString());
        //gif显示mediaUrl
        if (mediaUrlResult.isIntercept()){
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(),R.drawable.rce_fg_grey_isolation));
        }else {
            Glide.with(imageView.getContext()).load(mediaUrlResult.getUrl()).into(imageView);
        }
    }
}

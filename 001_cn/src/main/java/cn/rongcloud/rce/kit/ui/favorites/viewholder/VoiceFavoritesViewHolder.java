/*
 * Shows a favorited voice message. update decodes the stored content into a voice message,
 * attaches it to the item and shows only its duration, formatted through a string resource.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * 收藏语音的ViewHolder
 *
 */
public class VoiceFavoritesViewHolder extends BaseFeedViewHolder {


    private TextView textView;

    public VoiceFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);

        textView = itemView.findViewById(R.id.favorites_item_voice_time);
    }

    @Override
    public void update(UIFavoritesInfo favoritesInfo) {
        super.update(favoritesInfo);

        Message message = renderMessage(favoritesInfo);
        // As in the other favorites holders, the cast relies on the favorite's type decoding to a
        // voice message.
        VoiceMessage messageContent = (VoiceMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                message, favoritesInfo.getFavoritesInfo().getType(),
                favoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());

        message.setContent(messageContent);
        favoritesInfo.setMessage(message);
        // The duration is passed raw to the localized format string, so the resource's placeholder
        // decides its unit and layout. String.format uses the default locale.
        textView.setText(String.format(getContext().getString(R.string.rce_favorites_voice_time), messageContent.getDuration()));
    }

}

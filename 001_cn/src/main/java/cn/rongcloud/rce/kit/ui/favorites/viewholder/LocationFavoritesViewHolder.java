/*
 * Shows a location favorite: decodes the stored content into a LocationMessage, keeps the message
 * on the item and shows its POI text.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

public class LocationFavoritesViewHolder extends BaseFeedViewHolder {
    private StyledTextView textView;
    public LocationFavoritesViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        textView=itemView.findViewById(R.id.rce_favorites_item_nearby_name);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        // Replaces the message without content that super.update stored; the cast needs the
        // favorite type to decode to a LocationMessage.
        Message message = renderMessage(uiFavoritesInfo);
        LocationMessage msgContent = (LocationMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message, uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(msgContent);
        uiFavoritesInfo.setMessage(message);
        textView.setText(msgContent.getPoi());
    }
}

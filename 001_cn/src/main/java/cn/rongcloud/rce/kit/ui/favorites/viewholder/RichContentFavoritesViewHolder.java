/*
 * Shows a favorited rich-content item. update asks the base holder for a message shell, decodes
 * the stored content string into a rich-content message and attaches it to both the message and
 * the list item, then loads the item's image and sets its title.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/**
 * 收藏富文本的ViewHolder
 *
 */
public class RichContentFavoritesViewHolder extends BaseFeedViewHolder {

    private ImageView img;
    private StyledTextView title;

    public RichContentFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        img = itemView.findViewById(R.id.rce_favorites_rich_content_img);
        title = itemView.findViewById(R.id.rce_favorites_rich_content_title);
    }

    @Override
    public void update(UIFavoritesInfo favoritesInfo) {
        super.update(favoritesInfo);

        Message message = renderMessage(favoritesInfo);
        // The content string is turned into bytes with the platform default charset and decoded by
        // the favorite's type. If that type does not produce a rich-content message, the cast
        // throws a ClassCastException.
        RichContentMessage messageContent = (RichContentMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                message, favoritesInfo.getFavoritesInfo().getType(),
                favoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(messageContent);
        // The rebuilt message is kept on the item, so code holding the item after binding can read
        // the decoded message.
        favoritesInfo.setMessage(message);
        RceGlideManager.getInstance().loadPortrait(messageContent.getImgUrl(),img);
        title.setText(messageContent.getTitle());
    }

}

/*
 * Shows a favorited text message. update decodes the stored content into a text message, attaches
 * it to the item and shows its text after passing it through the emoji helper.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 收藏文本消息的ViewHolder
 *
 */
public class TextFavoritesViewHolder extends BaseFeedViewHolder {

    private StyledTextView textView;

    public TextFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        textView = itemView.findViewById(R.id.favorites_item_text_content);
    }

    @Override
    public void update(UIFavoritesInfo favoritesInfo) {
        super.update(favoritesInfo);
        Message message = renderMessage(favoritesInfo);
        // Decoding uses the favorite's type and the content string's default-charset bytes. A type
        // that does not yield a text message makes the cast throw.
        TextMessage textMessage = (TextMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                message, favoritesInfo.getFavoritesInfo().getType(),
                favoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(textMessage);
        favoritesInfo.setMessage(message);
        // The ensured text is set as SPANNABLE so the view keeps any spans it carries.
        textView.setText(AndroidEmoji.ensure(textMessage.getContent()), TextView.BufferType.SPANNABLE);
    }

}

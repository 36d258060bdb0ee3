/*
 * Search module for favorited text messages. It requests only RC:TxtMsg, uses one item layout, and
 * binds each hit by decoding the stored bytes into a TextMessage, attaching it to the item, and
 * showing its content. The content is styled at the keyword match when highlighting is on and a
 * match exists. Otherwise it passes through AndroidEmoji.ensure and is set as spannable text.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class TextMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_text_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_text_category_hint);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new TextFavoritesSearchViewHolder(context, view);
    }

    /**
     * Shows the message text in a StyledTextView so the matched span can be styled.
     */
    class TextFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private StyledTextView textView;

        public TextFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            textView = (StyledTextView) view.findViewById(R.id.favorites_item_text_content);
        }

        @Override
        public void update(UIFavoritesInfo uiFavoritesInfo) {
            super.update(uiFavoritesInfo);
            Message message = renderMessage(uiFavoritesInfo);
            // The cast relies on the favorite's type being RC:TxtMsg; any other decoded content
            // class raises ClassCastException.
            TextMessage msg = (TextMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                    message, uiFavoritesInfo.getFavoritesInfo().getType(),
                    uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(msg);
            uiFavoritesInfo.setMessage(message);

            // range is computed here even when highlighting is off, so it is refreshed on every
            // bind. A null value means the keyword does not occur in the content.
            range = SearchUtils.rangeOfKeyword(msg.getContent(), keyword);
            if (isKeyWordBrightDisplay) {
                if (range != null) {
                    // The highlighted path passes the raw content without AndroidEmoji.ensure, and
                    // its end bound is one past range.getEnd().
                    textView.setTextAndStyle(msg.getContent(), range.getStart(), range.getEnd() + 1);
                } else {
                    // With no match, emoji are processed first and SPANNABLE stores the text as a
                    // Spannable so spans can be kept.
                    textView.setText(AndroidEmoji.ensure(msg.getContent()), TextView.BufferType.SPANNABLE);
                }
            } else {
                textView.setText(AndroidEmoji.ensure(msg.getContent()), TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public List<String> getSearchType() {
        // Cleared first, so the shared list holds only RC:TxtMsg no matter how often this is
        // called.
        typesList.clear();
        typesList.add("RC:TxtMsg");
        return typesList;
    }

    @Override
    public int getItemViewType(UIFavoritesInfo item, int position) {
        return R.layout.rce_favorites_item_text;
    }

    /**
     * The overrides below return a fixed null or 0, or are empty, so this module keeps no search
     * word, count or offset of its own.
     */
    @Override
    public String getSearchWord() {
        return null;
    }

    @Override
    public int getTotalSearchResultCount(List list) {
        return 0;
    }

    @Override
    public int getPageOffset() {
        return 0;
    }

    @Override
    public void setAttachTag(long tag) {
    }

    @Override
    public void changeOffset() {
    }

    @Override
    public void resetOffset() {
    }

    @Override
    public int getItemCount(List list) {
        return 0;
    }
}

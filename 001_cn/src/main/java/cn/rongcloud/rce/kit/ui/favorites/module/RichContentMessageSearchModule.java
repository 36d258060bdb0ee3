/*
 * Search module for favorited rich-content (image-and-text) messages. It asks the search for the
 * single type RC:ImgTextMsg and lays out every hit with one item layout. Each hit is bound through
 * an inner view holder. The holder decodes the stored content back into a RichContentMessage,
 * attaches it to the item, and then shows its image and its title. The keyword in the title is
 * styled when highlighting is on and the keyword occurs there.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.List;

public class RichContentMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_hyperlink_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_hyperlink_category_hint);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new RichContentFavoritesSearchViewHolder(context, view);
    }

    /**
     * Holds the image and title views of one result row. keyword, range and isKeyWordBrightDisplay
     * are not declared in this file; update reads them, and it also writes range.
     */
    class RichContentFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private ImageView img;
        private StyledTextView title;

        public RichContentFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            img = (ImageView) view.findViewById(R.id.rce_favorites_rich_content_img);
            title = (StyledTextView) view.findViewById(R.id.rce_favorites_rich_content_title);
        }

        @Override
        public void update(UIFavoritesInfo uiFavoritesInfo) {
            super.update(uiFavoritesInfo);
            // The Message shell is built first so the decoded content can be set on it and stored
            // on the item through setMessage.
            Message message = renderMessage(uiFavoritesInfo);
            // The favorite's content string is turned into bytes and decoded for its recorded
            // type. The cast assumes that type is RC:ImgTextMsg, the one type getSearchType asks
            // for, and throws ClassCastException for any other content class.
            RichContentMessage msg = (RichContentMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message,
                    uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(msg);
            uiFavoritesInfo.setMessage(message);

            // The image URL goes to the shared Glide manager's portrait loader, which fills the
            // row's ImageView.
            RceGlideManager.getInstance().loadPortrait(msg.getImgUrl(), img);
            if (isKeyWordBrightDisplay) {
                // range is recomputed only on a highlighted bind. A null result means the keyword
                // was not found, and the title is then set unstyled.
                range = SearchUtils.rangeOfKeyword(msg.getTitle(), keyword);
                if (range != null) {
                    // The style end is passed as range.getEnd() + 1, one past the index the range
                    // reports.
                    title.setTextAndStyle(msg.getTitle(), range.getStart(), range.getEnd() + 1);
                } else {
                    title.setText(msg.getTitle());
                }
            } else {
                title.setText(msg.getTitle());
            }
        }
    }

    @Override
    public List<String> getSearchType() {
        // The shared typesList is cleared before adding, so repeated calls return the same list
        // holding one entry instead of letting it grow.
        typesList.clear();
        typesList.add("RC:ImgTextMsg");
        return typesList;
    }

    @Override
    public int getItemViewType(UIFavoritesInfo item, int position) {
        return R.layout.rce_favorites_item_rich_content;
    }

    /**
     * The remaining overrides return a fixed null or 0, or do nothing, so this module holds no
     * search word, count, page offset or attach tag of its own.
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

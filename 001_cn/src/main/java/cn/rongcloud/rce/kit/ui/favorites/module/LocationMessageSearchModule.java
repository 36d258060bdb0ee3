/*
 * Provides the location category of the favorites search: it asks only for RC:LBSMsg favorites and
 * shows each result's place name with the location layout. As in the file module, its holder
 * decodes content bytes into a LocationMessage on each bind and stores it on the result for click
 * handling. The paging, count and search-word methods are inert.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

import java.util.List;

public class LocationMessageSearchModule extends FavoritesSimpleSearchModule {
    @Override public String getHint(Context context) {
        return context.getString(R.string.rce_search_location_category_hint);
    }

    @Override public int getItemViewType(UIFavoritesInfo searchResult,
            int position) {
        return R.layout.rce_favorites_item_location;
    }

    @Override public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_location_category);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new LocationFavoritesSearchViewHolder(context, view);
    }

    /**
     * Clears and then refills the inherited list, so each search receives exactly one type.
     */
    @Override public List<String> getSearchType() {
        typesList.clear();
        typesList.add("RC:LBSMsg");
        return typesList;
    }

    @Override public void changeOffset() {

    }

    @Override public int getItemCount(List searchResults) {
        return 0;
    }

    @Override public int getPageOffset() {
        return 0;
    }

    @Override public String getSearchWord() {
        return null;
    }

    @Override public int getTotalSearchResultCount(List searchResults) {
        return 0;
    }

    @Override public void resetOffset() {

    }

    /**
     * Ignored, so getAttachTag keeps returning the value taken from the manager in onInit.
     */
    @Override public void setAttachTag(long attachTag) {

    }

    class LocationFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private StyledTextView textView;

        public LocationFavoritesSearchViewHolder(Context context,
                View itemView) {
            super(context, itemView);
            this.textView =
                    (StyledTextView) itemView.findViewById(R.id.rce_favorites_item_nearby_name);
        }

        /**
         * The POI string is the only field shown. Highlighting passes the range end plus one: a
         * match reported as 0..3 in Park Plaza is styled from 0 to 4.
         */
        @Override public void update(UIFavoritesInfo searchResult) {
            super.update(searchResult);
            Message message = renderMessage(searchResult);
            // The favorite's stored content string is decoded into a LocationMessage. It replaces
            // the message content, so that onItemClick can send the item to the location page.
            LocationMessage locationMessage =
                    (LocationMessage) FavoritesUtils.renderByteToMessageContent(
                            getContext(), message,
                            searchResult.getFavoritesInfo().getType(),
                            searchResult.getFavoritesInfo()
                                    .getFavoritesContentInfo()
                                    .getContent().getBytes());
            message.setContent(locationMessage);
            searchResult.setMessage(message);
            if (isKeyWordBrightDisplay) {
                range = SearchUtils.rangeOfKeyword(
                        locationMessage.getPoi(), keyword);
                if (range != null) {
                    textView.setTextAndStyle(locationMessage.getPoi(),
                            range.getStart(), range.getEnd() + 1);
                } else {
                    textView.setText(locationMessage.getPoi());
                }
            } else {
                textView.setText(locationMessage.getPoi());
            }
        }
    }
}

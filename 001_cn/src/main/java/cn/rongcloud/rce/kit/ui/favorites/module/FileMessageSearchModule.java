/*
 * Provides the file category of the favorites search: it asks only for favorites typed RC:FileMsg
 * and shows each with the file layout. Each time it is bound, the view holder decodes the stored
 * content bytes into a FileMessage and saves it on the result, which the base class's click
 * handling then reads. The paging, count and search-word methods return zero, null or nothing, and
 * setAttachTag is ignored, so the attach tag stays the one taken in onInit.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.List;

public class FileMessageSearchModule extends FavoritesSimpleSearchModule {
    @Override public String getHint(Context context) {
        return context.getString(R.string.rce_search_file_category_hint);
    }

    @Override public int getItemViewType(UIFavoritesInfo searchResult,
            int position) {
        return R.layout.rce_favorites_item_file;
    }

    @Override public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_file_category);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new FileFavoritesSearchViewHolder(context, view);
    }

    /**
     * Clears and then refills the inherited list, so repeated calls never build up duplicate
     * types.
     */
    @Override public List<String> getSearchType() {
        typesList.clear();
        typesList.add("RC:FileMsg");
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

    @Override public void setAttachTag(long attachTag) {

    }

    class FileFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private FavAsyncImageView fileTypeImage;
        private StyledTextView fileName;
        private TextView fileSize;

        public FileFavoritesSearchViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.fileTypeImage = (FavAsyncImageView) itemView.findViewById(
                    R.id.rce_favorites_item_file_type);
            this.fileName =
                    (StyledTextView) itemView.findViewById(R.id.rce_favorites_item_file_name);
            this.fileSize =
                    (TextView) itemView.findViewById(R.id.rce_favorites_item_file_size);
        }

        /**
         * The favorite's content string is turned into bytes and decoded into a FileMessage. That
         * message replaces the content of the message renderMessage returns, and the result then
         * carries the message for onItemClick.
         */
        @Override public void update(UIFavoritesInfo searchResult) {
            super.update(searchResult);

            Message message = renderMessage(searchResult);
            FileMessage fileMessage = (FileMessage) FavoritesUtils
                    .renderByteToMessageContent(getContext(), message,
                            searchResult.getFavoritesInfo().getType(),
                            searchResult.getFavoritesInfo()
                                    .getFavoritesContentInfo().getContent()
                                    .getBytes());
            message.setContent(fileMessage);
            searchResult.setMessage(message);
            // The icon is chosen from the file name, and the size text is formatted from the
            // message's byte count.
            fileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(
                    MultiDexApp.getContext(), fileMessage.getName()));
            long fileSize = fileMessage.getSize();
            this.fileSize.setText(FileTypeUtils.formatFileSize(fileSize));
            // Highlighting uses the inherited keyword and flag, and passes the range end plus one:
            // a match reported as 2..4 in mydoc.pdf is styled from 2 to 5. With no match, or with
            // highlighting off, the plain name is shown.
            if (isKeyWordBrightDisplay) {
                range = SearchUtils.rangeOfKeyword(
                        fileMessage.getName(), keyword);
                if (range != null) {
                    fileName.setTextAndStyle(fileMessage.getName(),
                            range.getStart(), range.getEnd() + 1);
                } else {
                    fileName.setText(fileMessage.getName());
                }
            } else {
                fileName.setText(fileMessage.getName());
            }
        }
    }
}

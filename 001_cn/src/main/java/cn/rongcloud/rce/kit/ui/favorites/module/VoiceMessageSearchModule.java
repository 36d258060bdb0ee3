/*
 * Search module for favorited voice messages. It requests only RC:VcMsg and uses a single item
 * layout. Each hit is bound by decoding the stored content bytes into a VoiceMessage, attaching it
 * to the item, and showing its duration. No keyword highlighting is done, because the row shows
 * only the time.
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

import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.util.List;

public class VoiceMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_voice_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_voice_category_hint);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new VoiceFavoritesSearchViewHolder(context, view);
    }

    /**
     * Holds only the duration TextView of one voice row.
     */
    class VoiceFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private TextView textView;

        public VoiceFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            textView = (TextView) view.findViewById(R.id.favorites_item_voice_time);
        }

        @Override
        public void update(UIFavoritesInfo uiFavoritesInfo) {
            super.update(uiFavoritesInfo);
            Message message = renderMessage(uiFavoritesInfo);
            // The stored content string is turned into bytes with String.getBytes, which uses the
            // platform default charset, and decoded for the favorite's type. The cast assumes
            // RC:VcMsg.
            VoiceMessage msg = (VoiceMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                    message, uiFavoritesInfo.getFavoritesInfo().getType(),
                    uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(msg);
            uiFavoritesInfo.setMessage(message);

            // The duration is inserted into the rce_favorites_voice_time format string.
            // String.format uses the default locale and throws if the resource's specifier does
            // not accept an int.
            textView.setText(String.format(getContext().getString(R.string.rce_favorites_voice_time), msg.getDuration()));
        }
    }

    @Override
    public List<String> getSearchType() {
        // Cleared before adding, so repeated calls do not pile up duplicate entries in the shared
        // list.
        typesList.clear();
        typesList.add("RC:VcMsg");
        return typesList;
    }

    @Override
    public int getItemViewType(UIFavoritesInfo item, int position) {
        return R.layout.rce_favorites_item_voice;
    }

    /**
     * The remaining overrides return a fixed null or 0, or do nothing, and none of them read or
     * change state.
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

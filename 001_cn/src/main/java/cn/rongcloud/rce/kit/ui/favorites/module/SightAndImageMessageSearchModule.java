/*
 * Search module for favorited images and short videos (sight messages). getSearchType asks for
 * RC:SightMsg and RC:ImgMsg, and getItemViewType maps each hit's type to its own layout id.
 * onCreateViewHolder reads that id back from the view's tag to pick the matching holder. Each
 * holder decodes the stored bytes into the typed message, stores it on the item, and runs the
 * media URL through the network isolation check before loading a thumbnail. The video holder also
 * writes the duration text produced by getSightDuration.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

public class SightAndImageMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_sight_image_category_hint);
    }

    @Override
    public int getItemViewType(UIFavoritesInfo item, int position) {
        // The comparison is by exact type string. Any type other than the two searched ones yields
        // -1, and a null type throws NullPointerException because equals is called on it.
        if (item.getFavoritesInfo().getType().equals("RC:ImgMsg")) {
            return R.layout.rce_favorites_item_image;
        } else if (item.getFavoritesInfo().getType().equals("RC:SightMsg")) {
            return R.layout.rce_favorites_item_sight;
        } else {
            return -1;
        }
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_sight_image_category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        // The tag must hold an Integer layout id matching what getItemViewType returned. The cast
        // and unboxing throw if the tag is null or of another type, and an unknown id returns
        // null.
        int viewType = (Integer) view.getTag();
        if (viewType == R.layout.rce_favorites_item_sight) {
            return new SightFavoritesSearchViewHolder(context, view);
        } else if (viewType == R.layout.rce_favorites_item_image) {
            return new ImageFavoritesSearchViewHolder(context, view);
        } else {
            return null;
        }
    }

    /**
     * Binds an image hit: one async image view and no text.
     */
    class ImageFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private FavAsyncImageView imageView;

        public ImageFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            imageView = (FavAsyncImageView) view.findViewById(R.id.rc_img);
        }

        @Override
        public void update(UIFavoritesInfo uiFavoritesInfo) {
            super.update(uiFavoritesInfo);
            Message message = renderMessage(uiFavoritesInfo);
            // The cast holds only when the favorite's type is RC:ImgMsg, which is the type tied to
            // this holder's layout in getItemViewType.
            ImageMessage msg = (ImageMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message,
                    uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(msg);
            uiFavoritesInfo.setMessage(message);

            //网络隔离判断
            NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(msg.getMediaUrl().toString());
            // An intercepted URL is never loaded; the grey isolation drawable is shown instead.
            // Otherwise the URL returned by the check, not the original media URL, is the one
            // parsed and loaded.
            if (result.isIntercept()) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rce_fg_grey_isolation));
            } else {
                imageView.setResource(Uri.parse(result.getUrl()));
            }
        }
    }

    /**
     * Binds a video hit: a thumbnail view plus a text view for the duration.
     */
    class SightFavoritesSearchViewHolder extends BaseSearchViewHolder {
        private FavAsyncImageView imageView;
        private TextView textView;

        public SightFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            imageView = (FavAsyncImageView) view.findViewById(R.id.rc_sight_thumb);
            textView = (TextView) view.findViewById(R.id.rc_sight_time);
        }

        @Override
        public void update(UIFavoritesInfo uiFavoritesInfo) {
            super.update(uiFavoritesInfo);
            Message message = renderMessage(uiFavoritesInfo);
            // Uses the same decode, store, isolation and thumbnail steps as the image holder, but
            // the content is cast to SightMessage.
            SightMessage msg = (SightMessage) FavoritesUtils.renderByteToMessageContent(getContext(), message,
                    uiFavoritesInfo.getFavoritesInfo().getType(), uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(msg);
            uiFavoritesInfo.setMessage(message);

            //网络隔离判断
            NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(msg.getMediaUrl().toString());
            if (result.isIntercept()) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rce_fg_grey_isolation));
            } else {
                imageView.setResource(Uri.parse(result.getUrl()));
            }
            // The duration in seconds is rendered as mm:ss or HH:mm:ss by getSightDuration.
            textView.setText(getSightDuration(msg.getDuration()));
        }
    }

    @Override
    public List<String> getSearchType() {
        // Reuses the shared typesList after clearing it, so every call returns exactly these two
        // types in this order.
        typesList.clear();
        typesList.add("RC:SightMsg");
        typesList.add("RC:ImgMsg");
        return typesList;
    }

    /**
     * Converts a count of seconds to a clock string. Zero or negative gives 00:00, under an hour
     * gives mm:ss, 1 to 99 hours gives HH:mm:ss, and 100 hours or more is capped at 99:59:59.
     */
    public String getSightDuration(int second) {
        if (second <= 0) {
            return "00:00";
        }
        int H = second / 60 / 60;
        char separator;
        String time;
        // Example: 75 s gives H = 0, m = 1, s = 15, so the result is 01:15. Here m stays below 60,
        // so two digits always suffice.
        if (H < 1) {
            int m = second / 60;
            separator = ':';
            int s = second % 60;
            time = this.unitFormat(m) + separator + this.unitFormat(s);
        } else if (H > 99) {
            time = "99:59:59";
        } else {
            // Example: 3725 s gives H = 1, m = 62 - 60 = 2 and s = 3725 - 3600 - 120 = 5, so the
            // result is 01:02:05.
            int m = second / 60 - H * 60;
            separator = ':';
            int s = second - H * 60 * 60 - m * 60;
            time = this.unitFormat(H) + separator + this.unitFormat(m) + separator + this.unitFormat(s);
        }
        return time;
    }

    /**
     * Left-pads 0 to 9 with a zero, so 7 becomes 07. Negatives and values of 10 or more come back
     * as plain decimal, so 42 stays 42.
     */
    public String unitFormat(int s) {
        return (s >= 0 && s < 10 ? "0" + Integer.toString(s) : s + "");
    }

    /**
     * From here on the overrides return a fixed null or 0, or have empty bodies, so they neither
     * read nor change any state.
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

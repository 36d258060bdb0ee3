/*
 * Feeds a RecyclerView with favorites entries, where each wrapper's view type is itself a layout
 * resource id that onCreateViewHolder inflates into the matching holder subclass. onBindViewHolder
 * fills the holder from the wrapper's UIFavoritesInfo, then wires the row click according to the
 * checkbox-mode flag. In checkbox mode a row tap toggles that item's checked state and reports
 * whether any item is still checked; otherwise the tap goes to the item click listener. The
 * checked state lives on the data objects rather than the views, so getCheckedMessage scans the
 * whole list to find the selection.
 */
package cn.rongcloud.rce.kit.ui.favorites.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesItemWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseFeedViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.FileFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.GifImageFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.ImageFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.LocationFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.RichContentFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.SightFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.TextFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.VoiceFavoritesViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListAdapter extends RecyclerView.Adapter<BaseFeedViewHolder> {

    private Context context;
    /**
     * Replaced by reference in notifyDataSetChanged(List); getItemCount and getItem treat a null
     * list as empty.
     */
    protected List<FavoritesItemWrapper> items;
    private LayoutInflater mInflater;


    /**
     * Optional; after each checkbox toggle it is told whether at least one item is checked, and a
     * null value means no callback.
     */
    private OnMessageCheckedChanged messageCheckedChanged;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FavoritesListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 更新收藏列表
     */
    public void notifyDataSetChanged(List<FavoritesItemWrapper> items) {
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next bind; a null list gives a count of zero.
        this.items = items;
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The returned type is the row's layout resource id, for example
        // R.layout.rce_favorites_item_text, which onCreateViewHolder passes straight to inflate.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates the layout whose id equals viewType and wraps it in the holder for
        // that content kind; any other id throws, so every wrapper must report one of these eight
        // layouts.
        BaseFeedViewHolder holder;
        if (viewType == R.layout.rce_favorites_item_text) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new TextFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_voice) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new VoiceFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_image) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new ImageFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_sight) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new SightFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_location) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new LocationFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_file) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new FileFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_rich_content) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new RichContentFavoritesViewHolder(context, v);
        } else if (viewType == R.layout.rce_favorites_item_gif_image) {
            View v = getInflater().inflate(viewType, parent, false);
            holder = new GifImageFavoritesViewHolder(context, v);
        } else {
            throw new IllegalStateException("unknown view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseFeedViewHolder holder, final int position) {
        // Content is refreshed first because a recycled holder still shows the previous row's
        // data.
        holder.update(items.get(position).getItemValue());
        bindViewClickEvent(holder, position, items.get(position).getItemValue());
        UIFavoritesInfo itemValue = items.get(position).getItemValue();
        // With checkbox mode off the item's checked flag is also cleared, so leaving the mode and
        // rebinding drops earlier selections.
        if (isShowCheckbox()) {
            holder.favoritesCheck.setVisibility(View.VISIBLE);
            // 不让选择框抢夺焦点事件
            holder.favoritesCheck.setFocusable(false);
            holder.favoritesCheck.setClickable(false);
            holder.favoritesCheck.setChecked(itemValue.isChecked());
        } else {
            holder.favoritesCheck.setVisibility(View.GONE);
            itemValue.setChecked(false);
        }
    }

    /**
     * Both listeners are built on each bind but only one is attached, chosen by the mode at bind
     * time; they capture this bind's position and data, so rows must be rebound after the mode or
     * list changes.
     */
    private void bindViewClickEvent(BaseFeedViewHolder holder, int position, UIFavoritesInfo data) {

        View.OnClickListener checkboxClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCheckbox()) {
                    // The data object is flipped first and the checkbox mirrors it, so the
                    // selection survives view recycling.
                    data.setChecked(!data.isChecked());
                    holder.favoritesCheck.setChecked(data.isChecked());
                    // Each toggle recounts all checked items; for example, unchecking the only
                    // checked item reports false.
                    if (messageCheckedChanged != null)
                        messageCheckedChanged.onCheckedEnable(getCheckedMessage().size() > 0);
                }
            }
        };

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        };
        if (isShowCheckbox()) {
            holder.itemView.setOnClickListener(checkboxClickListener);
        } else {
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * 获取被选中的消息收藏列表
     */
    public List<UIFavoritesInfo> getCheckedMessage() {
        // Walks positions 0 to getItemCount() - 1 through getItem and returns a new list, which is
        // empty when nothing is checked or the list is null.
        List<UIFavoritesInfo> checkedList = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            UIFavoritesInfo itemValue = getItem(i).getItemValue();
            if (itemValue.isChecked()) {
                checkedList.add(itemValue);
            }
        }
        return checkedList;
    }

    /**
     * Read by onBindViewHolder and by both click listeners at click time.
     */
    private boolean isShowCheckbox;

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    /**
     * Only stores the flag; rows already on screen keep their old listener and checkbox visibility
     * until they are rebound.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
    }

    public void setMessageCheckedChanged(OnMessageCheckedChanged messageCheckedChanged) {
        this.messageCheckedChanged = messageCheckedChanged;
    }

    /**
     * 获取 LayoutInflater
     *
     * @return LayoutInflater
     */
    protected LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * 获取 FavoritesItemWrapper 数据
     **/
    public FavoritesItemWrapper getItem(int position) {
        // A null list or a position at or past the end yields null instead of an exception.
        if (items == null) {
            return null;
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }


    /**
     * Receives true when at least one item is checked after a toggle, false when none is.
     */
    public interface OnMessageCheckedChanged {
        void onCheckedEnable(boolean enable);
    }

}

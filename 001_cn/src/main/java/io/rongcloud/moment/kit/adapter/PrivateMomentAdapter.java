/*
 * Lays out one person's moment timeline in a RecyclerView: a header, feed rows, year dividers, a
 * footer, an empty placeholder, and a deleted-feed row for any other type. Each MomentItemModel's
 * itemType is returned as the view type and mapped through ItemType.getItemType both when a holder
 * is created and when it is bound, so both steps pick the same row kind. The list given to the
 * constructor is kept by reference and shared with every feed holder, so changes to it must be
 * followed by the usual notify calls.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.DeletedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.DetailMomentYearHolder;
import io.rongcloud.moment.kit.adapter.viewholder.EmptyFeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.FooterViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PrivateHeaderViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PrivateTxtImgViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrivateMomentAdapter extends RecyclerView.Adapter {
    /**
     * Passed only to the header holder.
     */
    private String userId;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<MomentItemModel> mItemList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PrivateMomentAdapter(List<MomentItemModel> mItemList, String userId, OnItemClickListener itemClickListener) {
        this.mItemList = mItemList;
        this.userId = userId;
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The number passed in here is the raw itemType returned by getItemViewType.
        switch (ItemType.getItemType(viewType)) {
            case TYPE_HEADER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_header_someone, parent, false);
                viewHolder = new PrivateHeaderViewHolder(view, userId, mOnItemClickListener);
                break;
            // Text, image, mixed and video items share one layout and one holder class, and each
            // holder is built with the whole item list rather than a single item.
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_TEXT_AND_IMAGE:
            case TYPE_VIDEO:
                view = inflater.inflate(R.layout.rcm_item_layout_someone_feed, parent, false);
                viewHolder = new PrivateTxtImgViewHolder(view, mItemList, mOnItemClickListener);
                break;
            case TYPE_YEAR:
                view = inflater.inflate(R.layout.rcm_item_layout_someone_year, parent, false);
                viewHolder = new DetailMomentYearHolder(view);
                break;
            case TYPE_FOOTER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.rcm_item_layout_empty_feed, parent, false);
                viewHolder = new EmptyFeedViewHolder(view);
                break;
            // Any type not listed above gets the deleted-feed row.
            default:
                view = inflater.inflate(R.layout.rcm_item_layout_deleted, parent, false);
                viewHolder = new DeletedViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header items must be MomentHeaderModel instances or the cast throws; footer, empty and
        // deleted rows have nothing to bind.
        switch (ItemType.getItemType(mItemList.get(position).getItemType())) {
            case TYPE_HEADER_COVER:
                ((PrivateHeaderViewHolder) holder).bindView((MomentHeaderModel) mItemList.get(position));
                break;
            // Feed holders receive the position and the full list along with the item.
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_TEXT_AND_IMAGE:
            case TYPE_VIDEO:
                ((PrivateTxtImgViewHolder) holder).bindView(position, mItemList.get(position), mItemList);
                break;
            case TYPE_YEAR:
                ((DetailMomentYearHolder) holder).bindView(mItemList.get(position));
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The same number reaches onCreateViewHolder as viewType.
        return mItemList.get(position).getItemType();
    }


    /**
     * The hosting screen implements this; the adapter passes it to the header and feed holders and
     * calls none of its methods itself.
     */
    public interface OnItemClickListener {
        /* 点击封面 */
        void onCoverClicked(View view);

        /* 点击头像 */
        void onPortraitClicked(View view, String userId);

        void onItemClick(int position);

        //创建朋友圈
        void onCreateFeedClicked();
    }

}

/*
 * Lays out the shared moment feed in a RecyclerView from a list of MomentItemModel rows: a header,
 * text, image and video feed rows, a footer, an empty placeholder, and a deleted-feed row for any
 * other type. Each item's itemType is used as the view type and goes through ItemType.getItemType
 * both when a holder is created and when it is bound. Header and feed holders receive the single
 * OnItemClickListener at creation, and user actions on the feed are reported through that
 * interface. getItem returns the FeedRepo behind a position, or null.
 */
package io.rongcloud.moment.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.DeletedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.EmptyFeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.FooterViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PublicHeaderViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PublicTxtImgViewHolder;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

public class PublicMomentAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private List<MomentItemModel> mItemsData;
    private OnItemClickListener mOnItemClickListener;

    public PublicMomentAdapter(List<MomentItemModel> itemsData, OnItemClickListener momentActivity) {
        mItemsData = itemsData;
        this.mOnItemClickListener = momentActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // There is no year case here, so an item with the year type gets the deleted-feed row.
        switch (ItemType.getItemType(viewType)) {
            case TYPE_HEADER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_header_main, parent, false);
                PublicHeaderViewHolder headerCoverViewHolder = new PublicHeaderViewHolder(view);
                // The listener is attached once, when the holder is created; bindView does not set
                // it again, and recycled holders keep it.
                headerCoverViewHolder.setOnItemClickListener(mOnItemClickListener);
                viewHolder = headerCoverViewHolder;
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_TEXT_AND_IMAGE:
            case TYPE_VIDEO:
                view = inflater.inflate(R.layout.rcm_item_layout_feed, parent, false);
                PublicTxtImgViewHolder publicTxtImgViewHolder = new PublicTxtImgViewHolder(view);
                publicTxtImgViewHolder.setOnItemClickListener(mOnItemClickListener);
                viewHolder = publicTxtImgViewHolder;
                break;
            case TYPE_FOOTER_COVER:
                view = inflater.inflate(R.layout.rcm_item_layout_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = inflater.inflate(R.layout.rcm_item_layout_empty_feed, parent, false);
                viewHolder = new EmptyFeedViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.rcm_item_layout_deleted, parent, false);
                viewHolder = new DeletedViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header items must be MomentHeaderModel instances or the cast throws; footer, empty and
        // deleted rows bind nothing.
        switch (ItemType.getItemType(mItemsData.get(position).getItemType())) {
            case TYPE_HEADER_COVER:
                ((PublicHeaderViewHolder) holder).bindView((MomentHeaderModel) mItemsData.get(position));
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_TEXT_AND_IMAGE:
            case TYPE_VIDEO:
                ((PublicTxtImgViewHolder) holder).bindView(mItemsData.get(position));
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mItemsData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mItemsData.get(position).getItemType();
    }

    public FeedRepo getItem(int position) {
        // Out-of-range positions such as -1 or size return null instead of throwing.
        if (position >= mItemsData.size() || position < 0) {
            return null;
        }
        // This can still be null for rows built without a feed, such as those made with
        // MomentItemModel(int).
        return mItemsData.get(position).getFeedBean();
    }

    /**
     * The holders hold this listener and fire the callbacks below; the adapter itself calls none
     * of them.
     */
    public interface OnItemClickListener {
        /* 点击封面 */
        void onCoverClicked(View view);

        /* 点击头像或昵称 */
        void onNameOrPortraitClicked(View view, String userId);

        /* 点击评论按钮 */
        void onCommentButtonClicked(int position);

        /* 点击内容容器 */
        void onContainerItemClicked(int position, int type, String link);

        /* 点击删除按钮 */
        void onDeleteFeedClicked(int position);

        /* 点击评论信息 */
        void onCommentItemClicked(int position, String userId, int itemPosition);

        /* 长按评论信息 */
        void onCommentItemLongClicked(String commentId);

        /* 点击点赞 */
        void onPraiseButtonClicked(int position);

        /* 点击留言未读信息 */
        void onMessageUnReadClicked(int position);

        /* 长按文本内容 */
        void onContentLongClicked(String content);

        /**
         * Unlike onCoverClicked and onNameOrPortraitClicked, this callback receives no view and no
         * user id.
         */
        void onHeaderPortraitClick();

        //气泡相关
        void onPopUpWindowClicked(PCPopupWindows pcPopupWindows, int position);

        void onPopUpWindowShow();

        //全文、收起
        void onContentExpandClick(int position, boolean isExpand);
    }

}

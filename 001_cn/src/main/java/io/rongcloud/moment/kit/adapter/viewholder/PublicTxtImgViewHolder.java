/*
 * Adds a thumbnail grid to the base feed row and forwards picture taps with the row position, the
 * picture index and the full-size url. The static bindPictures also fills the grid for
 * PrivateTxtImgViewHolder.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.views.TagGroup;
import io.rongcloud.moment.lib.model.MediaData;

import java.util.List;

/**
 * 朋友圈列表里的文字/图片动态：在 BaseFeedViewHolder 之外显示图片九宫格，点击图片进入大图浏览。
 */
public class PublicTxtImgViewHolder extends BaseFeedViewHolder {
    private final TagGroup mImgGroup;

    public PublicTxtImgViewHolder(View itemView) {
        super(itemView);
        mImgGroup = itemView.findViewById(R.id.img_group);
    }

    @Override
    public void bindView(MomentItemModel model) {
        super.bindView(model);
        bindPictures(mImgGroup, model.getFeedBean().getContentBean().getMediaData(), (index, url) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onContainerItemClicked(getAdapterPosition(), index, url);
            }
        });
    }

    /**
     * Fills group with one thumbnail per picture; the group is hidden for a feed without pictures.
     */
    static void bindPictures(TagGroup group, List<MediaData> media, OnPictureClickListener listener) {
        // Rows are recycled, so old thumbnails are removed first; without this a reused row would
        // keep the previous feed's pictures.
        group.removeAllViews();
        if (media == null || media.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }
        group.setVisibility(View.VISIBLE);
        for (int i = 0; i < media.size(); i++) {
            // Copied into finals on each pass so each click reports its own index and url.
            final int index = i;
            final MediaData data = media.get(i);
            ImageView imageView = new ImageView(group.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.rcm_default_image);
            // The default image is set before the thumbnail load starts; the grid shows
            // getThumbnail while a click reports getUrl.
            RceGlideManager.getInstance().loadPortraitByPortraitProxy(data.getThumbnail(), imageView, false);
            imageView.setOnClickListener(v -> listener.onPictureClick(index, data.getUrl()));
            group.add(imageView);
        }
        group.requestLayout();
    }

    interface OnPictureClickListener {
        void onPictureClick(int index, String url);
    }
}

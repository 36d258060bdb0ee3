/*
 * Binds one row of a person's feed list: text, picture thumbnails and creation date, hiding the
 * date when the row above was created on the same day. The whole row and each thumbnail report the
 * row's adapter position to the same listener, and the delete and praise/comment controls are
 * hidden.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PrivateMomentAdapter;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.TagGroup;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.Calendar;
import java.util.List;

/**
 * 某个人的动态列表里的一条动态：正文、图片与日期；同一天的第二条起不再重复日期。点击整条打开详情。
 */
public class PrivateTxtImgViewHolder extends RecyclerView.ViewHolder {
    private final AutoExpandTextView mContent;
    private final TagGroup mImgGroup;
    private final TextView mTime;
    private final PrivateMomentAdapter.OnItemClickListener mOnItemClickListener;

    public PrivateTxtImgViewHolder(View itemView, List<MomentItemModel> itemList,
                                   PrivateMomentAdapter.OnItemClickListener listener) {
        super(itemView);
        mOnItemClickListener = listener;
        mContent = itemView.findViewById(R.id.tv_describe);
        mImgGroup = itemView.findViewById(R.id.img_group);
        mTime = itemView.findViewById(R.id.tv_time);
        itemView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        itemView.findViewById(R.id.img_praise_comment).setVisibility(View.GONE);
        itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        });
    }

    public void bindView(int position, MomentItemModel model, List<MomentItemModel> itemList) {
        FeedRepo feed = model.getFeedBean();
        FeedContent content = feed.getContentBean();
        // Empty or null text hides the view; the text is set in both cases, so a recycled row does
        // not keep an old feed's text.
        mContent.setVisibility(TextUtils.isEmpty(content.getText()) ? View.GONE : View.VISIBLE);
        mContent.setText(content.getText());
        // Tapping a picture is handled like tapping the row: the index and url are ignored.
        PublicTxtImgViewHolder.bindPictures(mImgGroup, content.getMediaData(), (index, url) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        });
        // The row above is read only when it exists in itemList; for the first row, or a position
        // past the list, previous is null and the date shows.
        FeedRepo previous = position > 0 && position - 1 < itemList.size() ? itemList.get(position - 1).getFeedBean() : null;
        boolean sameDay = previous != null && isSameDay(previous.getCreateDt(), feed.getCreateDt());
        // INVISIBLE rather than GONE keeps the date's space, so same-day rows stay aligned with
        // the row that shows it.
        mTime.setVisibility(sameDay ? View.INVISIBLE : View.VISIBLE);
        mTime.setText(TimeUtils.getMomentTimeFormat(feed.getCreateDt(), itemView.getContext()));
    }

    /**
     * Same calendar year and same day of year; e.g. 23:59 and 00:01 of the next day count as
     * different days.
     */
    private static boolean isSameDay(Long a, Long b) {
        Calendar first = TimeUtils.getCalendar(a);
        Calendar second = TimeUtils.getCalendar(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}

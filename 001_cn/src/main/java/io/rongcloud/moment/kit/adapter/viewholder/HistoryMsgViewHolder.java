/*
 * Renders one row of the moment notification history: bindView takes a HistoryMsgData and fills
 * the left side (portrait, name, comment text or like icon, time) from its HistoryMsgRepo and the
 * right side (feed text or first image thumbnail) from its FeedRepo. Both repos are kept in
 * fields, so the click, long-click and portrait listeners installed once in the constructor act on
 * whichever item was bound last. User names come from the kit's user cache when present. Otherwise
 * the raw id is shown and an async lookup patches the views later, checked against the holder
 * having been rebound to another row in the meantime.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.HistoryMsgAdapter;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.HistoryMsgStatus;
import io.rongcloud.moment.lib.model.HistoryMsgType;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

import java.util.List;

public class HistoryMsgViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "Moment";
    private final ImageView imgPortrait;
    private final SpannableTextView tvUserName;
    private final SpannableTextView tvComment;
    private final ImageView imgPraise;
    private final TextView tvTime;
    private final TextView tvContent;
    private final ImageView imgContent;

    /**
     * Assigned on every bindView and read by the listeners; both are null until the first bind,
     * and either may be null for an item that lacks that half.
     */
    private HistoryMsgRepo historyMsgRepo;
    private FeedRepo feedRepo;
    private final Context context;

    private HistoryMsgAdapter.OnItemClickListener itemClickListener;
    private HistoryMsgAdapter.OnItemLongClickListener itemLongClickListener;

    public HistoryMsgViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imgPortrait = itemView.findViewById(R.id.img_portrait);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        tvComment = itemView.findViewById(R.id.tv_comment);
        tvComment.setIntercept(false);
        imgPraise = itemView.findViewById(R.id.img_praise);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvContent = itemView.findViewById(R.id.tv_content);
        imgContent = itemView.findViewById(R.id.img_content);

        // Forwards the currently bound feedRepo, which can be null if the item carried no feed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(feedRepo);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClicked(feedRepo, historyMsgRepo, getAdapterPosition());
                }
                // Returning true consumes the long press, so the row's normal click listener does
                // not also fire after it.
                return true;
            }
        });

        imgPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnMomentClickListener onMomentClick = RongMomentKit.getInstance().getOnMomentClick();
                // The null check covers a tap before any bind, or a bound item that had no history
                // message.
                if(onMomentClick != null && historyMsgRepo != null) {
                    onMomentClick.onClick(v, historyMsgRepo.getUserId());
                }
            }
        });

    }

    public void setItemClickListener(HistoryMsgAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(HistoryMsgAdapter.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Each half is optional. When one is null its views are not touched, so they keep whatever a
     * previous bind of this recycled holder set.
     */
    public void bindView(HistoryMsgData historyMsgData) {
        historyMsgRepo = historyMsgData.getHistoryMsgRepo();
        feedRepo = historyMsgData.getFeedBean();
        if (historyMsgRepo != null) {
            showHistoryMessage();
        }
        if (feedRepo != null) {
            showFeedContent();
        }
    }

    private void showHistoryMessage() {
        // COMMENT shows the text view and LIKE shows the praise icon. Any other type value changes
        // neither view's visibility.
        if (historyMsgRepo.getType() == HistoryMsgType.COMMENT.getValue()) {
            showCommentMessage();
        } else if (historyMsgRepo.getType() == HistoryMsgType.LIKE.getValue()) {
            tvComment.setVisibility(View.GONE);
            imgPraise.setVisibility(View.VISIBLE);
        }
        String userId = historyMsgRepo.getUserId();
        // An empty id returns before name, portrait and time are set, so those views keep the
        // previous row's values.
        if (TextUtils.isEmpty(userId)) {
            RongLog.e(TAG, "userId is empty");
            return;
        }
        UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(userId);
        if (userInfo != null) {
            // The tag records which user this portrait belongs to; the async callback below
            // compares against it.
            imgPortrait.setTag(userId);
            tvUserName.setText(userInfo.getName());
            RceGlideManager.getInstance().loadPortrait(userInfo.getPortraitUri().toString(), imgPortrait, R.drawable.rcm_default_image);
        } else {
            // Until the callback arrives, the raw user id stands in for the display name.
            tvUserName.setText(userId);
            imgPortrait.setTag(userId);
            RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo userInfo) {
                    if (userInfo == null) {
                        return;
                    }
                    if (!userInfo.getUserId().equals(imgPortrait.getTag())) {
                        // RecycleView 复用问题，直接返回
                        return;
                    }
                    RceGlideManager.getInstance().loadPortrait(userInfo.getPortraitUri().toString(), imgPortrait, R.drawable.rcm_default_image);
                    tvUserName.setText(userInfo.getName());
                }
            });
        }

        // Reached only when userId is non-empty, since the early return above skips it.
        String time = TimeUtils.getConversationFormatDate(historyMsgRepo.getCreateDt(), tvTime.getContext());
        tvTime.setText(time);
    }

    private void showCommentMessage() {
        tvComment.setVisibility(View.VISIBLE);
        imgPraise.setVisibility(View.GONE);
        // A deleted comment shows a fixed placeholder and skips colouring and reply formatting, so
        // the text colour is whatever was last set on this view.
        if (historyMsgRepo.getStatus() == HistoryMsgStatus.DELETED.getValue()) {
            tvComment.setText(R.string.rc_moment_comments_already_delete);
            return;
        }
        if (historyMsgRepo.getCommentContent() == null) {
            RongLog.e(TAG, "comments is null");
            return;
        }
        tvComment.setTextColor(ContextCompat.getColor(context, R.color.rcm_color_tv_history_comment));
        String tv_reply = context.getResources().getString(R.string.rc_reply_colon);
        int color_tv_name = context.getResources().getColor(R.color.rcm_color_tv_name);
        String replyToUserId = historyMsgRepo.getReplyTo();
        // Captures replyToUserId, so tapping the name reports that id even after the id text has
        // been swapped for the real name.
        SpannableTextView.OnTextClickedListener onTextClickedListener = new SpannableTextView.OnTextClickedListener() {
            @Override
            public void onTextClicked(View widget) {
                OnMomentClickListener onMomentClick = RongMomentKit.getInstance().getOnMomentClick();
                if(onMomentClick != null) {
                    onMomentClick.onClick(widget, replyToUserId);
                }
            }
        };
        // 二级回复时ReplyTo不为空，一级回复ReplyTo为空
        if(!TextUtils.isEmpty(replyToUserId)) {
            // The text is built as segments: replied label, clickable name (or id), reply colon,
            // then the comment body.
            String repliedTv = context.getResources().getString(R.string.rc_replied);
            // Clearing first is needed because the holder is reused; without it the new segments
            // would follow the previous row's text.
            tvComment.clear();
            tvComment.addString(repliedTv);
            UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(replyToUserId);
            if(userInfo != null) {
                tvComment.addSpannableString(userInfo.getName(), color_tv_name, onTextClickedListener)
                        .addString(tv_reply)
                        .addString(historyMsgRepo.getCommentContent());
            } else {
                // One-element array that addSpannableString fills with the span it created, so the
                // callback can later find that span's position in the text.
                ClickableSpan[] clickableSpans = new ClickableSpan[1];
                tvComment.addSpannableString(replyToUserId, color_tv_name, onTextClickedListener, clickableSpans)
                        .addString(tv_reply)
                        .addString(historyMsgRepo.getCommentContent());
                ClickableSpan span = clickableSpans[0];
                RongMomentKit.getInstance().getUserInfo(replyToUserId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        if (userInfo == null) {
                            return;
                        }
                        // Positions are looked up when the callback runs, not when the span was
                        // added, because the text may have changed since. A -1 from either lookup
                        // makes it log and skip the replacement.
                        int start = tvComment.getSpanStart(span);
                        int end = tvComment.getSpanEnd(span);
                        if(start == -1 || end == -1) {
                            RongLog.e(TAG, "start:" + start + ",end:" + end + ",name:" + userInfo.getName()
                                    + ",id:" + userInfo.getUserId() + ",text:" + "" + ",span:" + String.valueOf(span));
                            return;
                        }
                        // Swaps the id text between start and end for the resolved name, leaving
                        // the surrounding segments in place.
                        tvComment.replace(userInfo.getName(), start, end);
                    }
                });

            }
            // Runs after both the cached and the uncached branch have added their segments.
            tvComment.show();
        } else {
            // A first-level comment is plain text with no clickable name, so the segment builder
            // is cleared and bypassed.
            tvComment.clear();
            tvComment.setText(historyMsgRepo.getCommentContent());
        }

    }


    /**
     * Text feeds show text and hide the image. Image and text-plus-image feeds both show only the
     * first thumbnail and hide the text. With a null or empty media list nothing changes, so the
     * row keeps its previous visibility.
     */
    private void showFeedContent() {
        FeedContent feedContent = feedRepo.getContentBean();
        if (feedRepo.getFeedType() == FeedType.TYPE_TEXT.getValue()) {
            // 文字动态
            imgContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            String contentText = feedContent.getText();
            tvContent.setText(contentText);
        } else if (feedRepo.getFeedType() == FeedType.TYPE_IMAGE.getValue()) {
            // 图片动态
            List<MediaData> mediaData = feedContent.getMediaData();
            if (mediaData != null && mediaData.size() > 0) {
                String url = mediaData.get(0).getThumbnail();
                imgContent.setVisibility(View.VISIBLE);
                // Loaded without a placeholder, unlike the user portrait above.
                RceGlideManager.getInstance().loadPortrait(url, imgContent);
                tvContent.setVisibility(View.GONE);
            }
        } else if (feedRepo.getFeedType() == FeedType.TYPE_TEXT_AND_IMAGE.getValue()) {
            // 图片+文字类型
            List<MediaData> mediaData = feedContent.getMediaData();
            // 只使用第一张图片
            if (mediaData != null && mediaData.size() > 0) {
                String url = mediaData.get(0).getThumbnail();
                imgContent.setVisibility(View.VISIBLE);
                RceGlideManager.getInstance().loadPortrait(url, imgContent);
                tvContent.setVisibility(View.GONE);
            }
        }
    }
}

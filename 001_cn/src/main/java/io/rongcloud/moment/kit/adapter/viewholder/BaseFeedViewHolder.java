/*
 * Renders one moment feed as a RecyclerView row: the author header, the text, the time, a delete
 * button on the signed-in user's own feeds, and a block of praises and comments. bindView stores
 * the feed as the current bean and then fills each section in turn. updateCommentAndPraise reads
 * that stored bean, so bindView must run first. A name missing from the user cache is first shown
 * as the raw user id, then replaced when the lookup returns; the replacement is found through the
 * clickable span added for it. User actions go to the PublicMomentAdapter.OnItemClickListener with
 * the holder's adapter position, and updateUnReadMsgCount lets outside code close an open
 * praise/comment popup.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.CommentLayout;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder is the click, long-click and expand listener for its own child views, so one instance
 * handles every event of the row it is currently bound to.
 */
public class BaseFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, AutoExpandTextView.OnExpandClickListener {
    private static final String TAG = BaseFeedViewHolder.class.getSimpleName();
    protected Context context;
    /**
     * The feed from the most recent bindView. The header callback compares its own feed against
     * this to drop results for a feed this holder no longer shows.
     */
    private FeedRepo mFeedBean;
    /*header*/

    private ImageView mHeader;
    private TextView mName;
    private TextView mDelete;
    /*评论和互动UI*/
    private ImageView mPraiseComment;
    /*内容*/
    private AutoExpandTextView mContent;
    private SpannableTextView mPraiseView;
    /*时间*/
    private TextView mTime;
    /**
     * These are the praise block, the comment block, the divider between them and the pointer
     * triangle. All four are hidden together when a feed has neither praises nor comments.
     */
    private View praiseLayout, commentLayout, commentPraiseDivider, triangleView;
    private CommentLayout mCommentLayout;
    private CommentAdapter mAdapter;
    /*列表底部的分割线*/
    private View mBottomDivider;
    protected PublicMomentAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Only one listener is kept. Each popup opened from onClick replaces it, so
     * updateUnReadMsgCount reaches only the newest popup.
     */
    private OnUnReadMsgCountChangeListener mOnUnReadMsgCountChangeListener;

    /**
     * Child views are looked up and listeners registered once per holder; later binds only change
     * content. The comment adapter is also created here and kept for the holder's lifetime, and
     * only its data is swapped on each bind.
     */
    BaseFeedViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        mPraiseComment = itemView.findViewById(R.id.img_praise_comment);
        mCommentLayout = itemView.findViewById(R.id.view_comment);
        mContent = itemView.findViewById(R.id.tv_describe);
        mHeader = itemView.findViewById(R.id.img_head);
        mTime = itemView.findViewById(R.id.tv_time);
        mDelete = itemView.findViewById(R.id.tv_delete);
        mName = itemView.findViewById(R.id.tv_name);
        mPraiseView = itemView.findViewById(R.id.view_praise);
        praiseLayout = itemView.findViewById(R.id.ll_praise);
        commentLayout = itemView.findViewById(R.id.ll_comment);
        commentPraiseDivider = itemView.findViewById(R.id.divider_praise_comment);
        triangleView = itemView.findViewById(R.id.img_triangle);
        mBottomDivider = itemView.findViewById(R.id.bottom_divider);
        mPraiseComment.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mHeader.setOnClickListener(this);
        mName.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mContent.setOnLongClickListener(this);
        mAdapter = new CommentAdapter();
        mCommentLayout.setAdapter(mAdapter);
        mPraiseView.setClickedBackgroundColor(context.getResources().getColor(R.color.rcm_color_bg_link_text_clicked));

    }

    /**
     * The order matters: mFeedBean must be set before updateCommentAndPraise, which reads the
     * field rather than taking a parameter.
     */
    public void bindView(MomentItemModel baseFeedModel) {
        mFeedBean = baseFeedModel.getFeedBean();
        updateHead(baseFeedModel.getFeedBean());
        updateContent(baseFeedModel.getFeedBean());
        updateTime(baseFeedModel.getFeedBean());
        updateCommentAndPraise();
        updateDivider(baseFeedModel);
    }

    private void updateDivider(MomentItemModel momentItemModel) {
        if (!momentItemModel.isShowDivider()) {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height does not
            // depend on isShowDivider.
            mBottomDivider.setVisibility(View.INVISIBLE);
        } else {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    private void updateHead(FeedRepo bean) {
        final String userId;
        String currentUserId = RongIMClient.getInstance().getCurrentUserId();
        if (bean.getUserId().equals(currentUserId)) {
            userId = currentUserId;
        } else {
            userId = bean.getUserId();
        }
        // The callback may run after the holder has been rebound. Comparing mFeedBean with the
        // bean captured here keeps an old result from overwriting the new row.
        RongMomentKit.getInstance().getUserInfoWithoutCache(userId, info -> {
            if (mFeedBean != bean) {
                // The holder has been rebound to another feed; that bind loads its own header.
            } else if (info == null) {
                // With no info, only the portrait is reset to the default image; the name text is
                // not touched.
                RceGlideManager.getInstance().loadPortrait("", mHeader, R.drawable.rcm_default_image);
            } else {
                // The display name is picked in this order: the alias on the kit's info, then the
                // alias from RongUserInfoManager, then the plain name.
                String name;
                if (!TextUtils.isEmpty(info.getAlias())) {
                    name = info.getAlias();
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getAlias())) {
                        name = info.getName();
                    } else {
                        name = userInfo.getAlias();
                    }
                }
                mName.setText(name);
                if (info.getPortraitUri() != null && !TextUtils.isEmpty(info.getPortraitUri().toString())) {
                    RceGlideManager.getInstance().loadPortrait(info.getPortraitUri().toString(), mHeader, R.drawable.rcm_default_image);
                } else {
                    // Without a portrait URI, an avatar generated from the chosen name and the
                    // user id is loaded, with the default image as fallback.
                    String generateDefaultAvatar = DefaultPortraitGenerate.generateDefaultAvatar(name, userId);
                    RceGlideManager.getInstance().loadPortrait(generateDefaultAvatar, mHeader, R.drawable.rcm_default_image);
                }
            }

        });
    }

    /**
     * If the feed has no content object, the text view keeps the visibility and text that the
     * previous bind left on it.
     */
    private void updateContent(FeedRepo bean) {
        // The view is tagged with the current adapter position, and the expand listener is set
        // again on every bind.
        mContent.setTag(getAdapterPosition());
        mContent.setOnExpandClickListener(this);
        FeedContent content = bean.getContentBean();
        if (content != null) {
            if (TextUtils.isEmpty(content.getText())) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(content.getText());
            }
        }
    }

    private void updateTime(FeedRepo bean) {
        String date = TimeUtils.getMomentTimeFormat(bean.getCreateDt(), context);
        mTime.setText(date);
        // Delete is offered only when the signed-in user's id equals the feed author's id.
        if (RongIMClient.getInstance().getCurrentUserId().equals(bean.getUserId())) {
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the praise and comment block from mFeedBean. It is public so that callers can
     * refresh just this block; it needs bindView to have run, and it expects both lists to be
     * non-null.
     */
    public void updateCommentAndPraise() {
        List<CommentRepo> comments = mFeedBean.getComments();
        List<PraiseRepo> praises = mFeedBean.getPraises();
        // Nothing to show, so all four block views are hidden and the praise text and comment
        // adapter are left as they were.
        if (comments.size() == 0 && praises.size() == 0) {
            praiseLayout.setVisibility(View.GONE);
            commentPraiseDivider.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
        } else {
            boolean hasComments = false;
            boolean hasPraises = false;
            // The lists are copied into fresh ones, so the comment adapter never holds the feed's
            // own comment list.
            List<CommentRepo> mComments = new ArrayList<>();
            List<PraiseRepo> mPraises = new ArrayList<>();
            for (CommentRepo comment : comments) {
                mComments.add(comment);
                hasComments = true;
            }
            for (PraiseRepo praise : praises) {
                mPraises.add(praise);
                hasPraises = true;
            }
            // 设置评论
            mAdapter.setData(mComments);
            mAdapter.notifyDataSetChanged();

            // 设置赞
            String suffix = context.getResources().getString(R.string.rc_praise_split);
            // Each praise name is followed by the suffix, including the last one.
            updatePraises(mPraises, suffix);

            // The suffix after the last name is cut by deleting suffix.length() characters from
            // the end. Example: with a 2-character suffix s and names Ann and Bob, the text
            // "Ann"+s+"Bob"+s is 10 characters long, and characters 8 to 10 are removed.
            if (hasComments || hasPraises) {
                triangleView.setVisibility(View.VISIBLE);
                // 赞与评论之间的分割线
                if (hasPraises && hasComments) {
                    commentPraiseDivider.setVisibility(View.VISIBLE);
                } else {
                    commentPraiseDivider.setVisibility(View.GONE);
                }
                // 有赞数据显示赞UI
                if (hasPraises) {
                    // 删除后缀关联文本
                    mPraiseView.delete(mPraiseView.length() - suffix.length(), mPraiseView.length());
                    // The praise block is shown only when there is at least one praise, and it is
                    // shown after its text is trimmed.
                    praiseLayout.setVisibility(View.VISIBLE);
                } else {
                    praiseLayout.setVisibility(View.GONE);
                }
                if (hasComments) {
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the praise line as clickable names separated by the suffix. The view is cleared first
     * because the holder may be showing another feed's praises.
     */
    private void updatePraises(List<PraiseRepo> praises, String suffix) {
        mPraiseView.clear();
        int len = praises.size();
        for (int i = 0; i < len; i++) {
            String userId = praises.get(i).getUserId();
            // 用户名
            final OnNameTextClickedListener listener = new OnNameTextClickedListener(userId);
            // A cached user's name is written at once. Otherwise the user id is shown as a
            // clickable placeholder, and the span it receives is captured in spans so that the
            // later lookup can find it.
            UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(userId);
            final int textColor = context.getResources().getColor(R.color.rcm_color_tv_name);
            ForegroundColorSpan span = new ForegroundColorSpan(textColor);
            if (userInfo != null) {
                mPraiseView.addSpannableString(userInfo.getName(), textColor, listener);
                // The separator takes the name color through a ForegroundColorSpan but has no
                // click listener.
                mPraiseView.addSpannableString(suffix, span, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                final ClickableSpan[] spans = new ClickableSpan[1];
                mPraiseView.addSpannableString(userId, textColor, listener, spans);
                mPraiseView.addSpannableString(suffix, span, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        // Positions are read when the callback runs because earlier replacements
                        // may have shifted the text. A -1 start or end is treated as the span no
                        // longer being present, and the name is then dropped.
                        final int start = mPraiseView.getSpanStart(spans[0]);
                        final int end = mPraiseView.getSpanEnd(spans[0]);
                        if (start != -1 && end != -1) {
                            mPraiseView.replace(userInfo.getName(), start, end);
                        }
                    }
                });
            }
        }
        mPraiseView.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_praise_comment) {
            // A new popup is made for every tap, and the listener receives it together with the
            // row position before it is shown.
            final PCPopupWindows pcPopupWindows = new PCPopupWindows(context);
            mOnItemClickListener.onPopUpWindowClicked(pcPopupWindows, getAdapterPosition());
            // The praise and comment choices call getAdapterPosition when tapped, so they report
            // the row's position at that moment rather than when the popup opened.
            pcPopupWindows.setOnPCClickListener(new PCPopupWindows.OnPCItemClickListener() {
                @Override
                public void onPraiseClick() {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onPraiseButtonClicked(getAdapterPosition());
                    }
                }

                @Override
                public void onCommentClick() {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCommentButtonClicked(getAdapterPosition());
                    }
                }
            });
            // Lets updateUnReadMsgCount close this popup. It replaces any listener left by an
            // earlier tap.
            setOnUnReadMsgCountChangeListener(new OnUnReadMsgCountChangeListener() {
                @Override
                public void onUnReadMsgChange(int unReadMsgCount) {
                    pcPopupWindows.dismiss();
                }
            });
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onPopUpWindowShow();
            }
            // The popup is shown anchored at the tapped praise/comment button.
            pcPopupWindows.showPopupWindow(v);
        } else if (id == R.id.tv_delete) {
            mOnItemClickListener.onDeleteFeedClicked(getAdapterPosition());
        } else if (id == R.id.img_head || id == R.id.tv_name) {
            if (mOnItemClickListener != null) {
                // Both the header image and the name report the feed author's id.
                String targetId = mFeedBean.getUserId();
                mOnItemClickListener.onNameOrPortraitClicked(v, targetId);
            }
        }
    }

    /**
     * The count is only passed on; the popup listener set in onClick ignores it and just
     * dismisses.
     */
    public void updateUnReadMsgCount(int unReadMsgCount) {
        if (mOnUnReadMsgCountChangeListener != null) {
            mOnUnReadMsgCountChangeListener.onUnReadMsgChange(unReadMsgCount);
        }
    }


    public void setOnUnReadMsgCountChangeListener(OnUnReadMsgCountChangeListener onUnReadMsgCountChangeListener) {
        mOnUnReadMsgCountChangeListener = onUnReadMsgCountChangeListener;
    }


    public void setOnItemClickListener(PublicMomentAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The current content text is handed to the listener. Returning false means the long press
        // is not reported as consumed.
        mOnItemClickListener.onContentLongClicked(mContent.getText());
        return false;
    }

    @Override
    public void onExpandClick(boolean expanded) {
        // Forwards the new expanded state together with the row's current position.
        mOnItemClickListener.onContentExpandClick(getAdapterPosition(), expanded);
    }

    public interface OnUnReadMsgCountChangeListener {
        void onUnReadMsgChange(int unReadMsgCount);
    }

    /**
     * 评论的适配器
     */
    private class CommentAdapter extends CommentLayout.Adapter {

        /**
         * Holds whatever list setData was given; updateCommentAndPraise passes a fresh copy on
         * each call.
         */
        private List<CommentRepo> mComments;

        CommentAdapter() {
            mComments = new ArrayList<>();
        }

        public void setData(List<CommentRepo> comments) {
            mComments = comments;
        }

        @Override
        protected int getItemCount() {
            return mComments.size();
        }

        @Override
        protected View getView(ViewGroup container) {
            // Each comment row is a SpannableTextView inflated from the comment layout, with its
            // clicked-link background color set once here.
            SpannableTextView cmtView = (SpannableTextView) LayoutInflater.from(container.getContext()).inflate(R.layout.rcm_item_comment_public, container, false);
            final int color = container.getContext().getResources().getColor(R.color.rcm_color_bg_link_text_clicked);
            cmtView.setClickedBackgroundColor(color);
            return cmtView;
        }

        @Override
        protected void bindView(int index, View view) {
            // One row is built as the name, then optionally the reply word and the reply target's
            // name, then the colon and the comment text.
            final CommentRepo comment = mComments.get(index);
            final String nickId = comment.getUserId();
            final String replyToId = comment.getReplyToId();
            // The reply word is left out when replyToId is the empty string. The reply part is
            // added below only when replyToId is non-empty.
            final String replyTop = "".equals(replyToId) ? "" : context.getResources().getString(R.string.rc_reply);
            final String replyColon = context.getResources().getString(R.string.rc_reply_colon);

            final int textColor = context.getResources().getColor(R.color.rcm_color_tv_name);
            final SpannableTextView description = (SpannableTextView) view;
            // The row is cleared first, since a reused view may still carry another comment's
            // text.
            description.clear();

            OnNameTextClickedListener nameTextClickedListener = new OnNameTextClickedListener(nickId);
            OnNameTextClickedListener replyNameTextClickedListener = new OnNameTextClickedListener(replyToId);
            UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(nickId);
            if (userInfo != null) {
                description.addSpannableString(userInfo.getName(), textColor, nameTextClickedListener);
            } else {
                // This uses the same placeholder scheme as updatePraises: the user id stands in
                // until the lookup returns and replaces the span's current range.
                final ClickableSpan[] spans = new ClickableSpan[1];
                description.addSpannableString(nickId, textColor, nameTextClickedListener, spans);
                final ClickableSpan span = spans[0];
                RongMomentKit.getInstance().getUserInfo(nickId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        final int start = description.getSpanStart(span);
                        final int end = description.getSpanEnd(span);
                        if (start != -1 && end != -1) {
                            description.replace(userInfo.getName(), start, end);
                        } else {
                            // When the span cannot be found, the name is only logged.
                            RongLog.i(TAG, "2-start:" + start + ",end:" + end + ",name:" + userInfo.getName() + ",id:" + userInfo.getUserId() + ",text:" + mPraiseView.getText() + ",span:" + span);
                        }
                    }
                });
            }
            // 回复的用户名
            if (!TextUtils.isEmpty(replyToId)) {
                // The reply target's name is resolved the same way: from the cache, or as an id
                // placeholder replaced later.
                UserInfo replyUserInfo = RongMomentKit.getInstance().getUserInfoFromCache(replyToId);
                if (replyUserInfo != null) {
                    String replyToName = replyUserInfo.getName();
                    description.addString(replyTop).addSpannableString(replyToName, textColor, replyNameTextClickedListener);
                } else {
                    final ClickableSpan[] spans = new ClickableSpan[1];
                    description.addString(replyTop).addSpannableString(replyToId, textColor, replyNameTextClickedListener, spans);
                    final ClickableSpan span = spans[0];
                    RongMomentKit.getInstance().getUserInfo(replyToId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo userInfo) {
                            final int start = description.getSpanStart(span);
                            final int end = description.getSpanEnd(span);
                            if (start != -1 && end != -1) {
                                description.replace(userInfo.getName(), start, end);
                            } else {
                                RongLog.i(TAG, "3-start:" + start + ",end:" + end + ",name:" + userInfo.getName() + ",id:" + userInfo.getUserId() + ",text:" + mPraiseView.getText() + ",span:" + span);
                            }
                        }
                    });
                }
            }

            // The colon and the comment body are plain text, so they carry no name click.
            description.addString(replyColon).addString(comment.getContent());

            description.setBackgroundResource(R.drawable.rc_selector_comment_text_view);
            // A long press reports the comment text and returns true, which consumes the event.
            description.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onCommentItemLongClicked(comment.getContent());
                    return true;
                }
            });
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offset is the distance from this row's bottom to the bottom of the
                    // enclosing block, including the grandparent's bottom padding. Example:
                    // container height 300, padding 20 and row bottom 200 give 320 - 200 = 120.
                    ViewGroup viewGroup = (ViewGroup) description.getParent();
                    ViewGroup parent = (ViewGroup) viewGroup.getParent();
                    int allHeight = viewGroup.getHeight() + parent.getPaddingBottom();
                    int offSet = allHeight - description.getBottom();
                    mOnItemClickListener.onCommentItemClicked(getAdapterPosition(), comment.getCommentId(), offSet);
                }
            });
            description.show();
        }
    }

    /**
     * Draws its text in the name color without underline; a click only logs the widget's tag.
     */
    private class DeleteTextClick extends ClickableSpan {

        private static final String TAG = "DeleteTextClick";

        @Override
        public void onClick(View widget) {
            RongLog.i(TAG, "onClick() widget.getTag() = " + widget.getTag());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.rcm_color_tv_name));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sends a click on a name span to onNameOrPortraitClicked with the user id this listener was
     * created for.
     */
    private class OnNameTextClickedListener implements SpannableTextView.OnTextClickedListener {

        private String userId = "";

        OnNameTextClickedListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onTextClicked(View v) {
            mOnItemClickListener.onNameOrPortraitClicked(v, userId);
        }
    }
}

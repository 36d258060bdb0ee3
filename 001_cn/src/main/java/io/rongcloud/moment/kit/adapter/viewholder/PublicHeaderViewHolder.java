/*
 * Binds the header row of the moment list: a cover picture, the current user's name and portrait
 * loaded through an asynchronous user-info lookup, and an unread-message bar. The unread sender
 * and count are kept in fields so that a later bindView shows them again. The three click targets
 * forward to a listener that may be set after construction.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.lib.RongMomentClient;

/**
 * 朋友圈列表头部：封面、当前用户的名字与头像，以及未读互动消息提示。
 */
public class PublicHeaderViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mCoverImage;
    private final TextView mName;
    private final ImageView mPortrait;
    private final View mUnreadLayout;
    private final ImageView mUnreadPortrait;
    private final TextView mUnreadText;
    /**
     * Null until setOnItemClickListener is called; clicks before then are ignored.
     */
    private PublicMomentAdapter.OnItemClickListener mOnItemClickListener;
    private String mUnreadUserId;
    /**
     * Last values passed to showUnReadMsg, replayed by bindView and sent with a click on the bar.
     */
    private int mUnreadCount;

    public PublicHeaderViewHolder(View itemView) {
        super(itemView);
        mCoverImage = itemView.findViewById(R.id.img_background);
        mName = itemView.findViewById(R.id.header_name);
        mPortrait = itemView.findViewById(R.id.header_portrait);
        mUnreadLayout = itemView.findViewById(R.id.ll_unread_msg);
        mUnreadPortrait = itemView.findViewById(R.id.img_unread_portrait);
        mUnreadText = itemView.findViewById(R.id.tv_unread_msg);
        mCoverImage.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCoverClicked(v);
            }
        });
        mPortrait.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onHeaderPortraitClick();
            }
        });
        mUnreadLayout.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMessageUnReadClicked(mUnreadCount);
            }
        });
    }

    public void setOnItemClickListener(PublicMomentAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void bindView(MomentHeaderModel headerModel) {
        // The cover is loaded with the header background drawable given as its fallback.
        RceGlideManager.getInstance().loadPortrait(headerModel.getCoverUrl(), mCoverImage, R.drawable.rcm_header_background);
        String userId = RongMomentClient.getInstance().getCurrentUserId();
        RongMomentKit.getInstance().getUserInfo(userId, info -> {
            // With no user info, the name and portrait keep whatever they showed before.
            if (info == null) {
                return;
            }
            mName.setText(info.getName());
            loadPortrait(info, mPortrait);
        });
        showUnReadMsg(mUnreadUserId, mUnreadCount);
    }

    /**
     * Shows "n new messages" with the newest sender's portrait, or hides the hint when count is 0.
     */
    public void showUnReadMsg(String userId, int count) {
        mUnreadUserId = userId;
        mUnreadCount = count;
        // A count of zero or below hides the bar and skips the user lookup.
        if (count <= 0) {
            mUnreadLayout.setVisibility(View.GONE);
            return;
        }
        mUnreadLayout.setVisibility(View.VISIBLE);
        mUnreadText.setText(itemView.getContext().getString(R.string.zz_moment_unread_count, count));
        RongMomentKit.getInstance().getUserInfo(userId, info -> {
            // The lookup answers later; if showUnReadMsg was called again for another sender in
            // between, this stale answer is dropped so the bar keeps the newest sender's portrait.
            if (info != null && TextUtils.equals(info.getUserId(), mUnreadUserId)) {
                loadPortrait(info, mUnreadPortrait);
            }
        });
    }

    private static void loadPortrait(UserInfo info, ImageView view) {
        // A null or empty portrait uri falls back to an avatar generated from the user's name and
        // id; rc_default_portrait is the loader's fallback.
        String portrait = info.getPortraitUri() == null ? "" : info.getPortraitUri().toString();
        if (TextUtils.isEmpty(portrait)) {
            portrait = DefaultPortraitGenerate.generateDefaultAvatar(info.getName(), info.getUserId());
        }
        RceGlideManager.getInstance().loadPortrait(portrait, view, R.drawable.rc_default_portrait);
    }
}

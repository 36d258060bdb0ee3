/*
 * Shows the fixed friends entry with a badge counting unread friend requests and forwards taps to
 * the friend listener without any data.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.portal.OnMyFriendItemClickListener;
import cn.rongcloud.rce.lib.FriendTask;

public class MyFriendItemViewHolder extends ContactBaseItemViewHolder<Object> {
    private OnMyFriendItemClickListener onMyFriendItemClickListener;
    private TextView remindText;

    public MyFriendItemViewHolder(View itemView) {
        super(itemView);
        remindText = itemView.findViewById(R.id.tv_friend_request_remind);
    }

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onMyFriendItemClickListener != null) {
            onMyFriendItemClickListener.onMyFriendItemClick();
        }
    }

    @Override
    public void update(Object object) {
        // The argument is ignored and the count is read from the friend task singleton on each
        // bind, so the badge is only as fresh as the last rebind. A count of 3 shows "3"; zero or
        // less hides the badge.
        int count = FriendTask.getInstance().getFriendRequestUnreadCount();
        if (count > 0) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(String.valueOf(count));
        } else {
            remindText.setVisibility(View.GONE);
        }
    }
}

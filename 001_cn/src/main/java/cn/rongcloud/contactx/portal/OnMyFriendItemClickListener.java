/*
 * Implemented by ContactFragment, which opens NewFriendsListActivity.
 */
package cn.rongcloud.contactx.portal;

public interface OnMyFriendItemClickListener {
    void onMyFriendItemClick();
}

/*
 * Implemented by ContactFragment, which opens MyGroupActivity.
 */
package cn.rongcloud.contactx.portal;

public interface OnMyGroupItemClickListener {
    void onMyGroupItemClick();
}

/*
 * Reports a plain tap on a group member row by user id.
 */
package cn.rongcloud.group.search.interfaces;

public interface OnGroupMemberItemClickListener {
    void onGroupMemberItemClick(String userId);
}

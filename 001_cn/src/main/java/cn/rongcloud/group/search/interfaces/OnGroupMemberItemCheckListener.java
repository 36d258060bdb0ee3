/*
 * Reports a check tap on a member row, with its earlier state.
 */
package cn.rongcloud.group.search.interfaces;

public interface OnGroupMemberItemCheckListener {
    /**
     * @param isChecked 点击前是否为选中状态
     */
    void onGroupMemberItemCheck(String userId, boolean isChecked);
}

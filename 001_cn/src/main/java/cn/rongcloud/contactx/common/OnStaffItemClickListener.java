/*
 * Callback for a staff row tap, identified only by staff id.
 */
package cn.rongcloud.contactx.common;

public interface OnStaffItemClickListener {
    void onStaffItemClick(String staffId);
}

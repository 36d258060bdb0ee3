/*
 * Callback for a department row tap, with the department's id and name.
 */
package cn.rongcloud.contactx.common;

public interface OnOrganizationItemClickListener {
    void onDepartItemClick(String departId, String departName);
}

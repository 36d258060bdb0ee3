/*
 * Callback for a sub-company row tap, with its id and name.
 */
package cn.rongcloud.contactx.common;

public interface OnSubCompanyItemClickListener {
    void onSubCompanyItemClick(String companyId, String companyName);
}

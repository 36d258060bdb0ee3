/*
 * Implemented by ContactFragment, which opens a member page with a null department id.
 */
package cn.rongcloud.contactx.portal;

public interface OnOtherCompanyItemClickListener {
    void onOtherCompanyItemClick();
}

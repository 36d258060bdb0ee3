/*
 * Callback for a company category row tap, keyed by company id.
 */
package cn.rongcloud.contactx.common;

public interface OnCompanyCategoryItemClickListener {
    /**
     * @param expand 点击后应处于的展开状态
     */
    void onCompanyCategoryItemClick(String companyId, boolean expand);
}

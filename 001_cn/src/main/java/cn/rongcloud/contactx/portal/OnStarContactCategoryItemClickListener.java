/*
 * Carries the requested expand state; ContactFragment shows or hides star contacts accordingly.
 */
package cn.rongcloud.contactx.portal;

public interface OnStarContactCategoryItemClickListener {
    void onStarContactCategoryItemClick(boolean expand);
}

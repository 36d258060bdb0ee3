/*
 * Long press on a star contact; ContactFragment opens that user's details.
 */
package cn.rongcloud.contactx.portal;

public interface OnStarContactItemLongClickListener {
    void onStarContactLongClick(String staffId);
}

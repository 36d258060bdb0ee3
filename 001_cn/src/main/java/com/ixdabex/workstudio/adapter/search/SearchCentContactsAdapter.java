/*
 * Fills search result rows from RecentContacts items, putting the user name in the title, the
 * first mobile number in the detail line and a portrait in the image. The portrait has two paths
 * in setPortraitUrl: a stored URL goes straight to RceGlideManager with the default portrait
 * drawable as placeholder, and an empty or null URL first asks DefaultPortraitGenerate for an
 * avatar built from the name and id, then loads that result. The row layout is the same staff
 * result item that SearchPagePersonnelAdapter uses.
 */
package com.ixdabex.workstudio.adapter.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.RecentContacts;

public class SearchCentContactsAdapter extends BaseRecycleAdapter<RecentContacts> {

    public SearchCentContactsAdapter(BaseRecycleItem<RecentContacts> baseRecycleItem) {
        super(baseRecycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, RecentContacts recentContacts, int position) {
        StyledTextView textView = holder.itemView.findViewById(R.id.rce_title);
        ImageView imageView = holder.itemView.findViewById(R.id.rce_portrait);
        TextView detail = holder.itemView.findViewById(R.id.rce_detail);
        textView.setText(recentContacts.getUserName());
        // Null is mapped to an empty string, so a contact with no URL follows the same
        // generated-avatar path as one with an empty URL.
        String portrait = recentContacts.getPortraitUrl() != null ? recentContacts.getPortraitUrl().toString() : "";
        // Mapping null to an empty string lets the single TextUtils.isEmpty check below cover both
        // a missing and a blank number.
        String phone = recentContacts.getMobile1() != null ? recentContacts.getMobile1().toString() : "";
        setPortraitUrl(imageView, portrait, recentContacts.getUserName(), recentContacts.getId());
        // The detail view is shown with the number when present and hidden otherwise, so a recycled
        // row does not keep showing a previous item's number.
        if (!TextUtils.isEmpty(phone)) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(phone);
        } else {
            detail.setVisibility(View.GONE);
        }
    }

    /**
     * Only an empty url triggers generation; a non-empty url is loaded as is, even if it points
     * nowhere, and the placeholder drawable covers the wait.
     */
    private void setPortraitUrl(final ImageView imageView, String url, String showName, String targetId) {
        if (TextUtils.isEmpty(url)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(showName, targetId, new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String portraitUri) {
                    // The generated uri is loaded with the same default placeholder as a stored
                    // URL.
                    RceGlideManager.getInstance().loadPortrait(portraitUri, imageView, R.drawable.rc_default_portrait);
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortrait(url, imageView, R.drawable.rc_default_portrait);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.rce_searchx_fragment_staff_result_item;
    }
}

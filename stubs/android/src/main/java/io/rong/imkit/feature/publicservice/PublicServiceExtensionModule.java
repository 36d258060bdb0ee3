// Stand-in for the IM UI kit's public service menu shown in the input bar of an account's conversation.
package io.rong.imkit.feature.publicservice;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class PublicServiceExtensionModule {
    private WeakReference<RongExtension> mExtension = new WeakReference<>(null);
    private PublicServiceProfile mProfile;

    /** Called by the input bar when it opens a public service conversation. */
    public void onAttachedToExtension(RongExtension extension) {
        mExtension = new WeakReference<>(extension);
        showMenu();
    }

    public void updateMenu(PublicServiceProfile profile) {
        mProfile = profile;
        showMenu();
    }

    private void showMenu() {
        final RongExtension extension = mExtension.get();
        if (extension == null || mProfile == null || mProfile.getMenu() == null
                || mProfile.getTargetId() == null || !mProfile.getTargetId().equals(extension.getTargetId())) {
            return;
        }
        LinearLayout bar = new LinearLayout(extension.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (final PublicServiceMenuItem item : mProfile.getMenu().getMenuItems()) {
            TextView tv = new TextView(extension.getContext());
            tv.setText(item.getName());
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (10 * extension.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> {
                List<PublicServiceMenuItem> subs = item.getSubMenuItems();
                if (subs != null && !subs.isEmpty()) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    for (int i = 0; i < subs.size(); i++) {
                        popup.getMenu().add(0, i, i, subs.get(i).getName());
                    }
                    popup.setOnMenuItemClickListener(m -> {
                        click(extension, subs.get(m.getItemId()));
                        return true;
                    });
                    popup.show();
                } else {
                    click(extension, item);
                }
            });
            bar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        extension.setMenuView(bar);
    }

    private void click(RongExtension extension, PublicServiceMenuItem item) {
        IPublicServiceMenuClickListener l = PublicServiceManager.getInstance().getPublicServiceMenuClickListener();
        if (l != null && l.onClick(extension.getConversationType(), extension.getTargetId(), item)) {
            return;
        }
        if (item.getUrl() != null) {
            RouteUtils.routeToWebActivity(extension.getContext(), item.getUrl());
        }
    }
}

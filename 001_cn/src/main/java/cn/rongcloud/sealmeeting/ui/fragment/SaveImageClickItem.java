/*
 * Handles the save-image entry of the whiteboard long-press menu. When that label is picked, it
 * snapshots the fragment's WebView drawing cache, crops off the bottom padding and saves the
 * result to the gallery. Each new bitmap replaces the fragment's preBitmap, which recycles the
 * previous one; the fragment recycles the last one in onDestroyView.
 */
package cn.rongcloud.sealmeeting.ui.fragment;

import android.graphics.Bitmap;

import cn.rongcloud.sealmeeting.ui.dialog.factory.WhiteLongPressDialogFactory;
import cn.rongcloud.sealmeeting.util.FileUtil;
import cn.rongcloud.sealmeetingkit.R;

class SaveImageClickItem implements WhiteLongPressDialogFactory.CallClickItem {
    final MeetingScreenFragment fragment;

    SaveImageClickItem(MeetingScreenFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void clickItem(String item) {
        // Items are matched by their displayed text; any other label does nothing.
        if (item.equals(fragment.getResourceString(R.string.call_white_save_img))) {
            fragment.webView.setDrawingCacheEnabled(true);
            fragment.webView.buildDrawingCache();
            Bitmap cache = fragment.webView.getDrawingCache();
            // The crop keeps the full measured width and the height minus the bottom padding.
            // Example: 1080x1920 with 100 padding gives 1080x1820. A null cache gives a null
            // bitmap.
            Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache
                    , 0
                    , 0
                    , fragment.webView.getMeasuredWidth()
                    , (fragment.webView.getMeasuredHeight() - fragment.webView.getPaddingBottom()));
            // The cache is turned off after capture; loadWhiteWebView turns it back on the next
            // time a page loads.
            fragment.webView.setDrawingCacheEnabled(false);
            fragment.webView.destroyDrawingCache();
            // On failure a toast is shown and the previous snapshot is recycled and dropped.
            if (bitmap == null) {
                fragment.showToast(R.string.call_white_save_filed);
                if (fragment.preBitmap != null) {
                    fragment.preBitmap.recycle();
                }
                fragment.preBitmap = null;
                return;
            }

            // The previous bitmap is recycled only if it is a different object, so a bitmap that
            // was returned again is not recycled before it is saved.
            if (fragment.preBitmap != null && fragment.preBitmap != bitmap) {
                fragment.preBitmap.recycle();
                fragment.preBitmap = null;
            }
            fragment.preBitmap = bitmap;
            FileUtil.saveImageToGallery(fragment.getContext(), bitmap);
        }
    }
}

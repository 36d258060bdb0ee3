// Stand-in for the IM UI kit's photo tap callback.
package io.rong.imkit.picture.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

// Stand-in for the call UI's portrait loader (Glide based).
package io.rong.callkit;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideCallKitImageEngine {
    public void loadPortrait(Context context, Uri avatar, int defaultResId, ImageView target) {
        Glide.with(context).load(avatar).placeholder(defaultResId).error(defaultResId).into(target);
    }
}

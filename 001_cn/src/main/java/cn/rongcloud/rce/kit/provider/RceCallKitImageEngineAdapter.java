/*
 * Loads call-screen portraits through Glide with rounded corners.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import io.rong.callkit.GlideCallKitImageEngine;

/**
 * 音视频通话 适配器
 */
public class RceCallKitImageEngineAdapter extends GlideCallKitImageEngine {


    @Override
    public void loadPortrait(final Context context, final Uri avatar, final int defaultResId,
                             final ImageView target) {
        // After the base load, a second Glide request for the same avatar goes into the same view.
        // It uses 6-pixel rounded corners and shows defaultResId while loading and on error. Glide
        // replaces the earlier request on that view.
        super.loadPortrait(context, avatar, defaultResId, target);
        // 在原有功能上加了圆角
        Glide.with(context).load(avatar)
                .transform(new RoundedCorners(6))
                .error(defaultResId)
                .placeholder(defaultResId)
                .into(target);
    }
}

/*
 * Shows a user's portrait full screen in a zoomable photo view and closes on any tap. The URL
 * comes from the Const.PORTRAIT intent extra. displayPortraitView asks RceGlideManager for a
 * bitmap, and the listener either puts it in the view or logs the failure and shows the default
 * portrait.
 */
package cn.rongcloud.contact;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import cn.rongcloud.base.BaseNoActionbarActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.picture.photoview.OnPhotoTapListener;
import io.rong.imkit.picture.photoview.PhotoView;

public class UserBigPortraitActivity extends BaseNoActionbarActivity {
    private static final String TAG = "UserBigPortraitActivity";
    private String portraitUri;
    private PhotoView portraitView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rce_activity_user_big_portrait);
        portraitUri = getIntent().getStringExtra(Const.PORTRAIT);
        portraitView = (PhotoView) findViewById(R.id.user_portrait);
        displayPortraitView();
        // The tap coordinates are ignored; any tap on the photo closes the screen.
        portraitView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });

    }

    private void displayPortraitView() {
        // Both callbacks write to portraitView, which is assigned before this call in onCreate.
        RceGlideManager.getInstance().loadPortrait(portraitUri, new LoadImgListener() {
            @Override
            public void onCompleted(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                portraitView.setImageBitmap(resource);
            }

            @Override
            public void onFailed(Drawable errorDrawable) {
                RongLog.e(TAG, "onLoadingFailed");
                portraitView.setImageResource(R.drawable.rce_default_portrait);
            }
        });

    }
}

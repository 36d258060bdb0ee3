/*
 * Puts PhotoUtils behind a bottom menu dialog: the confirm button starts the camera and the middle
 * button the gallery picker. A crop result is turned into a File and passed to
 * onUploadPortraitListener. context must be an Activity, because the click handlers cast it. The
 * host must forward its onActivityResult calls to getPhotoUtils().
 */
package com.ixdabex.worklib.update.portraitutil;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixdabex.worklib.net.RceErrorCode;
import com.ixdabex.worklib.widview.BottomMenuDialog;

import java.io.File;

public class UploadPortraitUtil {

    private onUploadPortraitListener uploadPortraitListener;
    private PhotoUtils photoUtils;
    private Context context;
    private BottomMenuDialog dialog;

    public UploadPortraitUtil(Context context) {
        this.context = context;
        setPortraitChangeListener();
    }

    /**
     * A usable imageUri path becomes the File given to onUploadSuccess. A null imageUri, as in pin
     * mode, reports ARGUMENT_ERROR. Cancels are ignored.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri thumbUri, Uri imageUri) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                    File file = new File(imageUri.getPath());
                    if (UploadPortraitUtil.this.uploadPortraitListener != null)
                        uploadPortraitListener.onUploadSuccess(file);
                } else {
                    if (UploadPortraitUtil.this.uploadPortraitListener != null)
                        uploadPortraitListener.onUploadFailed(RceErrorCode.ARGUMENT_ERROR);
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });

    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so at most one menu is
     * visible.
     */
    public void showPhotoDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new BottomMenuDialog(this.context);
        this.dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the external activity starts.
                if (UploadPortraitUtil.this.dialog != null && UploadPortraitUtil.this.dialog.isShowing()) {
                    UploadPortraitUtil.this.dialog.dismiss();
                }
                photoUtils.takePicture((Activity) context);
            }
        });
        this.dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UploadPortraitUtil.this.dialog != null && UploadPortraitUtil.this.dialog.isShowing()) {
                    UploadPortraitUtil.this.dialog.dismiss();
                }
                photoUtils.selectPicture((Activity) context);
            }
        });
        this.dialog.show();
    }

    public PhotoUtils getPhotoUtils() {
        return this.photoUtils;
    }

    public Uri getUploadFileUri() {
        return getPhotoUtils().getUploadFileUri();
    }

    /**
     * Forwards to PhotoUtils, whose buildUri reuses this uri for the next camera or crop output.
     */
    public void setUploadFileUri(Uri imageUri) {
        getPhotoUtils().setUploadFileUri(imageUri);
    }

    /**
     * May be left null; both callbacks check for null before calling it.
     */
    public void setUploadPortraitListener(onUploadPortraitListener listener) {
        this.uploadPortraitListener = listener;
    }

    public interface onUploadPortraitListener {
        void onUploadSuccess(File filePath);

        void onUploadFailed(RceErrorCode errorCode);
    }

}

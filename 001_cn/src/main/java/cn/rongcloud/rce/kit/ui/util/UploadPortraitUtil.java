/*
 * Wraps PhotoUtils and a bottom menu to pick a picture from the camera or gallery, then uploads it
 * through ThemeTask. PhotoUtils reports the cropped picture as a thumbnail and a full image.
 * Whichever of those files exist are uploaded in sequence, thumbnail first, and the listener hears
 * either one success with both URLs or one failure. Results reach the listener only if one is set;
 * otherwise they are dropped.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

import com.ixdabex.worklib.update.portraitutil.PhotoUtils;
import com.ixdabex.worklib.widview.BottomMenuDialog;

import java.io.File;

/**
 * 头像选取与上传：底部菜单选拍照或相册，裁剪后先传缩略图再传原图，回调两张图的地址
 */
public class UploadPortraitUtil {

    private onUploadPortraitListener uploadPortraitListener;
    private final PhotoUtils photoUtils;
    private final Context context;
    private BottomMenuDialog dialog;

    /**
     * context 须为 Activity，菜单里用它打开相机或相册
     */
    public UploadPortraitUtil(Context context) {
        this.context = context;
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri thumbUri, Uri imageUri) {
                File large = toFile(imageUri);
                File thumb = toFile(thumbUri);
                // The pick is treated as failed only when neither URI maps to an existing file.
                if (large == null && thumb == null) {
                    notifyFailed(RceErrorCode.ARGUMENT_ERROR);
                    return;
                }
                // A missing file is replaced by the other. For example, if only the full image
                // exists, thumb and large are the same file, and upload sends it once.
                upload(thumb != null ? thumb : large, large != null ? large : thumb);
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    private static File toFile(Uri uri) {
        // The URI path is used directly as a file path, so it has to point to an existing local
        // file.
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        File file = new File(uri.getPath());
        return file.exists() ? file : null;
    }

    private void upload(final File thumb, final File large) {
        ThemeTask.getInstance().uploadFile(thumb, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String thumbUrl) {
                // The same file was passed for both, so one URL serves as thumbnail and full image
                // without a second upload.
                if (large.equals(thumb)) {
                    notifySuccess(thumbUrl, thumbUrl);
                    return;
                }
                // The full image is uploaded only after the thumbnail succeeds; a failure at
                // either step ends in one onUploadFailed and no URL.
                ThemeTask.getInstance().uploadFile(large, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String largeUrl) {
                        notifySuccess(thumbUrl, largeUrl);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        notifyFailed(errorCode);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                notifyFailed(errorCode);
            }
        });
    }

    private void notifySuccess(String thumbUrl, String largeUrl) {
        if (uploadPortraitListener != null) {
            uploadPortraitListener.onUploadSuccess(thumbUrl, largeUrl);
        }
    }

    private void notifyFailed(RceErrorCode errorCode) {
        if (uploadPortraitListener != null) {
            uploadPortraitListener.onUploadFailed(errorCode);
        }
    }

    /**
     * 已有菜单在显示时先关掉，同一时间只显示一个
     */
    public void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(context);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the camera and the middle item opens the gallery; each dismisses
                // the menu first.
                dialog.dismiss();
                photoUtils.takePicture((Activity) context);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoUtils.selectPicture((Activity) context);
            }
        });
        dialog.show();
    }

    /**
     * 调用方须在 onActivityResult 中把结果转给它
     */
    public PhotoUtils getPhotoUtils() {
        return photoUtils;
    }

    /**
     * This getter and the setter below delegate to PhotoUtils, which holds the URI.
     */
    public Uri getUploadFileUri() {
        return photoUtils.getUploadFileUri();
    }

    public void setUploadFileUri(Uri uri) {
        photoUtils.setUploadFileUri(uri);
    }

    public void setUploadPortraitListener(onUploadPortraitListener listener) {
        this.uploadPortraitListener = listener;
    }

    public interface onUploadPortraitListener {
        void onUploadSuccess(String thumbUrl, String largeUrl);

        void onUploadFailed(RceErrorCode errorCode);
    }
}

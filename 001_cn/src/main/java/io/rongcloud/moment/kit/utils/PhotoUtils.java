/*
 * Starts the picture picker, the camera or the crop screen for an activity, each through
 * startActivityForResult. The camera writes into a cache file reached through a FileProvider uri
 * that is kept in a field, so the caller reads it back after the result. The crop target file is
 * returned to the caller directly.
 */
package io.rongcloud.moment.kit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.kit.activity.SelectPicturesActivity;

import java.io.File;

/**
 * 拍照、从相册选图与裁剪。结果回到 activity 的 onActivityResult：选图的路径在 "key_select_images"，
 * 拍照结果由 getTakePhotoUri 取得，裁剪的请求码为 3。
 */
public class PhotoUtils {
    private static final String TAG = PhotoUtils.class.getSimpleName();
    private static final int REQUEST_CROP = 3;
    private final Activity activity;
    /**
     * The limit passed to the picker as max_checked_size; 9 until setMaxCount changes it.
     */
    private int maxCount = 9;
    /**
     * Set by each requestCamera call that finds a camera app; null before that.
     */
    private Uri takePhotoUri;

    public PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void requestSelectPictures(int requestCode) {
        Intent intent = new Intent(activity, SelectPicturesActivity.class);
        intent.putExtra("max_checked_size", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera writing into a cache file; nothing happens when no camera app exists.
     */
    public void requestCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app, the previous takePhotoUri is left as it was.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            RongLog.e(TAG, "no camera app");
            return;
        }
        // The time stamp gives each shot its own file name.
        File file = new File(activity.getCacheDir(), "moment_photo_" + System.currentTimeMillis() + ".jpg");
        takePhotoUri = getProviderUri(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        // The grant flags let the camera app read and write the content uri of this app's file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public Uri getTakePhotoUri() {
        return takePhotoUri;
    }

    /**
     * Starts the system crop screen for uri and returns the file it will write, or null when no app
     * can crop (the caller then uses the picture as it is).
     */
    public File cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "moment_crop");
        // A folder that is missing and cannot be made also gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File cropped = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra("crop", "true");
        // Asks for a 4:3 crop written as JPEG to the output uri instead of being returned as data.
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(cropped));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
        // The file is returned before cropping runs; it holds the picture only after the crop app
        // has written it.
        return cropped;
    }

    private Uri getProviderUri(File file) {
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // covers the file's folder.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
    }
}

/*
 * Lets the user replace a moment cover image, either by picking one picture from the gallery or by
 * taking a photo, and uploads the chosen image. Gallery picks go to a crop screen when
 * PhotoUtils.cropPhoto returns a target file, and the cropped file is uploaded when the request-3
 * result arrives. If no crop file is returned, or the image came from the camera, it is compressed
 * and uploaded at once. Request codes tie the steps together: 1 for selection, 0 for the camera, 3
 * for the crop and 104 for permissions. A successful upload posts a ChangedCoverEvent on EventBus
 * and closes the screen after a short delay.
 */
package io.rongcloud.moment.kit.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.utils.CheckPermissionUtils;
import io.rongcloud.moment.kit.utils.PhotoUtils;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.dialogs.LoadingDialog;
import io.rongcloud.moment.lib.Event;
import io.rongcloud.moment.lib.executor.uploadfile.UploadFileService;
import io.rongcloud.moment.lib.executor.uploadfile.UploadImageListener;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeCoverActivity extends BaseActivity {

    private static final String TAG = ChangeCoverActivity.class.getSimpleName();
    private PhotoUtils photosUtils;
    private UploadImageListener uploadImageListener;
    /**
     * Temporary compressed copy made by uploadCoverImage; onDestroy deletes it, including during a
     * configuration change.
     */
    private File compressedFile;
    private LoadingDialog mLoadingDialog;
    /**
     * Destination of the crop step; its path is saved in the instance state so the request-3
     * result can still find it after the activity is recreated.
     */
    private File croppedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop target saved by onSaveInstanceState, so a crop result delivered to a
        // recreated activity still has a file to upload.
        if (savedInstanceState != null && savedInstanceState.getString("cropped_file_path") != null) {
            croppedFile = new File(savedInstanceState.getString("cropped_file_path"));
        }
        setContentView(R.layout.rcm_activity_change_cover);
        ImageButton back = findViewById(R.id.btn_back);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.rc_moment_change_cover);
        TextView selectMoreBtn = findViewById(R.id.tv_select_photo);
        TextView takePhotoBtn = findViewById(R.id.tv_take_photo);

        photosUtils = new PhotoUtils(this);
        mLoadingDialog = LoadingDialog.create(this)
                .setDetailLabel(getResources().getString(R.string.rc_moment_loading))
                .setCancellable(false);

        back.setOnClickListener((v) -> finish());

        selectMoreBtn.setOnClickListener((v) -> {
            if (checkPermissions()) {
                // Limits the picker to a single image; request code 1 routes the result to the
                // selection branch of onActivityResult.
                photosUtils.setMaxCount(1);
                photosUtils.requestSelectPictures(1);
            }
        });
        takePhotoBtn.setOnClickListener((v) -> {
            if (checkPermissions()) {
                // The camera result arrives under request code 0 and is read back through
                // photosUtils.getTakePhotoUri, not from the result intent.
                photosUtils.requestCamera(0);
            }
        });

        uploadImageListener = new UploadImageListener() {
            @Override
            public void uploadImageCallback(List<String> remotePaths) {
                // Schedules the moment_crop folder under the public Pictures directory for
                // deletion when the VM exits, not immediately; this local croppedFile hides the
                // field of the same name.
                File croppedFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File croppedFile = new File(croppedFiles, "/moment_crop/");
                if (croppedFile.exists()) {
                    croppedFile.deleteOnExit();
                }

                // Only the first remote URL is used, because uploadCoverImage always sends a
                // single path.
                if (remotePaths != null && remotePaths.size() > 0) {
                    Event.ChangedCoverEvent changedCoverEvent = new Event.ChangedCoverEvent();
                    changedCoverEvent.coverUrl = remotePaths.get(0);
                    // Tells listeners which cover changed; the flag is false unless the caller set
                    // the extra.
                    changedCoverEvent.isPrivateActivity = getIntent().getBooleanExtra("change_cover_from_private_moment_list_activity", false);
                    EventBus.getDefault().post(changedCoverEvent);
                    // The loading dialog stays visible during the 1500 ms delay and is dismissed
                    // by onDestroy once finish runs.
                    new Handler(getMainLooper())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);
                } else {
                    // A null or empty URL list counts as failure, handled the same way as onError.
                    mLoadingDialog.dismiss();
                    SystemUtils.showMomentToast(ChangeCoverActivity.this, getResources().getString(R.string.rc_moment_change_cover_failed));
                }
            }

            @Override
            public void onError(int errorCode) {
                RongLog.e(TAG, "upload file error,code: " + errorCode);
                mLoadingDialog.dismiss();
                SystemUtils.showMomentToast(ChangeCoverActivity.this, getResources().getString(R.string.rc_moment_change_cover_failed));
            }
        };
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (croppedFile != null) {
            // Only the path is saved; the file itself stays on disk because onDestroy skips
            // deleting it during a configuration change.
            outState.putString("cropped_file_path", croppedFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        // Removed on every destroy, because an upload that has not started yet can be rebuilt from
        // the source image.
        if (compressedFile != null && compressedFile.exists()) {
            compressedFile.delete();
        }
        // Kept across a configuration change: the new instance restores the path and may still
        // receive the crop result that wrote this file.
        if (croppedFile != null && croppedFile.exists() && !isChangingConfigurations()) {
            croppedFile.delete();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, as are results for request 104, the settings screen
        // opened from onRequestPermissionsResult, which fall through to the default branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only the first selected path is used; an empty or missing list does nothing.
                    ArrayList<String> localPaths = data.getStringArrayListExtra("key_select_images");
                    if (localPaths != null && localPaths.size() > 0) {
                        //crop
                        croppedFile = photosUtils.cropPhoto(ChangeCoverActivity.this, Uri.parse(localPaths.get(0)));
                        // A non-null crop file means the upload waits for the request-3 result.
                        // Only when cropPhoto returns null is the picked image uploaded directly,
                        // after compression.
                        if (croppedFile != null) {
                            return;
                        }
                        uploadCoverImage(localPaths.get(0), true);
                    }
                    break;

                case 0:
                    Uri uri = photosUtils.getTakePhotoUri();
                    // Returns quietly if the camera URI is missing or the file was never written,
                    // for example when no photo was saved.
                    if (uri == null) {
                        return;
                    }
                    File file = new File(MediaUtils.getFilePathFromContentUri(uri, getContentResolver()));
                    if (!file.exists()) {
                        return;
                    }
                    // Camera photos skip cropping and are always compressed before upload.
                    uploadCoverImage(file.getAbsolutePath(), true);
                    break;
                case 3:
                    // croppedFile was set by the request 1 branch, or restored in onCreate when the
                    // activity was recreated while the crop screen was open.
                    uploadCoverImage(croppedFile.getAbsolutePath(), false);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only acts when request 104 ends with at least one permission not granted; a fully
        // granted result needs no handling here.
        if (requestCode == 104 && !CheckPermissionUtils.allPermissionGranted(grantResults)) {
            List<String> showRequestPermission = new ArrayList<>();
            for (String permission : permissions) {
                // Collects each permission for which the system would not show a rationale, and
                // only those are named in the alert below.
                boolean showRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (!showRequest) {
                    showRequestPermission.add(permission);
                }
            }

            if (showRequestPermission.size() > 0) {
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Reuses 104 as the request code, which onActivityResult ignores, so the
                        // user has to tap a button again after returning from settings.
                        startActivityForResult(intent, requestCode);
                    }
                };

                CheckPermissionUtils.showPermissionAlert(this, getResources().getString(R.string.rc_moment_grant_permissions) + CheckPermissionUtils.getNotGrantedPermissionMsg(this, showRequestPermission), onClickListener);
            }

        }

    }

    /**
     * Asks for the camera and storage permissions together for both buttons, using request code
     * 104, the same code onRequestPermissionsResult checks; the click handlers continue only when
     * this returns true.
     */
    private boolean checkPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return CheckPermissionUtils.requestPermissions(this, permissions, 104);
    }

    private void uploadCoverImage(String path, boolean needCompressed) {
        // An empty path does nothing at all: no dialog and no toast.
        if (!TextUtils.isEmpty(path)) {
            if (SystemUtils.isNetworkConnected(this)) {
                mLoadingDialog.show();
                String finalPath;
                if (needCompressed) {
                    // Compression yields a content URI string, which is turned into a file so
                    // onDestroy can delete it and then back into a content URI for the upload.
                    String compressedImagePath = MediaUtils.compressImage(Uri.parse(path), getContentResolver());
                    compressedFile = new File(MediaUtils.getFilePathFromContentUri(Uri.parse(compressedImagePath), getContentResolver()));
                    finalPath = MediaUtils.getImageContentUri(this, compressedFile).toString();
                } else {
                    // Uses the croppedFile field directly, so the path argument is only checked
                    // for emptiness on this branch.
                    finalPath = MediaUtils.getImageContentUri(this, croppedFile).toString();
                }
                UploadFileService uploadFileService = new UploadFileService(getApplicationContext(), Collections.singletonList(finalPath), uploadImageListener);
                // Uploads on a new background thread; the outcome comes back through
                // uploadImageListener.
                new Thread(uploadFileService).start();
            } else {
                // Offline: no upload starts and a network error toast is shown.
                mLoadingDialog.dismiss();
                SystemUtils.showMomentToast(this, getResources().getString(R.string.rc_moment_network_error));
            }

        }
    }
}

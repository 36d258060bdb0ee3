/*
 * Drives a take-or-pick, crop, then thumbnail flow for a portrait image and reports the outcome
 * through OnPhotoResultListener. takePicture or selectPicture starts an external activity, and the
 * host must forward the result into onActivityResult. For a camera shot or a non-pin pick, that
 * method launches the crop activity. For a finished crop, it writes a smaller JPEG into the cache
 * dir and hands both paths to the listener. The shared state is uploadFileUri: buildUri creates it
 * once as a FileProvider uri in the cache dir, and the camera output, the crop output and the
 * crop-result lookup all use it until clearCropFile or setUploadFileUri resets it. Static helpers
 * decode a bitmap and rotate it by its EXIF orientation.
 */
package com.ixdabex.worklib.update.portraitutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.utils.FileUtils;
import com.ixdabex.worklib.utils.RongUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoUtils {
    /**
     * FileProvider uri of the full-size output file. buildUri sets it once and returns it on every
     * later call, so the camera, the crop activity and the crop result all point at one file.
     */
    private Uri uploadFileUri;

    /**
     * Path uri of the last thumbnail written by compressThumbUri. It is not reset there, so a
     * later compress that decodes nothing returns this earlier value.
     */
    private Uri thumbUri;

    private OnPhotoResultListener onPhotoResultListener;

    private final String tag = PhotoUtils.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * not clash with other request codes the host activity routes here.
     */
    public static final int INTENT_CROP = 2;

    public static final int INTENT_TAKE = 3;

    public static final int INTENT_SELECT = 4;
    /**
     * Used only as a file-name suffix; no scaling to this size happens in this class. For example,
     * "me" becomes "me1000X1000.jpg".
     */
    private final int LARGE_PORTRAIT_SIZE = 1000;
    /**
     * Thumbnail size passed to BitmapUtil.getThumbBitmap and used as the thumbnail name suffix
     * "600X600".
     */
    private final int SMALL_PORTRAIT_SIZE = 600;
    private String uploadName;
    private String targetId;
    /**
     * JPEG quality for compressThumbUri; compressImageFromUri uses its own value of 30.
     */
    private static int COMPRESSED_QUALITY = 50;
    private static int SMALL_PORTRATT_MIN_SIZE = 60;
    /**
     * When true, a gallery pick is returned uncropped, as thumbUri with a null imageUri.
     */
    private boolean isPinSelect = false;

    /**
     * A null listener makes onActivityResult log and return without handling anything.
     */
    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setName(String name) {
        this.uploadName = name;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    /**
     * A non-null uri makes buildUri reuse it instead of creating a file; null makes the next
     * buildUri create a fresh name.
     */
    public void setUploadFileUri(Uri uploadFileUri) {
        this.uploadFileUri = uploadFileUri;
    }

    /**
     * Write permission is granted to every camera app that resolves the intent, because the camera
     * writes into this app's FileProvider uri. Nothing is reported when no app matches or an
     * exception occurs.
     */
    public void takePicture(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = buildUri(activity);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // This second buildUri call returns the same uri as above, since the first call cached
            // it in uploadFileUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(activity));
            if (!isIntentAvailable(activity, intent)) {
                return;
            }
            activity.startActivityForResult(intent, INTENT_TAKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked image comes back as the data uri of the INTENT_SELECT result.
     */
    public void selectPicture(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (!isIntentAvailable(activity, intent)) {
                return;
            }
            activity.startActivityForResult(intent, INTENT_SELECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is uploadName, or, when that is empty, the md5 of the current time plus targetId,
     * followed by the 1000X1000 suffix. For example, uploadName "me" gives
     * cacheDir/me1000X1000.jpg. The authority must match the FileProvider declared for the
     * package.
     */
    private Uri buildUri(Activity activity) {
        if (uploadFileUri != null)
            return uploadFileUri;
        String outFileName = TextUtils.isEmpty(uploadName) ? RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId) : uploadName;
        outFileName = outFileName + (LARGE_PORTRAIT_SIZE + "X" + LARGE_PORTRAIT_SIZE) + ".jpg";
        //这里通过将File转成Uri,进行图片的随意读写
        File temp = new File(activity.getCacheDir(), outFileName);
        Uri imageUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                activity.getApplicationContext().getPackageName() + ".FileProvider",
                temp);
        uploadFileUri = imageUri;
        return imageUri;
    }

    /**
     * Uses the same naming as buildUri with a 600X600 suffix. With uploadName set, every thumbnail
     * overwrites one file; without it, each call gets a new time-based name.
     */
    private String buildThumbName(Activity activity) {
        String thumbName = TextUtils.isEmpty(uploadName) ? RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId) : uploadName;
        thumbName = thumbName + (SMALL_PORTRAIT_SIZE + "X" + SMALL_PORTRAIT_SIZE) + ".jpg";
        return thumbName;
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(flag);
    }


    /**
     * Guards startActivityForResult, which throws when no activity handles the intent.
     */
    protected boolean isIntentAvailable(Activity activity, Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Starts the crop activity reading imageUri, with a read grant, and writing to the buildUri
     * output. It returns false when no crop app exists or the launch throws, which lets callers
     * report a cancel.
     */
    private boolean corp(Activity activity, Uri imageUri) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("aspectX", 9998); // 裁剪框比例
        intent.putExtra("aspectY", 9999);
        intent.putExtra("scale", true);
        // The cropped image is read back from the output uri, not from the returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // face detection
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Uri outputUri = buildUri(activity);
        // Every crop app that could handle the intent gets write access to the output uri before
        // launch.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("output", outputUri);

        if (!isIntentAvailable(activity, intent)) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, INTENT_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Crop results become a thumbnail plus a full path. Camera results start a crop of the shot,
     * and picks either return directly (pin mode) or start a crop.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent imageReturnIntent) {

        if (onPhotoResultListener == null) {
            Log.e(tag, "onPhotoResultListener is not null");
            return;
        }
        switch (requestCode) {
            case INTENT_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // Maps uploadFileUri to a file in the cache dir by display name. If that file
                    // does not exist, the listener is not called at all.
                    String fileName = getPhotoPathFromContentUrl(activity, uploadFileUri);
                    File f = new File(fileName);
                    if (f.exists()) {
                        Uri imageFileUri = Uri.parse("file://" + fileName);
                        Uri thumbFileUri = compressThumbUri(activity, imageFileUri);
                        onPhotoResultListener.onPhotoResult(thumbFileUri, Uri.parse(fileName));
                    }
                }
                break;
            case INTENT_TAKE:
                // resultCode is not checked here. Success is judged by the output file existing,
                // and when it does not exist nothing reaches the listener.
                String filename = getPhotoPathFromContentUrl(activity.getApplicationContext(), buildUri(activity));
                File file = new File(filename);
                if (file.exists()) {
                    boolean res = corp(activity, buildUri(activity));
                    if (!res) {
                        onPhotoResultListener.onPhotoCancel();
                    }
                }
                break;
            case INTENT_SELECT:
                // Pin mode skips cropping; the picked uri is delivered as thumbUri and imageUri is
                // null.
                if (isPinSelect()) {
                    if (null != imageReturnIntent && null != imageReturnIntent.getData())
                        onPhotoResultListener.onPhotoResult(imageReturnIntent.getData(), null);
                } else {
                    if (null != imageReturnIntent && null != imageReturnIntent.getData()) {
                        // 非密聊选择图片（裁剪）
                        if (corp(activity, imageReturnIntent.getData()))
                            return;
                    }
                    onPhotoResultListener.onPhotoCancel();
                }
            default:

        }
    }

    /**
     * Decodes the image at thumbnail size, compresses it to JPEG, and writes it via
     * FileUtils.byte2File into the cache dir under buildThumbName. It then recycles the bitmap and
     * returns the file path as a uri.
     */
    private Uri compressThumbUri(Activity activity, Uri imageFileUri) {
        try {
            Bitmap bitmap = BitmapUtil.getThumbBitmap(activity, imageFileUri,
                    SMALL_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, baos);
                byte[] photo = baos.toByteArray();
                baos.close();
                Uri cacheUri = Uri.parse(activity.getCacheDir().getPath());
                String fileName = buildThumbName(activity);
                File file = FileUtils.byte2File(photo, cacheUri.toString(), fileName);
                thumbUri = Uri.parse(file.getPath());
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbUri;
    }

    /**
     * Does the same as compressThumbUri at quality 30, but returns the plain path and leaves
     * thumbUri untouched. It returns null when decoding fails or anything throws.
     */
    public String compressImageFromUri(Activity activity, Uri imageFileUri) {
        String thumbName = null;
        try {
            Bitmap bitmap = BitmapUtil.getThumbBitmap(activity, imageFileUri,
                    SMALL_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                byte[] photo = baos.toByteArray();
                baos.close();
                Uri tempUri = Uri.parse(activity.getCacheDir().getPath());
                String fileName = buildThumbName(activity);
                File file = FileUtils.byte2File(photo, tempUri.toString(), fileName);
                thumbName = file.getPath();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbName;
    }

    /**
     * Deletes the file at uri.getPath(). The fields are compared by reference, so only the very
     * same Uri instance resets uploadFileUri or thumbUri; an equal but separate instance leaves
     * them set. Both branches reset the matching field, so the next buildUri creates a new uri.
     */
    public boolean clearCropFile(Uri uri) {
        if (uri == null) {
            return false;
        }

        final File file = new File(uri.getPath());
        if (file.exists()) {
            final boolean result = file.delete();
            if (result) {
                Log.i(tag, "Cached crop file cleared.");
            } else {
                Log.e(tag, "Failed to clear cached crop file.");
            }
            if (uri == uploadFileUri) {
                uploadFileUri = null;
            } else if (uri == thumbUri) {
                thumbUri = null;
            }
            return result;
        } else {
            Log.w(tag, "Trying to clear cached crop file but it does not exist.");
            if (uri == uploadFileUri) {
                uploadFileUri = null;
            } else if (uri == thumbUri) {
                thumbUri = null;
            }
            return false;
        }
    }

    public OnPhotoResultListener getOnPhotoResultListener() {
        return onPhotoResultListener;
    }

    public void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    public boolean isPinSelect() {
        return isPinSelect;
    }

    public void setPinSelect(boolean pinSelect) {
        isPinSelect = pinSelect;
    }

    /**
     * On the crop path, onPhotoResult gets the thumbnail path uri and the full-size path. In pin
     * mode it gets the picked content uri and null.
     */
    public interface OnPhotoResultListener {
        public void onPhotoResult(Uri thumbUri, Uri imageUri);

        public void onPhotoCancel();

    }

    /**
     * 解决部分机型上,用单一的图片上传会随机选择角度上传的问题
     *
     * @param imageUri
     * @param context
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap getRotateBitmap(Uri imageUri, Context context, int targetWidth, int targetHeight) {
        // Decodes at the target size, then rotates by the EXIF angle. It returns null when
        // decoding fails or the rotated copy runs out of memory.
        String path = FileUtils.getFilePathFromContentUri(imageUri, context.getContentResolver());
        Bitmap source = FileUtils.decodeBitmapFromFile(path, targetWidth, targetHeight);
        int rotation = getOrientation(context, imageUri);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        if (source == null) {
            return null;
        }
        Bitmap target = null;
        try {
            // Filtering is on, so rotated pixels are smoothed rather than sampled
            // nearest-neighbour.
            target = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Uses the dimen_size_60 resource, converted to pixels, as both target width and height.
     */
    public static Bitmap getRotateBitmap(Uri imageUri, Context context) {

        int resId = (int) context.getResources().getDimension(R.dimen.dimen_size_60);
        return getRotateBitmap(imageUri, context, resId, resId);
    }

    /**
     * Get the Orientation from Uri
     */
    public static int getOrientation(Context context, Uri photoUri) {
        // Stays 0 for normal or undefined orientation and when EXIF cannot be read. A missing tag
        // defaults to 1, which is ORIENTATION_NORMAL, and so also gives 0.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(FileUtils.getFilePathFromContentUri(photoUri, context.getContentResolver()));
            int orientation = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                default:
                    // any other non-normal orientation is treated as 90 degrees
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Queries DISPLAY_NAME for the uri and falls back to the last path segment when there is no
     * row or column. For example, a uri ending in "/me1000X1000.jpg" resolves to
     * cacheDir/me1000X1000.jpg. This matches buildUri only because that file sits directly in the
     * cache dir.
     */
    private String getPhotoPathFromContentUrl(Context context, Uri url) {
        // resolves the display name of the uri to a file in the cache dir
        String path;
        String url_path = url.toString();
        String filename = url_path.substring(url_path.lastIndexOf("/") + 1);
        String[] filePathColumn = { MediaStore.Images.Media.DISPLAY_NAME };
        Cursor cursor = context.getApplicationContext().getContentResolver().query(url,
                filePathColumn, null, null, null);
        if (null == cursor || cursor.getCount() <= 0) {
            path = filename;
        }
        else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = columnIndex < 0 ? filename : cursor.getString(columnIndex);
            cursor.close();
        }

        File file = new File(context.getCacheDir(), toFileName(path));
        return file.getAbsolutePath();
    }

    /**
     * Keeps only the last name segment, so "a/b/c.jpg" becomes "c.jpg". "." and ".." become empty,
     * making the caller's File the cache dir itself instead of a parent.
     */
    private static String toFileName(String name) {
        String base = new File(name).getName();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }
}

/*
 * Runs the portrait image flow: take a photo or pick one, crop it to a 600x600 square, then write
 * a 150px JPEG thumbnail and report both Uris to OnPhotoResultListener. takePicture and
 * selectPicture launch an activity, and the host Activity must forward its result to this class's
 * onActivityResult. That method launches the crop activity and, after a successful crop,
 * compresses the thumbnail. buildUri creates uploadFileUri once and reuses it, so the camera
 * output, the crop output and clearCropFile all refer to the same cache file. Static helpers read
 * the EXIF orientation and decode rotated bitmaps.
 */
package cn.rongcloud.sealmeetinglib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.sealmeetinglib.R;

import io.rong.common.FileUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoUtil {

  private final String tag = PhotoUtil.class.getSimpleName();

  /**
   * Request codes that onActivityResult switches on; the caller must pass back the requestCode it
   * received unchanged.
   */
  public static final int INTENT_CROP = 2;

  public static final int INTENT_TAKE = 3;

  public static final int INTENT_SELECT = 4;
  /**
   * Edge of the square crop output, also written into the upload file name as "600X600".
   */
  private final int LARGE_PORTRAIT_SIZE = 600;
  /**
   * Edge used when decoding the thumbnail, also written into thumbnail names as "150X150".
   */
  private final int SMALL_PORTRAIT_SIZE = 150;
  /**
   * Passed as the last argument to BitmapUtil.getThumbBitmap in both compress methods.
   */
  private static int SMALL_PORTRATT_MIN_SIZE = 60;
  private String targetId;
  /**
   * Cache file that both the camera and the crop activity write into; null until buildUri or
   * setUploadFileUri sets it.
   */
  private Uri uploadFileUri;
  /**
   * Path of the most recent thumbnail; compressThumbUri returns it even when a new thumbnail could
   * not be written.
   */
  private Uri thumbUri;
  private String uploadName;

  /**
   * JPEG quality for thumbnails; compressImageFromUri uses 30 instead.
   */
  private static int COMPRESSED_QUALITY = 50;

  private OnPhotoResultListener onPhotoResultListener;

  private boolean isPinSelect = false;

  /**
   * Mixed into the generated file name only when no name was set with setName.
   */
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
   * Once set, buildUri returns this Uri unchanged instead of creating a file in the cache
   * directory.
   */
  public void setUploadFileUri(Uri uploadFileUri) {
    this.uploadFileUri = uploadFileUri;
  }

  public interface OnPhotoResultListener {

    /**
     * 获取图片完毕时回调接口，返回压缩图和原图Uri
     *
     * @param thumnUri    压缩图文件地址
     * @param originalUri 原图文件地址
     */
    void onPhotoResult(Uri thumnUri, Uri originalUri);


    /**
     * 获取图片失败。一般是图片剪切失败时回调
     */
    void onPhotoCancel();
  }

  public PhotoUtil(OnPhotoResultListener photoListener) {
    onPhotoResultListener = photoListener;
  }

  /**
   * Failures only print a stack trace, and a device without a camera app returns silently; in both
   * cases the listener is never called.
   */
  public void takePicture(Activity activity) {
    try {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

      // Each activity that can take the picture gets write access to the output Uri, since it
      // lives behind this app's FileProvider.
      Uri imageUri = buildUri(activity);
      List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }

      // This second buildUri call returns the Uri cached by the first, so the Uri granted above
      // and the output target are the same.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(activity));
      if (!isIntentAvailable(activity, intent)) {
        return;
      }
      activity.startActivityForResult(intent, INTENT_TAKE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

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
   * Example: setName("avatar") gives cacheDir/avatar600X600.jpg. With no name, the file is
   * md5(current millis + targetId) + "600X600.jpg", and a null targetId is appended as "null". The
   * FileProvider authority is the package name plus ".FileProvider".
   */
  private Uri buildUri(Activity activity) {
    String name;

    if (uploadFileUri != null) {
      return uploadFileUri;
    } else {
      if (TextUtils.isEmpty(uploadName)) {
        name = RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId);
      } else {
        name = uploadName;
      }
      name += (LARGE_PORTRAIT_SIZE + "X" + LARGE_PORTRAIT_SIZE + ".jpg");
      uploadFileUri = FileProvider.getUriForFile(activity.getApplicationContext(),
          activity.getApplicationContext().getPackageName() + ".FileProvider",
          new File(activity.getCacheDir(), name));
      return uploadFileUri;
    }
  }

  /**
   * Follows the same naming scheme with a "150X150.jpg" suffix. Without an upload name the md5
   * uses a fresh timestamp, so the result differs from the upload file's name.
   */
  private String buildThumbName(Activity activity) {
    String name;
    if (TextUtils.isEmpty(uploadName)) {
      name = RongUtils.md5(String.valueOf(System.currentTimeMillis()) + targetId);
    } else {
      name = uploadName;
    }

    name += (SMALL_PORTRAIT_SIZE + "X" + SMALL_PORTRAIT_SIZE + ".jpg");
    return name;
  }

  public static boolean checkSDCard() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  protected boolean isIntentAvailable(Activity activity, Intent intent) {
    final PackageManager packageManager = activity.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // True when at least one activity can handle the intent.
    return list.size() > 0;
  }


  /**
   * Returns false when no crop activity exists or the launch throws, and the callers then report
   * onPhotoCancel. The crop result is written to uploadFileUri, not returned in the result intent.
   */
  private boolean corp(Activity activity, Uri url) {
    int width = LARGE_PORTRAIT_SIZE;
    int height = LARGE_PORTRAIT_SIZE;
    // 启动intent将图片裁剪为600*600
    Intent intent = new Intent("com.android.camera.action.CROP");
    // Lets the crop activity read the source image, which may be a FileProvider or gallery Uri.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(url, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

    // For a camera photo this is also the source Uri, so the crop overwrites the file it reads.
    final Uri imageUri = buildUri(activity);

    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo resolveInfo : resInfoList) {
      String packageName = resolveInfo.activityInfo.packageName;
      activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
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


  public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent intent) {
    // Without a listener no result can be delivered, so the result is dropped.
    if (onPhotoResultListener == null) {
      RongLog.e(tag, "onPhotoResultListener is not null");
      return;
    }
    switch (requestCode) {
      case INTENT_TAKE:
        // The result code is not checked here; the photo counts as taken if a file with the Uri's
        // display name exists in the cache directory. A missing file reports nothing to the
        // listener.
        String filePath = getPhotoPathFromContentUrl(activity.getApplicationContext(),
            buildUri(activity));
        if (new File(filePath).exists()) {
          if (corp(activity, buildUri(activity))) {
            return;
          }
          onPhotoResultListener.onPhotoCancel();
        }
        break;
      case INTENT_CROP:
        // Any result other than RESULT_OK, such as the user backing out of the crop, ends
        // silently.
        if (resultCode == Activity.RESULT_OK) {
          String cropFilePath = getPhotoPathFromContentUrl(activity, uploadFileUri);
          if (new File(cropFilePath).exists()) {
            Uri thumnUri = compressThumbUri(activity, Uri.parse("file://" + cropFilePath));
            onPhotoResultListener.onPhotoResult(thumnUri, Uri.parse(cropFilePath));
          }
        }
        break;
      case INTENT_SELECT:
        // In pin-select mode the picked Uri is returned as is, without cropping: it goes in the
        // thumbnail slot and the original is null.
        if (isPinSelect()) {
          if (intent == null || intent.getData() == null) {
            return;
          }
          onPhotoResultListener.onPhotoResult(intent.getData(), null);
          return;
        }
        // A missing pick result reports a cancel without trying to crop; otherwise a cancel is
        // reported only if the crop cannot start.
        if ((intent == null || intent.getData() == null) || !corp(activity, intent.getData())) {
          onPhotoResultListener.onPhotoCancel();
        }
        break;
    }
  }

  /**
   * Decodes the image at 150px, compresses it to JPEG at quality 50, and writes it to the external
   * storage root when mounted, or else to the cache directory. If decoding yields null or the
   * write throws IOException, the previous thumbUri, possibly null, is returned.
   */
  private Uri compressThumbUri(Activity activity, Uri uri) {
    Bitmap curThumbBitmap = null;

    try {
      curThumbBitmap = BitmapUtil.getThumbBitmap(activity, uri, SMALL_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
      if (curThumbBitmap != null) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        curThumbBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();

        // The bytes are already copied out, so the stream can be closed before the file is
        // written.
        byteArrayOutputStream.close();

        Uri thumbPathUri;
        if (checkSDCard()) {
          thumbPathUri = Uri.parse(Environment.getExternalStorageDirectory().getPath());
        } else {
          thumbPathUri = Uri.parse(activity.getCacheDir().getPath());
        }
        String thumbName = buildThumbName(activity);
        thumbUri = Uri.parse(FileUtils.byte2File(bytes, thumbPathUri.toString(), thumbName).getPath());

        if (!curThumbBitmap.isRecycled()) {
          curThumbBitmap.recycle();
        }
      }

    } catch (IOException e) {
      e.printStackTrace();
    }

    return thumbUri;
  }

  /**
   * Works like compressThumbUri but decodes at 600px with JPEG quality 30 and returns the written
   * path, or null on any failure. It leaves thumbUri unchanged.
   */
  public String compressImageFromUri(Activity activity, Uri uri) {
    Bitmap curThumbBitmap = null;
    String path = null;
    try {

      curThumbBitmap = BitmapUtil.getThumbBitmap(activity, uri, LARGE_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
      if (curThumbBitmap != null) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        curThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();

        byteArrayOutputStream.close();

        Uri thumbPathUri;
        if (checkSDCard()) {
          thumbPathUri = Uri.parse(Environment.getExternalStorageDirectory().getPath());
        } else {
          thumbPathUri = Uri.parse(activity.getCacheDir().getPath());
        }
        // The output file name comes from buildThumbName, so it also ends in "150X150.jpg".
        String thumbName = buildThumbName(activity);
        path = FileUtils.byte2File(bytes, thumbPathUri.toString(), thumbName).getPath();

        if (!curThumbBitmap.isRecycled()) {
          curThumbBitmap.recycle();
        }
      }

    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return path;
  }

  /**
   * Returns true only when the file existed and was deleted. The matching field is reset whether
   * or not the file exists, but matching uses reference identity, so an equal but separately
   * created Uri leaves the field set.
   */
  public boolean clearCropFile(Uri uri) {
    if (uri == null) {
      return false;
    }
    final File file = new File(uri.getPath());
    if (file.exists()) {
      final boolean deleteResult = file.delete();
      if (deleteResult) {
        RongLog.i(tag, "Cached crop file cleared.");
      } else {
        RongLog.e(tag, "Failed to clear cached crop file.");
      }
      if (uri == uploadFileUri) {
        uploadFileUri = null;
      } else if (uri == thumbUri) {
        thumbUri = null;
      }
      return deleteResult;
    } else {
      RongLog.w(tag, "Trying to clear cached crop file but it does not exist.");
      if (uri == uploadFileUri) {
        uploadFileUri = null;
      } else if (uri == thumbUri) {
        thumbUri = null;
      }
    }
    return false;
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

  /**
   * 设置从相册主动返回 uri 数据，注意仅针对您需要使用到文件 uri
   */
  public void setPinSelect(boolean pinSelect) {
    isPinSelect = pinSelect;
  }

  /**
   * Decodes the file behind the Uri within conHeight by conWidth, then rotates it by the EXIF
   * angle from getOrientation. Returns null when decoding fails or the rotation runs out of
   * memory.
   */
  public static Bitmap getRotateBitmap(Uri data, Context context, int conHeight, int conWidth) {
    String filePath = FileUtil.getFilePathFromContentUri(data, context.getContentResolver());
    Bitmap bitmap = FileUtil.decodeBitmapFromFile(filePath, conHeight, conWidth);
    int degree = getOrientation(context, data);
    Matrix m = new Matrix();
    m.setRotate(degree);
    Bitmap endBitmap = null;
    if (bitmap == null) return null;
    try {
      endBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return endBitmap;
  }

  public static Bitmap getRotateBitmap(Uri data, Context context) {
    // The same dimension is used for both sides, so the decode bound is square.
    int hieght = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_60);
    int width = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_60);
    return getRotateBitmap(data, context, hieght, width);
  }

  /**
   * Returns 0 when the file cannot be read or has no orientation tag, because the default is
   * ORIENTATION_NORMAL. Transpose and transverse map to 90, and the flip values not listed here
   * fall to the default of 90.
   */
  public static int getOrientation(Context context, Uri data) {
    int degree = 0;
    try {
      String filePath = FileUtil.getFilePathFromContentUri(data, context.getContentResolver());
      ExifInterface exifInterface = null;
      exifInterface = new ExifInterface(filePath);
      int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_UNDEFINED:
          degree = 0;
          break;
        case ExifInterface.ORIENTATION_NORMAL:
          degree = 0;
          break;
        case ExifInterface.ORIENTATION_TRANSPOSE:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        default:
          degree = 90;
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return degree;
  }

  private String getPhotoPathFromContentUrl(Context context, Uri contentUri) {
    String fileName = contentUri.toString();
    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
    final String[] properties = {MediaStore.MediaColumns.DISPLAY_NAME};

    Cursor cursor = context.getApplicationContext().getContentResolver().query(contentUri, properties, null, null, null);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      int dataColumn = cursor.getColumnIndex(properties[0]);
      if (dataColumn >= 0) {
        fileName = cursor.getString(dataColumn);
      }
      cursor.close();
    }
    cursor = null;

    File file = new File(context.getCacheDir(), fileName);

    return file.getAbsolutePath();
  }
}

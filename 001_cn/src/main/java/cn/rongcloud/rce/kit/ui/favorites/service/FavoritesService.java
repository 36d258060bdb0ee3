/*
 * Turns a message passed in an Intent into a saved favorite on a background job queue, then shows
 * a toast with the result. onHandleWork reads the message. For image content it first runs
 * compressPicture, which writes a small JPEG thumbnail and its Base64 text into the ImageMessage
 * before the favorite is built from it. Thumbnails go into a per-account folder under the app
 * files directory, named by obtainMediaFileSavedUri through shortMD5 from the cached app key and
 * user id. Callers add work through the static enqueueWork.
 */
package cn.rongcloud.rce.kit.ui.favorites.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;

public class FavoritesService extends JobIntentService {
    /**
     * Appended to the per-account folder; each thumbnail is named by sent time plus ".jpg", e.g.
     * sent time 123 gives "<folder>/image/thumbnail/123.jpg".
     */
    private static final String IMAGE_THUMBNAIL_PATH = "/image/thumbnail/";
    /**
     * An image counts as small only if both sides are at most 240 pixels, so 240x240 is small and
     * 241x10 is not.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale for scaled thumbnails; the gif/webp path
     * uses 100.
     */
    private static int THUMB_COMPRESSED_QUALITY = 30;
    /**
     * JobIntentService needs one fixed job id per service class, so enqueueWork always passes this
     * value.
     */
    private static final int UNIQUE_JOB_ID = 20180801;
    /**
     * 20 × 1024 = 20480 bytes; a small non-gif/webp file at or under this size becomes its own
     * thumbnail unchanged.
     */
    private static final int MAX_FILE_LENGTH = 1024 * 20;

    /**
     * Runs on the JobIntentService worker thread, one Intent at a time. Only TextMessage and
     * ImageMessage content is favorited; any other content is dropped with no toast.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Message message = intent.getParcelableExtra("moment_message");
        if (message.getContent() instanceof TextMessage) {
            FavoritesTask.getInstance().addSingleFavorite(FavoritesUtils.renderFavoritesInfoFromMoment(getApplicationContext(), message), new SimpleResultCallback<InternalFavoritesListInfo>() {
                @Override
                public void onSuccessOnUiThread(InternalFavoritesListInfo info) {
                    // Posting to a main-looper Handler shows the toast on the main thread,
                    // whatever thread invokes this callback.
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_success), Toast.LENGTH_SHORT).show();
                        }
                    };
                    mainThread.post(runnableUi);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode code) {
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_failure), Toast.LENGTH_SHORT).show();
                        }
                    };
                    mainThread.post(runnableUi);
                }
            });
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage content = (ImageMessage) message.getContent();
            // Must run before renderFavoritesInfoFromMoment: it edits content in place, the same
            // object the message holds, so the favorite carries the new thumbnail URI and Base64.
            compressPicture(message, content);
            FavoritesTask.getInstance().addSingleFavorite(FavoritesUtils.renderFavoritesInfoFromMoment(getApplicationContext(), message), new SimpleResultCallback<InternalFavoritesListInfo>() {
                @Override
                public void onSuccessOnUiThread(InternalFavoritesListInfo info) {
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_success), Toast.LENGTH_SHORT).show();
                        }
                    };
                    mainThread.post(runnableUi);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode code) {
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getApplication().getString(R.string.rce_favorites_message_failure), Toast.LENGTH_SHORT).show();
                        }
                    };
                    mainThread.post(runnableUi);
                }
            });
        }
    }

    /**
     * Picks a path by size and type: 800x600 is scaled with limit 240; a 30 KB 200x150 PNG is
     * scaled from its longer side 200; at 15 KB it is copied as is; a 200x150 GIF is re-encoded.
     * Exceptions are printed and swallowed, leaving content with whatever was set before the
     * failure.
     */
    private void compressPicture(Message message, ImageMessage content) {
        try {
            // Drops the first eight characters of the local path string to get the path given to
            // BitmapFactory and File.
            String path = ((ImageMessage) message.getContent()).getLocalPath().toString().substring(8);
            Uri uri = obtainMediaFileSavedUri();
            String fileName = message.getSentTime() + ".jpg";
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Decodes only the header, filling mime type and size without allocating pixels; if
            // the file can't be decoded outMimeType is null, the switch throws, and the catch
            // absorbs it.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, newOpts);
            String picMimeType = newOpts.outMimeType;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;

            if (w <= THUMB_COMPRESSED_SIZE && h <= THUMB_COMPRESSED_SIZE) { //分辨率不大于240*240
                switch (picMimeType) {
                    case "image/gif":
                    case "image/webp":
                        //gif webp，解码原图生成Jpeg缩略图
                        newOpts.inJustDecodeBounds = false;
                        // The options are reused, so inJustDecodeBounds was switched off above to
                        // get real pixels; the still Bitmap is re-encoded as JPEG at quality 100.
                        Bitmap fullBitmap = BitmapFactory.decodeFile(path, newOpts);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        fullBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] data = stream.toByteArray();
                        stream.close();
                        if (data != null) {
                            content.setBase64(Base64.encodeToString(data, Base64.NO_WRAP));
                            // The file is written and its URI built from the same folder and name,
                            // so the two must stay in step.
                            FileUtils.byte2File(data, uri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                            Uri thumbUri = Uri.parse("file://" + uri.toString() + IMAGE_THUMBNAIL_PATH + fileName);
                            content.setThumUri(thumbUri);
                        }
                        if (!fullBitmap.isRecycled()) {
                            fullBitmap.recycle();
                        }
                        break;
                    default:
                        //其他格式，生成Jpeg缩略图
                        File imageFile = new File(path);

                        long fileLength = FileUtils.getFileSize(imageFile);

                        if (fileLength > MAX_FILE_LENGTH) {
                            // Longer side, e.g. 200 for 200x150, used as the size limit instead of
                            // 240.
                            int sourceBmpLength = w > h ? w : h;
                            // Reads from the message's current thumb URI, not from path; a null
                            // Bitmap leaves content unchanged.
                            Bitmap imageBitmap = BitmapUtil.getThumbBitmap(this, content.getThumUri(), sourceBmpLength, THUMB_COMPRESSED_MIN_SIZE);//压至100
                            if (imageBitmap != null) {
                                ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                                imageBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, thumbStream);
                                byte[] imageByte = thumbStream.toByteArray();
                                content.setBase64(Base64.encodeToString(imageByte, Base64.NO_WRAP));
                                thumbStream.close();
                                FileUtils.byte2File(imageByte, uri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                                Uri thumbUri = Uri.parse("file://" + uri.toString() + IMAGE_THUMBNAIL_PATH + fileName);
                                content.setThumUri(thumbUri);

                                if (!imageBitmap.isRecycled()) {
                                    imageBitmap.recycle();
                                }
                            }
                        } else {
                            // The raw file bytes become the Base64 text and a byte-for-byte copy
                            // the thumbnail file, whatever the format, despite the ".jpg" name.
                            byte[] fileData = FileUtils.file2byte(imageFile);
                            if (fileData != null) {
                                content.setBase64(Base64.encodeToString(fileData, Base64.NO_WRAP));
                                String savePath = uri.toString() + IMAGE_THUMBNAIL_PATH;
                                File file = FileUtils.copyFile(imageFile, savePath, fileName);
                                if (file != null) {
                                    Uri thumbUri = Uri.parse("file://" + savePath + fileName);
                                    content.setThumUri(thumbUri);
                                }
                            }
                        }
                        break;
                }
            } else {  //分辨率大于240*240，一律处理
                // Either side over 240: scaled with limits 240 and 100 from the current thumb URI,
                // encoded at quality 30.
                Bitmap imageBitmap = BitmapUtil.getThumbBitmap(this, content.getThumUri(), THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                if (imageBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, stream);
                    byte[] imageByte = stream.toByteArray();
                    content.setBase64(Base64.encodeToString(imageByte, Base64.NO_WRAP));
                    stream.close();
                    FileUtils.byte2File(imageByte, uri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                    Uri thumbUri = Uri.parse("file://" + uri.toString() + IMAGE_THUMBNAIL_PATH + fileName);
                    content.setThumUri(thumbUri);

                    if (!imageBitmap.isRecycled()) {
                        imageBitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用MD5摘要后产生一个短文案
     */
    public static String shortMD5(String... src) {
        // Arguments are joined with no separator, so ("ab","c") and ("a","bc") match. The 16-byte
        // MD5 is 24 Base64 characters ending "=="; without "=" it is 22, with "+" and "/" made "-"
        // and "_". getBytes uses the platform default charset. Any exception returns an empty
        // string.
        try {
            // 拼接字符串
            StringBuilder sb = new StringBuilder();
            for (String string : src) {
                sb.append(string);
            }
            // 实例化MessageDigest消息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 传入要摘要的字符串
            md.update(sb.toString().getBytes());
            byte[] digest = md.digest();
            // 使用Base64编码
            byte[] byts = Base64.encode(digest, Base64.NO_WRAP);
            // 把有可能和url路径造成冲突的"="去掉,不必要的\n
            return new String(byts).replace("=", "").replace("+", "-").replace("/", "_").replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public Uri obtainMediaFileSavedUri() {
        String appKey = CacheTask.getInstance().getCacheAppkey();
        String userId = CacheTask.getInstance().getUserId();
        String cacheFileName = shortMD5(appKey, userId);

        return Uri.parse(getApplication().getFilesDir().getAbsolutePath() + File.separator + cacheFileName);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 将任务加入到队列中
     */
    public static void enqueueWork(Context context, Intent work) {
        // Hands the Intent to JobIntentService with this class and UNIQUE_JOB_ID; it later arrives
        // in onHandleWork.
        enqueueWork(context, FavoritesService.class, UNIQUE_JOB_ID, work);
    }
}

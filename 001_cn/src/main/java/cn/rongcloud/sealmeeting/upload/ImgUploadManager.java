/*
 * Uploads images either through the app-wide upload manager or as a multipart form posted with
 * OkHttp, and shows a bottom menu for taking or choosing a photo. uploadImgRCX builds the form
 * fields and uploadFile reads the file into memory and sends it asynchronously. getUploadedUrl
 * then turns the server reply into a URL before the listener hears of it. One shared instance
 * holds the only dialog field, so each showPhotoDialog call replaces any menu still on screen.
 */
package cn.rongcloud.sealmeeting.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.common.listener.OnRcxUploadImgListener;
import cn.rongcloud.sealmeeting.ui.widget.BottomMenuDialog;
import cn.rongcloud.sealmeetinglib.util.PhotoUtil;

import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.Okio;

import org.json.JSONObject;

public class ImgUploadManager {
    public static final String TAG = ImgUploadManager.class.getSimpleName();

    /**
     * The menu currently shown; kept so the next showPhotoDialog call can dismiss it before
     * building a new one.
     */
    private BottomMenuDialog dialog;

    /**
     * Holder class: class initialization creates the instance once, on the first getInstance call.
     */
    private static class ImgUploadManagerHelper {
        private static final ImgUploadManager IMG_UPLOAD_MANAGER = new ImgUploadManager();
    }

    public static ImgUploadManager getInstance() {
        return ImgUploadManagerHelper.IMG_UPLOAD_MANAGER;
    }


    /**
     * Hands the file to the app's upload manager, using the file name as the key and passing the
     * handler for completion.
     */
    public void uploadImg(String token, File file, UpCompletionHandler upCompletionHandler) {
        MeetingApp.getUploadManager().put(file, file.getName(), token, upCompletionHandler, null);
    }

    /**
     * Returns without calling the listener if the file is missing. The form carries token, key
     * (the file name) and the file itself, and the file's absolute path becomes the request tag.
     * Failures reach onError on the OkHttp callback thread, while success is posted through
     * ThreadManager.runOnUIThread.
     */
    public void uploadImgRCX(String url, final String domain, String token, final File localFile, String mimeTYpe, final OnRcxUploadImgListener onRcxUploadImgListener) {
        if (localFile == null || !localFile.exists()) {
            SLog.e(TAG, localFile + " file does not exist");
            return;
        }
        Map<String, Object> prames = new HashMap<>();
        prames.put("token", token);
        prames.put("key", localFile.getName());
        prames.put("file", localFile);

        uploadFile(localFile.getAbsolutePath(), url, prames, mimeTYpe, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (onRcxUploadImgListener != null) {
                    onRcxUploadImgListener.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed here and reported with its status code, for example
                // upload failed: 413.
                if (!response.isSuccessful()) {
                    response.close();
                    if (onRcxUploadImgListener != null) {
                        onRcxUploadImgListener.onError("upload failed: " + response.code());
                    }
                    return;
                }
                // Reading the body consumes it, so the string is kept and parsed from this copy.
                String responseStr = response.body().string();
                String uploadedUrl = getUploadedUrl(domain, localFile.getName(), responseStr);
                if (onRcxUploadImgListener != null) {
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onRcxUploadImgListener.onSuccess(uploadedUrl);
                        }
                    });

                }
                SLog.e(TAG, "uploaded: " + uploadedUrl);
            }
        }, null);
    }

    /**
     * Each call builds its own client with 60-second connect, read and write timeouts. File values
     * are read fully into a byte array and sent with the given MIME type; every other value is
     * cast to String, so params may hold only File or String values. Any exception while building
     * the request is printed and the callback is then never called. Responses are forwarded to
     * callback unchanged, on OkHttp's background thread.
     */
    private void uploadFile(String tag, String actionUrl, Map<String, Object> params, String mimeTYpe, final Callback callback, final ProgressCallback progressCallback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        try {

            MultipartBody.Builder mbdBuilder = new MultipartBody.Builder();
            mbdBuilder.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {//遍历map
                if (params.get(key) instanceof File) {
                    File file = (File) params.get(key);
                    Buffer buffer = new Buffer();
                    buffer.writeAll(Okio.source(file));
                    mbdBuilder.addFormDataPart(key, file.getName(), RequestBody.create(
                            MediaType.parse(mimeTYpe),
                            buffer.readByteArray()));
                } else {
                    mbdBuilder.addFormDataPart(key, (String) params.get(key));
                }
            }
            RequestBody multipartBody;
            // The ProgressRequestBody wrapper is added only when a progress callback is given;
            // uploadImgRCX passes null, so its uploads report no progress.
            if (progressCallback != null) {
                multipartBody = new ProgressRequestBody(mbdBuilder.build(), progressCallback);
            } else {
                multipartBody = mbdBuilder.build();
            }

            Request request = new Request.Builder()
                    .url(actionUrl)
                    .tag(tag)
                    .post(multipartBody)
                    .build();

            OkHttpClient client = builder.build();
            OkHttpClient mOkHttpClient = client.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the final URL from a reply shaped like {rc_url:{type,path}}, after adding a trailing
     * slash to the domain. With domain host and path img/a.jpg, type 1 returns img/a.jpg unchanged
     * and any other type returns host/img/a.jpg. If the body is empty, not JSON or lacks these
     * fields, the result falls back to the domain plus the local file name, e.g. host/a.jpg.
     */
    private String getUploadedUrl(String httpDomain, String path, String responseBody) {
        if (!"/".equals(httpDomain.substring(httpDomain.length() - 1))) {
            httpDomain = httpDomain + "/";
        }
        String uploadedUrl = null;

        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject rc_url = new JSONObject(responseBody).getJSONObject("rc_url");
                int type = rc_url.getInt("type");
                uploadedUrl = rc_url.getString("path");
                if (type != 1) {
                    uploadedUrl = httpDomain + uploadedUrl;
                }
            } catch (Exception e) {
                SLog.e(TAG, "not private cloud : " + responseBody);
                uploadedUrl = null;
            }
        }

        if (uploadedUrl == null) {
            uploadedUrl = httpDomain + path;
        }
        return uploadedUrl;
    }

    /**
     * context must be an Activity because both menu actions cast it before calling PhotoUtil. The
     * confirm button takes a picture and the middle button selects one, each first dismissing the
     * menu.
     */
    public void showPhotoDialog(Context context, PhotoUtil photoUtil) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(context);
        dialog.setConfirmListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            photoUtil.takePicture((Activity) context);
        });
        dialog.setMiddleListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            photoUtil.selectPicture((Activity) context);
        });
        dialog.show();
    }
}

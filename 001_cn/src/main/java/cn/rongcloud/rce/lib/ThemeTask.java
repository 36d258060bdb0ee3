/*
 * Wraps the media upload and download endpoints and the Android app-version endpoints behind a
 * singleton. An upload takes two steps: getMediaToken fetches a token, and then the file is posted
 * with token, key and file entries to the configured upload URL, or to the token's server if none
 * is configured. getUploadedUrl then turns the upload reply into the file's address. Each request
 * goes through the HTTP helper of the inherited taskDispatcher and reports to the caller's
 * callback. Only getAppVersion first moves onto the dispatcher's work handler.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.AppVersionInfo;
import cn.rongcloud.rce.lib.model.MediaTokenInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.HistoryVersionInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.net.ProgressCallback;

import io.rong.imkit.utils.language.RongConfigurationManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ThemeTask extends ITask {

    /**
     * 获取七牛的token
     */
    private static final String USER_GET_MEDIA_TOKEN = "/user/get_image_token";
    /**
     * 获取指定版号的下载地址
     */
    private static final String APP_VERSION = "/appversion?platform=android&&version_code=%d";
    /**
     * 获取所有版本的下载地址
     */
    private static final String APP_VERSION_ALL = "/appversion/all?platforms=android";

    /**
     * Pairs a numeric code with the type name that is passed as fileType to the HTTP helper's
     * upload; the uploadFile overload without a type uses FILE_IMAGE's name.
     */
    private enum MediaType {

        FILE_IMAGE(1, "image_jpeg"),// 图片
        FILE_AUDIO(2, "audio_amr"),// 音频
        FILE_VIDEO(3, "video_3gpp"),// 视频
        FILE_TEXT_PLAIN(4, "text_plain"); // 文本

        private int value = 1;
        private String name = "";

        MediaType(int typevalue, String typeName) {
            value = typevalue;
            name = typeName;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Looks up a constant by its code rather than setting anything: it scans values() for a
         * matching value and falls back to FILE_TEXT_PLAIN, so 3 gives FILE_VIDEO and 9 gives
         * FILE_TEXT_PLAIN.
         */
        public static MediaType setValue(int value) {
            for (MediaType s : MediaType.values()) {
                if (value == s.getValue()) {
                    return s;
                }
            }
            return FILE_TEXT_PLAIN;
        }
    }

    /**
     * Holder idiom: sIns is created only when getInstance first touches this class, and JVM class
     * initialization runs that creation once, even across threads.
     */
    private static class SingleTonHolder {
        private static ThemeTask sIns = new ThemeTask();
    }

    private ThemeTask() {

    }

    public static ThemeTask getInstance() {
        return ThemeTask.SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Reads the size limit from FeatureConfigManager's media server info once, at init, and
        // passes it to the IM kit's configuration.
        RongConfigurationManager.getInstance().setFileMaxSize(context, FeatureConfigManager.getInstance().getMediaServerInfo().getMaxSize());
    }

    @Override
    public void onLoginSuccess(String userId, StaffInfo myStaffInfo) { }

    /**
     * Requests are cancelled by tag through the same HTTP helper that issued them.
     */
    public void cancelRequest(String tag) {
        taskDispatcher.getHttpClientHelper().cancelRequest(tag);
    }

    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    /**
     * 下载资源
     *
     * @param ressourceUrl 资源url
     * @param callback     获取回调
     */
    public void downloadFile(String ressourceUrl, String savePath, final PinResultCallBack callback) {
        // Adapts the helper's result and progress callbacks onto PinResultCallBack and drops the
        // result object, because onSuccess takes no argument; callback is called without a null
        // check, so it must not be null.
        taskDispatcher.getHttpClientHelper().downloadFile(ressourceUrl, savePath, null, new HttpClientHelper.Callback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onFail(RceErrorCode e) {
                callback.onFail(e);
            }
        }, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    /**
     * 上传文件
     *
     * @param localFile        需要上传的文件
     * @param resultCallback   上传结果回调
     */
    public void uploadFile(final File localFile, final SimpleResultCallback<String> resultCallback) {
        // Treats every file sent through this overload as image_jpeg.
        uploadFile(localFile, MediaType.FILE_IMAGE.getName(), resultCallback);
    }

    /**
     * 上传文件
     *
     * @param localFile    需要上传的文件
     * @param fileType     文件资源类型，参照MediaType的name
     * @param callback     上传结果回调
     */
    public void uploadFile(final File localFile, final String fileType, final SimpleResultCallback<String> callback) {
        // Throws on the calling thread, before any network call, for a null or missing file;
        // callback is not invoked in that case.
        if (null == localFile || !localFile.exists()) {
            throw new IllegalArgumentException(localFile + " file does not exist");
        }

        // 获取上传的token
        getMediaToken(new HttpClientHelper.Callback<MediaTokenInfo>() {
            @Override
            public void onSuccess(final MediaTokenInfo mediaTokenInfo) {
                String uploadUrls = FeatureConfigManager.getInstance().getMediaServerInfo().getUploadUrls();
                String url = TextUtils.isEmpty(uploadUrls) ? "http://" + mediaTokenInfo.getServer() : uploadUrls;

                //获取上传对应的token后，在上传
                Map map = new HashMap();
                map.put("token", mediaTokenInfo.getToken());
                // The file name is the storage key, and getUploadedUrl falls back to it when the
                // reply yields no path.
                map.put("key", localFile.getName());
                map.put("file", localFile);
                String filePath = localFile.getAbsolutePath();
                taskDispatcher.getHttpClientHelper().uploadFile(filePath, url, map, fileType, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closes a non-successful response so its connection is released, then
                        // reports NETWORK_ERROR.
                        if (!response.isSuccessful()) {
                            response.close();
                            if (callback != null) {
                                callback.onFail(RceErrorCode.NETWORK_ERROR);
                            }
                            return;
                        }
                        String qiNiuResponse = response.body().string();
                        String uploadedFileUrl = null;
                        String baseUrl = FeatureConfigManager.getInstance().getMediaServerInfo().getDownloadUrls();
                        baseUrl = TextUtils.isEmpty(baseUrl) ? "http://" + mediaTokenInfo.getDomain() : baseUrl;
                        uploadedFileUrl = getUploadedUrl(baseUrl, localFile.getName(), qiNiuResponse);
                        //回调出去上传后的地址
                        if (callback != null) {
                            callback.onSuccess(uploadedFileUrl);
                        }

                        RongLog.d(TAG, "uploaded: " + uploadedFileUrl);
                    }
                }, null);
            }

            @Override
            public void onFail(RceErrorCode e) {
                // A failed token fetch forwards its own error code; unlike downloadFile, every
                // callback use here is null-checked.
                if (null != callback) {
                    callback.onFail(e);
                }
            }
        });
    }

    // 获取七牛Token
    private void getMediaToken(final HttpClientHelper.Callback<MediaTokenInfo> callback) {
        // Relays the typed token result unchanged; callback must not be null.
        this.taskDispatcher.getHttpClientHelper().get(USER_GET_MEDIA_TOKEN, new HttpClientHelper.Callback<MediaTokenInfo>() {
            @Override
            public void onSuccess(MediaTokenInfo mediaTokenInfo) {
                callback.onSuccess(mediaTokenInfo);
            }

            @Override
            public void onFail(RceErrorCode e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Returns the address of an uploaded file, built from the server's reply or, failing that,
     * from the base address and the file name.
     */
    private String getUploadedUrl(String domain, String defaulFileName, String qiNiuResponse) {
        String uploadedFileUrl = null;
        if (!"/".equals(domain.substring(domain.length() - 1))) {
            domain += "/";
        }

        if (!TextUtils.isEmpty(qiNiuResponse)) {
            JSONObject json = null;
            try {
                json = new JSONObject(qiNiuResponse).getJSONObject("rc_url");
                int type = json.getInt("type");
                String path = json.getString("path");
                if (type == 1) {//私有云
                    uploadedFileUrl = path;
                } else {//公有云
                    uploadedFileUrl = domain + path;
                }
            } catch (Exception e) {
                // Any parse failure, such as a reply without rc_url, is only logged, and the
                // fallback below is used.
                RongLog.i(TAG, "not private cloud : " + qiNiuResponse);
            }
        }

        if (null == uploadedFileUrl) {
            uploadedFileUrl = domain + defaulFileName;
        }
        return uploadedFileUrl;
    }

    /**
     * 获取最新版本的下载地址
     *
     * @param currentVersionCode 当前APP版本程序号
     * @param callback           获取回调
     */
    public void getAppVersion(final int currentVersionCode, final SimpleResultCallback<AppVersionInfo> callback) {
        // Posts the request onto the dispatcher's work handler, so this method returns before the
        // request is even started.
        this.taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Fills the %d with the caller's version code, e.g. 120 gives version_code=120.
                String url = String.format(Locale.getDefault(), APP_VERSION, currentVersionCode);
                taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<AppVersionInfo>() {
                    @Override
                    public void onSuccess(AppVersionInfo o) {
                        callback.onSuccess(o);
                    }

                    @Override
                    public void onFail(RceErrorCode e) {
                        callback.onFail(e);
                    }
                });
            }
        });
    }

    /**
     * 获取所有版本信息
     *
     * @param callback 获取回调
     */
    public void getHistoryVersionList(final SimpleResultCallback<HistoryVersionInfo> callback) {
        // Unlike getAppVersion, issues the request directly from the calling thread, without the
        // work handler.
        taskDispatcher.getHttpClientHelper().get(APP_VERSION_ALL, new HttpClientHelper.Callback<HistoryVersionInfo>() {
            @Override
            public void onSuccess(HistoryVersionInfo o) {
                callback.onSuccess(o);
            }

            @Override
            public void onFail(RceErrorCode e) {
                callback.onFail(e);
            }
        });
    }
}

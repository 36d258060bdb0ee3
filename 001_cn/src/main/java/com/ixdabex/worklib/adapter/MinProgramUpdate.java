/*
 * Checks a mini program's stored resource version against the server and, when an update is
 * needed, downloads and unpacks the new package before reporting back. start reads the saved
 * version code and name for progressId and sends them with the app id and CoreVersion through
 * UpdataSupApp. On the UI thread it then either reports success with null or shows a loading
 * dialog and downloads the named file. The zip is unpacked under the mini program root directory,
 * and the new version is saved only when unpacking succeeds.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.PinResultCallBack;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.net.UserTask;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utils.FileUtils;
import com.ixdabex.worklib.utils.ToastUtil;

import java.io.File;

public class MinProgramUpdate {
    Context context;

    public MinProgramUpdate(Context context) {
        this.context = context;
    }

    /**
     * callback receives the server result after a completed update, null when no update is needed,
     * or an ErrorCode on failure.
     */
    public void start(String progressId, String CoreVersion, SimpleResultCallback<UpdateProgramBean> callback) {
        String oldVersion = MiniProgramUtil.getSavaProgramCode(context, progressId);
        String oldversionName = MiniProgramUtil.getSavaProgramName(context, progressId);


        // The stored code and name are sent as the current version, and the reply's
        // needUpdateResource flag picks the branch below.
        UserTask.getInstance().UpdataSupApp(oldVersion, oldversionName, ParamsBuilder.Hx_app_id_xb, CoreVersion, new SimpleResultCallback<UpdateProgramBean>() {
            @Override
            public void onSuccessOnUiThread(UpdateProgramBean result) {
                if (result.getNeedUpdateResource()) {
                    final LoadingDialog loadingDialog = LoadingDialog.create(context).setDetailLabel("更新资源中...");
                    loadingDialog.show();
                    UpdateProgramInfo resourceVersionInfo = result.getResourceVersionInfo();
                    String DownloadUrl = resourceVersionInfo.getDownloadUrl();
                    long versionCode = resourceVersionInfo.getVersionCode();
                    String versionName = resourceVersionInfo.getVersionName();
                    String file = resourceVersionInfo.getFileName();
                    UserTask.getInstance().downloadFile(DownloadUrl, file, new PinResultCallBack() {
                        @Override
                        public void onSuccessOnUiThread() {
                            Log.e("NewOAFragment", "progress " + "下载完成");
                            String absolutePathDir = FileUtils.getAttachDownloadDir(context);
                            // zipPath uses the String file name captured from the update info; the
                            // next line declares a File also named file that shadows it, so this
                            // path must be built first.
                            String zipPath = absolutePathDir + "/" + file;
                            File file = new File(MiniProgramUtil.getRootDirectory(context), MiniProgramUtil.programPath);
                            if (!file.exists()) file.mkdirs();
                            Log.e("NewOAFragment", "zip文件： " + zipPath);
                            Log.e("NewOAFragment", "file.getAbsolutePath()： " + file.getAbsolutePath());
                            // Unpacks into the mini program folder created above, and the result
                            // decides success or failure.
                            boolean re = MiniProgramUtil.decompressFile(zipPath, file.getAbsolutePath(), 0);

                            if (re) {
                                // The new version is saved only after a successful unpack, so a
                                // failed unpack leaves the old version stored and the next start
                                // asks the server again with it.
                                MiniProgramUtil.setSavaProgram(context, progressId, String.valueOf(versionCode), versionName);

                                callback.onSuccess(result);
                            } else {
                                ToastUtil.showToast("解压失败");
                                Log.e("NewOAFragment", "解压失败 ");
                                callback.onFail(ErrorCode.ERROR_CODE);
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                loadingDialog.dismiss();
                            }

                        }

                        @Override
                        public void onProgressOnUiThread(int progress) {
                            Log.e("NewOAFragment", "progress " + progress);
                        }

                        @Override
                        public void onFailOnUiThread(ErrorCode code) {
                            super.onFailOnUiThread(code);
                            ToastUtil.showToast("下载失败");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                loadingDialog.dismiss();
                                callback.onFail(ErrorCode.ERROR_CODE);
                            }
                        }
                    });

                } else {
                    // A null result tells the caller that no update was needed.
                    callback.onSuccess(null);
                    //不需要更新资源
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode code) {
                super.onFailOnUiThread(code);
                // Server call failures pass the original code through, while download and unpack
                // failures report ErrorCode.ERROR_CODE.
                callback.onFail(code);
            }
        });

    }

}

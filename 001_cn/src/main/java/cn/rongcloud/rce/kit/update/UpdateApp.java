/*
 * Asks the app server, through UserAuthTask, whether a newer version exists, sending the installed
 * version code and name. On the UI thread it maps the reply into an AppVersionInfo and hands that
 * to the update library's UpdateApp, which shows the upgrade dialog. Nothing happens when the
 * reply or its version block is null, or when the context is an Activity that is finishing.
 */
package cn.rongcloud.rce.kit.update;

import android.app.Activity;
import android.content.Context;

import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.update.AppVersionInfo;
import com.ixdabex.worklib.update.Callback;
import com.ixdabex.worklib.update.UpdateVersion;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.internal.UpdateUserInfo;

/**
 * 登录页的版本检查：向应用服务器查询新版本，有新版本时弹出升级对话框（下载与安装由 worklib 的 UpdateApp 完成）
 */
public class UpdateApp {

    /**
     * @param callback 用户在升级对话框上的选择，可为 null；没有新版本时不回调
     */
    public static void checkUpdate(final Context context, final Callback<AppVersionInfo> callback) {
        UserAuthTask.getInstance().UpdateInfo(UpdateVersion.getVersionCode(context), UpdateVersion.getVerName(context),
                new SimpleResultCallback<UpdateUserInfo>() {
                    @Override
                    public void onSuccessOnUiThread(UpdateUserInfo result) {
                        if (result == null || result.getClientVersionInfo() == null) {
                            return;
                        }
                        // A finishing Activity cannot host a new dialog, so the check stops
                        // quietly instead of showing one.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        UpdateUserInfo.ClientVersionInfoBean info = result.getClientVersionInfo();
                        AppVersionInfo appVersionInfo = new AppVersionInfo();
                        // The size in bytes is formatted into a display string by the library
                        // helper.
                        appVersionInfo.setApp_size(com.ixdabex.worklib.update.UpdateApp.byteToFormat(info.getFileSizeInByte()));
                        appVersionInfo.setDownloadUrl(info.getDownloadUrl());
                        appVersionInfo.setVersionName(info.getVersionName());
                        appVersionInfo.setReleaseNote(info.getDescription());
                        // The boolean mandatory flag becomes the integer form that AppVersionInfo
                        // takes: 1 means a forced upgrade and 0 means an optional one.
                        appVersionInfo.setForce_upgrade(info.isMandatory() ? 1 : 0);
                        com.ixdabex.worklib.update.UpdateApp.onSuccessDate(context, appVersionInfo, callback);
                    }
                });
    }
}

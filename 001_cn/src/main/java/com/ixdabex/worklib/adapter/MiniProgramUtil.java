/*
 * Manages locally stored uni-app mini-program packages. It builds paths under the app's external
 * "uniapp" files directory and keeps each package's resource version in the private "program"
 * preferences, keyed by the URL's last path segment. It also unpacks zip archives and passes a
 * .wgt file to DCUniMPSDK. setSavaProgram writes the versions and the two getters read them back,
 * so all three must get the same URL to reach the same key; startUniApp opens an app only after
 * the SDK reports a successful release.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixdabex.worklib.R;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class MiniProgramUtil {

    public static String CordovaPath = "NewCordova";
    /**
     * Suffixes added to the URL-derived key, so each package gets two preference entries, such as
     * "app.wgtresourceVersionCode".
     */
    static String VersionCode = "resourceVersionCode";
    static String VersionName = "resourceVersionName";
    public static String programPath = "MiniProgram";

    /**
     * With a null context this returns "", so the paths built from it start at "/MiniProgram/...".
     */
    public static String getRootDirectory(Context context) {
        if (context == null) {
            return "";
        }
        return context.getExternalFilesDir("uniapp").getPath();
    }

    /**
     * Archive path for a config id: the id "abc" gives root + "/MiniProgram/rootApp/abc.wgt".
     */
    public static String getAppStorePath(Context context, String configId) {
        return getRootDirectory(context) + "/" + programPath + "/rootApp/" + configId + ".wgt";
    }

    public static String getAppStoreIndexPath(Context context) {
        return getRootDirectory(context) + "/" + programPath + "/rootApp/www/index.html";
    }

    public static String getProgramPath() {
        return programPath;
    }

    /**
     * Stores both version strings under the URL's last path segment, and commit() writes them
     * synchronously. For "a/b/app.wgt" the keys are "app.wgtresourceVersionCode" and
     * "app.wgtresourceVersionName"; a URL with no path segment saves nothing.
     */
    public static void setSavaProgram(Context context, String url, String versionCode, String versionName) {
        String key = getLastPathSegment(url);
        if (key == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("program", Context.MODE_PRIVATE).edit();
        edit.putString(key + VersionCode, versionCode);
        edit.putString(key + VersionName, versionName);
        edit.commit();
    }

    public static String getSavaProgramCode(Context context, String url) {
        String key = getLastPathSegment(url);
        if (key == null) {
            Log.e("MiniProgramUtil", url + "获取小程序Code null");
            return "";
        }
        // Falls back to "001" when no code has been saved under this key.
        String code = context.getSharedPreferences("program", Context.MODE_PRIVATE).getString(key + VersionCode, "001");
        Log.e("MiniProgramUtil", url + "获取小程序Code " + code);
        return code;
    }

    public static String getSavaProgramName(Context context, String url) {
        String key = getLastPathSegment(url);
        if (key == null) {
            Log.e("MiniProgramUtil", url + "获取小程序VersionName null");
            return "";
        }
        // Falls back to "0.0.1" when no name has been saved under this key.
        String name = context.getSharedPreferences("program", Context.MODE_PRIVATE).getString(key + VersionName, "0.0.1");
        Log.e("MiniProgramUtil", url + "获取小程序VersionName " + name);
        return name;
    }

    /**
     * Key derivation shared by the save and read methods; a URL with no path segment gives null.
     */
    public static String getLastPathSegment(String url) {
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }

    // zipFilePath为zip包所在的路径，dirName为解压的目标目录
    public static Boolean decompressFile(String zipFilePath, String dirName, Integer type) {

        // Returns true once every entry has been read and false after any exception. Entries are
        // listed through the ZipInputStream, but each entry's bytes are read from the ZipFile.
        try {
            File pathFile = new File(zipFilePath);
            ZipFile zip = new ZipFile(pathFile);
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry zipEntry;
            String szName = "";
            // The canonical target is computed once so that each entry's resolved path can be
            // compared against it; an entry like "../x" resolves outside the target and is
            // skipped.
            String targetDir = new File(dirName).getCanonicalPath();
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File file = new File(dirName + File.separator + szName);
                // 跳过解压后会落在目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(targetDir + File.separator)) {
                    continue;
                }
                // A directory entry only creates folders. A file entry also creates its missing
                // parent folders, because an archive need not list a directory before the files
                // inside it.
                if (zipEntry.isDirectory()) {
                    String fileName = zipEntry.getName();
                    File folder = new File(dirName + File.separator + fileName);
                    folder.mkdirs();

                } else {
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Copies in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    OutputStream fout = new FileOutputStream(file);
                    InputStream input = zip.getInputStream(zipEntry);
                    int z;
                    while ((z = input.read(buffer)) != -1) {
                        fout.write(buffer, 0, z);
                    }
                    fout.close();
                    input.close();
                }
            }
            inZip.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void startUniApp(final Context context, String wgtPath, final String appId, final JSONObject data) {
        try {
            // A missing file stops here with a toast and never reaches the SDK.
            if (!fileIsExists(wgtPath)) {
                Toast.makeText(context, context.getResources().getString(R.string.app_not_install), Toast.LENGTH_LONG).show();
                return;
            }

            Log.e("startUniApp", "wgtPath: " + wgtPath + "   appId:" + appId);
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object pArgs) {
                    //资源释放成功 后再打开app
                    if (code == 1) {
                        try {
                            DCUniMPSDK.getInstance().startApp(context, appId, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any callback code other than 1 counts as a failed release, and the app
                        // is not started.
                        Toast.makeText(context, "资源释放失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(MiniProgramUtil.class.getSimpleName(), e.toString());
        }
    }

    /**
     * Returns false both for a missing path and for any exception while checking it.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static String getSDPath(Context mContext) {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File file = mContext.getExternalFilesDir("uniapp");
                // Walks up the parents while the path still contains "/Android". From
                // ".../0/Android/data/pkg/files/uniapp" it passes files, pkg, data and Android and
                // stops at ".../0".
                do {
                    file = Objects.requireNonNull(file).getParentFile();
                } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
                sdDir = Objects.requireNonNull(file).getAbsolutePath();
            } else {
                sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();//获取根目录
            }
        } else{
            // Without mounted external storage, this falls back to the system root directory.
            sdDir = Environment.getRootDirectory().toString();
        }
        return sdDir;
    }
}

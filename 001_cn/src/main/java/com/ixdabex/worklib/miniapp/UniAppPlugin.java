/*
 * Wraps the DCloud uni-app mini-program SDK behind one lazily created instance. init configures
 * and initializes DCUniMPSDK and registers its event listener. A launch checks that the .wgt
 * package file exists, asks the SDK to release it to its run path, and starts the app only from
 * the release callback. Helper methods copy a raw resource to a file and build paths under the
 * app's external "uniapp" folder.
 */
package com.ixdabex.worklib.miniapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.worklib.R;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPJSCallback;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * UniAppPlugin
 */
public class UniAppPlugin {

    private static final String SEPARATOR = File.separator;

    private UniAppPlugin() {

    }

    /**
     * Holder idiom: the JVM creates sInstance once, thread-safely, when getInstance first touches
     * this class, with no locking in getInstance.
     */
    private static class SingletonHolder {
        private static final UniAppPlugin sInstance = new UniAppPlugin();
    }

    public static UniAppPlugin getInstance() {
        return SingletonHolder.sInstance;        
    }

    /**
     * init
     *
     * @param context context
     */
    public void init(Context context) {
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#4a4a4a")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(null)
                .setCapsule(false)
                .build();
        // init returns without waiting for this callback, and the callback logs the same line
        // whatever b is, so readiness is not checked here.
        DCUniMPSDK.getInstance().initialize(context, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean b) {
                Log.e("初始化", "初始化成功");
            }
        });
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new DCUniMPSDK.IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String s, Object o, DCUniMPJSCallback dcUniMPJSCallback) {
                Log.e("uni-event", s);
                Log.e("uni-data", o + "");
                // An event with a null or empty name is dropped before its data is looked at.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (o != null) {
                    // The data is turned into text with o + "" and parsed by fastjson, which
                    // throws if that text is not a JSON object.
                    JSONObject.parseObject(o + "");
                }
            }
        });
    }

    /**
     * 从raw 复制文件文件
     *
     * @param context    上下文
     * @param rawResId   res文件的资源id
     * @param outFileNme 输出的文件name
     * @param outDirPath 文件夹的输出路径
     */
    public void copyFilesFromRaw(Context context,
                                 int rawResId, String outFileNme, String outDirPath) {

        InputStream is = context.getResources().openRawResource(rawResId);
        // mkdirs creates every missing parent, e.g. "/a/b/c" with only "/a" present creates b and
        // c; its result is not checked, so a failure surfaces as the printed
        // FileNotFoundException.
        File dir = new File(outDirPath);
        if (!dir.exists()) {// 判断文件夹是否存在
            dir.mkdirs();
        }
        // For example, "/x/uniapp" and "app.wgt" give "/x/uniapp/app.wgt".
        readInputStream(outDirPath + SEPARATOR + outFileNme, is);
    }

    /**
     * 读取inputStream
     *
     * @param storageFilePath 文件的路径
     * @param in              输入流
     */
    public void readInputStream(String storageFilePath, InputStream in) {
        File file = new File(storageFilePath);
        try {
            // An existing file is never overwritten, so copying a resource again, even after it
            // has changed, leaves the older copy in place.
            if (!file.exists()) {// 如果文件不存在进行创建,创建完毕后写入
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[in.available()];
                int lenght = 0;
                while ((lenght = in.read(buffer)) != -1) {// 循环从输入流读取buffer字节
                    fos.write(buffer, 0, lenght);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                fos.close();// 写完后记得关闭输出流
                in.close();// 关闭读取流
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getRootDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // getPath throws NullPointerException.
        return context.getExternalFilesDir("uniapp").getPath();
    }

    public String getAppStorePath(Context context, String appName) {// 获取应用路径
        return getRootDirectory(context) + "/MiniProgram/rootApp/" + appName + ".wgt";
    }


    /*
        通过appid 启动应用
        */
    public void startUniAppByAppId(Context context, String wgtPath, String appId, org.json.JSONObject jsonObject) {
        try {
            if (!fileIsExists(wgtPath)) {
                Toast.makeText(context, context.getResources().getString(R.string.app_not_install), Toast.LENGTH_LONG).show();
                return;
            }

            Log.e("startUniApp", "wgtPath: " + wgtPath + "   appId:" + appId);

            // startApp runs only inside this callback and only for code 1, so the package is
            // released to the run path before launch; any other code shows a toast and nothing
            // starts.
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object pArgs) {
                    if (code == 1) {
                        try {
                            DCUniMPSDK.getInstance().startApp(context, appId, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "资源释放失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            // Exceptions from the check or the release call are logged, not rethrown, so the
            // caller cannot tell a failed launch from a started one.
            Log.e(UniAppPlugin.class.getSimpleName(), e.toString());
        }
    }

    /**
     * 打开uni应用
     *
     * @param context
     * @param appName
     * @param appId
     * @param data
     */
    public void startUniApp(Context context, String appName, String appId, org.json.JSONObject data) {
        try {
            // The path is built by getAppStorePath, so "mail" looks for
            // <root>/MiniProgram/rootApp/mail.wgt.
            String wgtPath = UniAppPlugin.getInstance().getAppStorePath(context, appName);
            if (!fileIsExists(wgtPath)) {
                Toast.makeText(context, "尚未安装此应用，请安装后重试！", Toast.LENGTH_LONG).show();
                return;
            }
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object pArgs) {
                    if (code == 1) {
                        try {
                            DCUniMPSDK.getInstance().startApp(context, appId, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "资源释放失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(UniAppPlugin.class.getSimpleName(), e.toString());
        }
    }

    /**
     * 根据文件路径判断文件是否存在
     *
     * @param strFile 文件路径
     * @return boolean
     */
    public boolean fileIsExists(String strFile) {
        try {
            // A null strFile makes new File throw NullPointerException, which is caught here, so
            // the result is false, the same as for a path that does not exist.
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public String getLocalStorePAth(Context context) {// 本地存储路径
        return context.getExternalFilesDir("uniapp").getPath();
    }


}

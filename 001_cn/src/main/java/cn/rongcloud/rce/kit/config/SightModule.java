/*
 * Reaches the short-video (sight) message type, its task and its viewer fragment through
 * reflection, so the kit works whether or not they are packaged. Most helpers check that a
 * MessageContent's runtime class is exactly the loaded sight message class. They then call getters
 * such as getLocalPath, getDuration or getThumbUri by name, and fall back to a neutral result on a
 * mismatch or any exception. copySightFile follows the local path to copy the video into a gallery
 * folder and then asks the media scanner to index the copy.
 */
package cn.rongcloud.rce.kit.config;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.ITask;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SightModule {

    private static final String TAG = SightModule.class.getSimpleName();

    public static final String sightMessageObjectName = "RC:SightMsg";
    private static final String SIGHT_MESSAGE = "io.rong.message.SightMessage";
    private static final String SIGHT_MESSAGE_ITEM_PROVIDER = "io.rong.imkit.widget.provider.SightMessageItemProvider";
    private final static String sightViewPagerFragment = "io.rong.sight.SightViewPagerFragment";

    private static final String SightTask = "cn.rongcloud.rce.SightTask";

    /**
     * Presence is judged by the SightTask class alone, not by the message class that the other
     * helpers load.
     */
    public static boolean isMounted() {
        try {
            Class<?> sightTaskClass = Class.forName(SightTask);
            return sightTaskClass != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns a fresh task per call, or null without logging if the class or its public
     * no-argument constructor is missing.
     */
    public static ITask getTask() {
        try {
            Class<?> recallTaskClass = Class.forName(SightTask);
            Constructor taskConstructor = recallTaskClass.getConstructor();
            return (ITask)taskConstructor.newInstance();

        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSightDownloaded(MessageContent messageContent) {
        if (messageContent != null) {
            try {
                Class sightMessage = Class.forName(SIGHT_MESSAGE);
                if (messageContent.getClass().equals(sightMessage)) {
                    Method getLocalPath = messageContent.getClass().getMethod("getLocalPath");
                    Object path = getLocalPath.invoke(messageContent);
                    String localPath = path.toString();
                    if (localPath.startsWith("file://")) {
                        localPath = localPath.substring(7);
                    }
                    File localFile = new File(localPath);
                    if (localFile.exists()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                RongLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Gives null, after logging, when the sight message class cannot be loaded.
     */
    public static Class<? extends MessageContent> getSightMessageClass() {
        Class mClass = null;
        try {
            mClass = Class.forName(SIGHT_MESSAGE);
        } catch (Exception e) {
            RongLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return mClass;
    }

    /**
     * 保存视频
     */
    public static void copySightFile(MessageContent messageContent, Activity activity) {
        // A null target makes the other overload pick the default gallery folder.
        copySightFile(messageContent, null, activity);
    }

    /**
     * Does nothing for null content or non-sight content. Every failure, including a failed copy
     * or a null path, is caught and logged, and nothing reaches the caller.
     */
    public static void copySightFile(MessageContent messageContent, File targetPath, Activity activity) {
        if (messageContent != null) {
            try {
                Class sightMessageClass = Class.forName(SIGHT_MESSAGE);
                if (messageContent.getClass().equals(sightMessageClass)) {
                    Method getSightPath = messageContent.getClass().getMethod("getLocalPath");
                    Object pathObj = getSightPath.invoke(messageContent);
                    String sightPath = pathObj.toString();
                    if (sightPath.startsWith("file://")) {
                        sightPath = sightPath.substring(7);
                    }

                    File sightFile = new File(sightPath);
                    File destDir = targetPath;

                    if (destDir == null) {
                        destDir = getSightSavePath(activity);
                    }
                    // The file name is the current time in milliseconds plus ".mp4", giving a name
                    // of the form <millis>.mp4.
                    String saveFileName = System.currentTimeMillis() + ".mp4";
                    // The directory, ending in a separator, and the file name are passed
                    // separately. The returned File is null or missing when the copy did not
                    // happen.
                    File saveFile = FileUtils.copyFile(sightFile, destDir.getPath() + File.separator, saveFileName);

                    if (saveFile != null && saveFile.exists()) {
                        // The media scanner runs only after a successful copy, so gallery apps
                        // list the saved video. The path passed is the same directory plus name
                        // used for the copy.
                        MediaScannerConnection.scanFile(activity, new String[] {destDir.getPath() + File.separator + saveFileName}, null, null);
                    }
                }
            } catch (Exception e) {
                RongLog.e(TAG, "copySightFile Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Builds <external storage root>/<rc_image_default_saved_path text><app name>/, adding the
     * app-name segment only when it is non-null. No separator is inserted between the resource
     * text and the app name. Missing folders are created, and the mkdirs result is not checked.
     */
    private static File getSightSavePath(Context context) {
        File dcimFile = Environment.getExternalStorageDirectory();
        String dir = context.getString(R.string.rc_image_default_saved_path);
        StringBuilder pathSb = new StringBuilder(dir);

        String appName = SystemUtil.getAppName(context);
        if (appName != null) {
            pathSb.append(appName);
            pathSb.append(File.separator);
        }
        dir = pathSb.toString();
        File f = new File(dcimFile, dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * The getter's Integer is unboxed; a failure, including a null result, is caught and logged.
     * Null content, non-sight content or any failure gives 0.
     */
    public static int getSightDuration(MessageContent messageContent) {
        if (messageContent != null) {
            try {
                Class sightMessage = Class.forName(SIGHT_MESSAGE);
                if (messageContent.getClass().equals(sightMessage)) {
                    Method getDuration = messageContent.getClass().getMethod("getDuration");
                    return (Integer)getDuration.invoke(messageContent);
                }
            } catch (Exception e) {
                RongLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * On null content, a class mismatch or a failure, this returns a parsed empty Uri instead of
     * null.
     */
    public static Uri getSightThumbUri(MessageContent messageContent) {
        if (messageContent != null) {
            try {
                Class sightMessageClass = Class.forName(SIGHT_MESSAGE);
                if (messageContent.getClass().equals(sightMessageClass)) {
                    Method method = messageContent.getClass().getMethod("getThumbUri");
                    return (Uri)method.invoke(messageContent);
                }
            } catch (Exception e) {
                RongLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
            }
        }
        return Uri.parse("");
    }



    /**
     * Calls the fragment class's static newInstance(int, Message) factory; the receiver given to
     * invoke plays no part for a static method. Any failure is logged and gives null.
     */
    public static Fragment getSightViewPagerFragment(int index, Message message) {
        try {
            Class<?> classType = Class.forName(sightViewPagerFragment);
            Method method = classType.getMethod("newInstance", int.class, Message.class);
            return (Fragment)method.invoke(classType, index, message);
        } catch (Exception e) {
            RongLog.e(TAG, "getSightViewPagerFragment Exception: " + e.getMessage());
        }
        return null;
    }
}

/*
 * Bridges the app to an optional moments feature whose classes may or may not be packaged. It
 * finds and builds the task class by name through reflection, and registers the IM extension
 * module by class name. It opens the public or per-user moment screens through a "rong" view
 * intent whose authority is this app's package name plus ".rongcloud.moment". isEnabled joins the
 * server feature flag with the class-presence check, so callers should consult it before getTask
 * or the start methods. Both start methods tell the optional callback whether a matching activity
 * was found.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imlib.IMLibExtensionModuleManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MomentModule {

    private static final String TAG = "MomentModule";

    private static final String MomentTask = "cn.rongcloud.rce.MomentTask";

    private static final String MOMENT_EXTENSION_MODULE = "io.rongcloud.moment.lib.RongMomentExtensionModule";

    /**
     * Each call builds a new task through the public no-argument constructor. Any failure is
     * logged and gives null, for example a missing class, no public constructor, or an instance
     * that is not an ITask.
     */
    public static ITask getTask() {
        try {
            Class<?> momentTaskClass = Class.forName(MomentTask);
            Constructor<?> momentTaskClassConstructor = momentTaskClass.getConstructor();
            Object momentTaskClassInstance = momentTaskClassConstructor.newInstance();
            return (ITask)momentTaskClassInstance;
        } catch (Exception e) {
            RongLog.e(TAG, "No module.");
        }
        return null;
    }


    /**
     * Class.forName either returns a class or throws, so the null check always passes and the
     * result is true exactly when the class loads.
     */
    public static boolean isMounted() {
        try {
            Class<?> momentTaskClass = Class.forName(MomentTask);
            return momentTaskClass != null;
        } catch (Exception e) {
            return false;
        }
    }

    // 跳转到广场页
    public static void startPublicMomentActivity(View v, SimpleResultCallback<Boolean> result) {
        // The phone parameter falls back to the staff number when the mobile is null or empty. For
        // example, mobile "" and staff number "A12" give user_mobile_phone_num=A12. The watermark
        // flag is sent as the text "true" or "false".
        Uri uri = new Uri.Builder().scheme("rong").authority(v.getContext().getPackageName() + ".rongcloud.moment")
            .appendPath("moment").appendPath("public")
            .appendQueryParameter("is_moment_open_water_mark",
                String.valueOf(FeatureConfigManager.getInstance()
                    .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
            .appendQueryParameter("user_mobile_phone_num",
                !TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile())
                    ? CacheTask.getInstance().getMyStaffInfo().getMobile()
                    : CacheTask.getInstance().getMyStaffInfo().getStaffNo())
            .build();

        String data = uri.toString();

        // setPackage limits resolution to this app's own activities, so no other app can answer
        // the moment URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        intent.setPackage(v.getContext().getPackageName());
        // resolveActivity gives null when no activity declares this URI, for instance when the
        // moment screens are not packaged. The callback then gets false instead of startActivity
        // throwing.
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
            if (result != null) {
                result.onSuccess(true);
            }
        } else {
            if (result != null) {
                result.onSuccess(false);
            }
            RongLog.d(TAG, "Intent Url, " + data + ", cannot be resolved.");
        }
    }

    /**
     * 跳转到自己的或者别人的朋友圈列表页
     */
    public static void startPrivateMomentActivity(View v, String userId, SimpleResultCallback<Boolean> result) {
        // Same URI as the public screen but with the path "private" and the user id added as a
        // query parameter. Which list opens, your own or someone else's, depends only on that id.
        Uri uri = new Uri.Builder().scheme("rong").authority(v.getContext().getPackageName() + ".rongcloud.moment")
            .appendPath("moment").appendPath("private").appendQueryParameter(Const.USER_ID, userId)
            .appendQueryParameter("is_moment_open_water_mark",
                String.valueOf(FeatureConfigManager.getInstance()
                    .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
            .appendQueryParameter("user_mobile_phone_num",
                !TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile())
                    ? CacheTask.getInstance().getMyStaffInfo().getMobile()
                    : CacheTask.getInstance().getMyStaffInfo().getStaffNo())
            .build();

        String data = uri.toString();

        // Logged before resolution, so the URI appears in the log whether or not an activity
        // matches.
        RongLog.d(TAG, "Intent Url is " + data);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        intent.setPackage(v.getContext().getPackageName());
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
            if (result != null) {
                result.onSuccess(true);
            }
        } else {
            if (result != null) {
                result.onSuccess(false);
            }
            RongLog.d(TAG, "Intent Url, " + data + ", cannot be resolved.");
        }
    }

    /**
     * Both the server-side switch and the presence of the task class must hold; either one false
     * disables the feature.
     */
    public static boolean isEnabled() {
        return FeatureConfigManager.getInstance().momentEnable() && isMounted();
    }

    /**
     * The module is named by string, so this code needs no compile-time reference to it; the list
     * holds that single name.
     */
    public static void registerMessage() {
        List<String> moduleClassList = new ArrayList<>();
        moduleClassList.add(MOMENT_EXTENSION_MODULE);
        IMLibExtensionModuleManager.getInstance().registerModulesByName(moduleClassList);
    }
}

/*
 * Reads device and app details with plain platform calls: the app's version from PackageManager,
 * OS release, brand and model from Build, the network type, the default time zone and the carrier
 * name. Every method is static and stateless, and the Context-based ones return a fallback value
 * instead of throwing when a service or the package entry is missing.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * 登录时上报的设备信息
 */
public class DeviceInfoUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty string when the app's own package cannot be found or has no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * "wifi"、"mobile" 或没有网络时的 "none"
     */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCurrentTimeZone() {
        // An ID such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * 运营商名称，取不到时为 ""
     */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}

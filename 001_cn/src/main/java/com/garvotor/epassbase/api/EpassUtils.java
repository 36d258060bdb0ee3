/*
 * Provides one shared helper object for the ePass client. It can encrypt text, decode the payload
 * of the JWT kept in SPUtils preferences into a JwtDecodeData, and build a stable device
 * fingerprint. The fingerprint is built by getDeviceID, which joins RAM, storage, model, hardware
 * and core count with optional parts. Those optional parts are ANDROID_ID, a su probe and a
 * persisted random code, and each is switched on by a boolean preference. Preferences are the only
 * state the methods share, so the fingerprint changes whenever those flags or the stored random
 * code change.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.JwtDecodeData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * ePass工具类
 *
 */
public class EpassUtils {

    /**
     * Created eagerly and returned by get(); the class declares no constructor, so the implicit
     * public one still lets callers make other instances.
     */
    public static final EpassUtils eaccount = new EpassUtils();

    public static EpassUtils get() {
        return eaccount;
    }

    /**
     * 加密
     *
     * @param content 内容
     * @param pKey    密钥
     * @return
     */
    public String encryt(String content, String pKey) {
        // Pass-through to V2SignUtil.encryt; any checks on content or key happen there, not here.
        return V2SignUtil.encryt(content, pKey);
    }

    /**
     * 解析jwt获取相关信息
     *
     * @param context
     * @return
     */
    public JwtDecodeData parseJwtToInfo(Context context) {
        // Returns null when the stored token is the empty default, so callers must check for null
        // before using the result.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            return null;
        }

        // Only the middle segment (the payload) is read; a stored string without a dot leaves
        // pieces with one element, and pieces[1] then throws ArrayIndexOutOfBoundsException.
        String[] pieces = jwt.split("\\.");

        // JWT segments normally use URL-safe Base64 without padding; '-' and '_' are mapped to the
        // standard alphabet so Base64.DEFAULT can decode either form.
        String dataStr = new String(Base64.decode(pieces[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT));

        // Payload keys are matched by name to JwtDecodeData's properties; for example, a userid
        // claim ends up in getUserid().
        return JSON.parseObject(dataStr, JwtDecodeData.class);
    }

    /**
     * 获取当前设备的深指纹
     *
     * @return
     */
    public String getDeviceID(Context context) {

        // These log lines run before the flags are read. They call checkSuFile, getRandomNumber,
        // getTotalRam and getSDTotalSize an extra time each, so the random code is created and
        // persisted here even when the reinstall check is off.
        LogUtil.getInstance().d("是否su：" + checkSuFile());

        String AndroidID = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.getInstance().d("唯一标识：" + AndroidID);
        LogUtil.getInstance().d("判断是否重装的随机码：" + getRandomNumber(context));
        LogUtil.getInstance().d("手机Ram：" + getTotalRam(context));
        LogUtil.getInstance().d("手机SD存储：" + getSDTotalSize() / 1024 / 1024);
        LogUtil.getInstance().d("手机型号：" + android.os.Build.MODEL);
        LogUtil.getInstance().d("手机CPU：" + Build.HARDWARE);
        LogUtil.getInstance().d("手机CPU核心数：" + Runtime.getRuntime().availableProcessors());
        LogUtil.getInstance().d("手机手机屏幕信息：" + getDisplayInfo(context));

        String id = "";
        String checkBm = "";
        String checkRoot = "";
        String checkInstallationRandom = "";

        // Each flag adds one optional part to the fingerprint; a part that is switched off adds an
        // empty string, and so leaves the result as if it were absent.
        boolean isCheckBm = (boolean) SPUtils.get(context, "bambooclound_is_check_bm", false);
        boolean isCheckRoot = (boolean) SPUtils.get(context, "bambooclound_is_check_root", false);
        boolean isCheckInstallationRandom = (boolean) SPUtils.get(context, "bambooclound_is_check_reinstall", false);

        if (isCheckBm) {
            LogUtil.getInstance().d("已检测是否刷机");
            checkBm = AndroidID;
        } else {
            checkBm = "";
        }

        if (isCheckRoot) {
            LogUtil.getInstance().d("已检测是否越狱");
            // Adds the text "true" or "false" from the su probe, so a device gets a different ID
            // once su shows up on its PATH.
            checkRoot += checkSuFile();
        } else {
            checkRoot = "";
        }

        if (isCheckInstallationRandom) {
            LogUtil.getInstance().d("已检测是否重装");
            checkInstallationRandom = getRandomNumber(context);
        } else {
            checkInstallationRandom = "";
        }

        // The order of the parts is fixed, and changing any part or the order changes every ID.
        // For example, with all flags off, 4GB of RAM, 64000000000 bytes of storage, model X,
        // hardware Y and 8 cores, the string is "4GB64000000000XY8". Display info is only logged
        // and never included.
        id += checkBm + checkRoot + checkInstallationRandom + getTotalRam(context) + getSDTotalSize() + android.os.Build.MODEL +
                Build.HARDWARE + Runtime.getRuntime().availableProcessors();

        // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same input string always gives
        // the same ID; getBytes uses the platform default charset.
        UUID deviceUuid = UUID.nameUUIDFromBytes(id.getBytes());
        LogUtil.getInstance().d("最后的设备指纹为：" + deviceUuid.toString());

        return deviceUuid.toString();
    }

    /**
     * 清空用户信息
     *
     * @param context
     */
    public void clearUserInfo(Context context) {
        SPUtils.clearUserInfo(context);
    }

    /**
     * 获取指定长度的数字随机串
     *
     * @param length
     * @return
     */
    public String getRandomString(int length) {
        return RandomUtil.getNumRandomString(length);
    }

    /**
     * 获取随机数  10位
     *
     * @return
     */
    private String getRandomNumber(Context context) {

        // A 10-digit code is generated on first use and saved, so later calls return the same
        // value until that preference is removed.
        String random = (String) SPUtils.get(context, "bambooclound_app_random_number", "");

        if ("".equals(random)) {
            String nowRandom = RandomUtil.getNumRandomString(10);
            SPUtils.put(context, "bambooclound_app_random_number", nowRandom);
            random = nowRandom;
        }

        return random;
    }

    /**
     * 获取SD卡总容量
     *
     * @return
     */
    private long getSDTotalSize() {
        // When external storage is not mounted this returns 0, and the fingerprint then contains
        // "0" in place of the size.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getTotalSize(Environment.getExternalStorageDirectory().toString());
        }
        return 0;
    }

    private long getTotalSize(String path) {
        StatFs statFs = new StatFs(path);
        statFs.restat(path);
        // Casting one operand to long makes the multiplication 64-bit: 15000000 blocks × 4096
        // bytes = 61440000000, which is beyond the int range.
        return statFs.getBlockCount() * (long) statFs.getBlockSize();
    }

    /**
     * 获取当前手机的屏幕信息
     *
     * @param context
     * @return
     */
    private String getDisplayInfo(Context context) {
        String displayBrief = "";
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // 屏幕宽度（像素）
        int width = dm.widthPixels;

        // 屏幕高度（像素）
        int height = dm.heightPixels;

        // 屏幕宽度的dpi
        float xdpi = dm.xdpi;

        // 屏幕高度的dpi
        float ydpi = dm.ydpi;

        LogUtil.getInstance().d("物理分辨率：" + "w:" + width + ",h:" + height);

        float widthD = width;
        float heightD = height;

        // Physical size in inches is pixels / dpi. For example, 1080/400 = 2.7 and 1920/400 = 4.8,
        // giving a diagonal of sqrt(2.7² + 4.8²) ≈ 5.51.
        float xInches = widthD / xdpi;
        float yInches = heightD / ydpi;

        //屏幕尺寸
        float screenInches = (float) Math.sqrt(xInches * xInches + yInches * yInches);
        LogUtil.getInstance().d("屏幕尺寸:" + screenInches);
        // Gives "width-height-diagonal", for example "1080-1920-5.507…", which getDeviceID only
        // writes to the log.
        displayBrief = width + "-" + height + "-" + screenInches;

        return displayBrief;
    }

    private boolean checkSuFile() {

        Process process = null;

        try {
            // Runs "which su"; any output line means su was found on the PATH. Any throwable, such
            // as a missing which binary, yields false.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            else return false;
        } catch (Throwable t) {
            return false;
        } finally {
            // Destroys the child process on every path, including early returns and exceptions.
            if (process != null) process.destroy();
        }
    }

    public static String getTotalRam(Context context) {//GB
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(path);
            br = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo is expected to be "MemTotal: <n> kB"; splitting on
            // whitespace puts the number at index 1. Any read or split failure is printed and
            // leaves firstLine null.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                // Closing br also closes the wrapped FileReader, and a second close after the one
                // in the try has no effect.
                safeClose(br);
            }
        }

        if (firstLine != null) {
            // Converts kB to GB and rounds up: 3800000 / 1048576 ≈ 3.62 becomes "4GB". When the
            // read failed, the result stays "0GB".
            totalRam = (int) Math.ceil((Float.valueOf(Float.valueOf(firstLine) / (1024 * 1024)).doubleValue()));
        }

        return totalRam + "GB";
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown.
     */
    public static void safeClose(BufferedReader buff) {
        if (buff != null) {
            try {
                buff.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

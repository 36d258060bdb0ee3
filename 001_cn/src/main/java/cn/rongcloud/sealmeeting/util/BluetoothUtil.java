/*
 * Static helpers that check and switch audio output. They report whether Bluetooth A2DP or a wired
 * headset is connected and whether an activity is on top of the front task, and they start or stop
 * Bluetooth SCO through AudioManager. Every method looks up its system service on each call and
 * keeps no state of its own. Two private helpers map Bluetooth device classes to a headset check
 * and to Chinese display labels.
 */
package cn.rongcloud.sealmeeting.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;

import java.util.List;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /**
     * Expects a device with Bluetooth, as the default adapter is used without a null check;
     * isSupportBluetooth reports whether one exists. True only when the adapter is enabled and the
     * A2DP profile is in the connected state.
     */
    public static boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Compares the activity's own class name with the top activity of the front running task.
     */
    public static boolean isForground(Activity activity) {
        return isForground(activity, activity.getClass().getName());
    }

    /**
     * A null context or empty name returns false. getRunningTasks(1) asks for just the front task,
     * and an empty list also gives false.
     */
    private static boolean isForground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportBluetooth() {
        boolean result = BluetoothAdapter.getDefaultAdapter() != null;
        RongLog.i(TAG, "isSupportBluetooth = " + result);
        return result;
    }


    /**
     * The mode is switched to MODE_IN_COMMUNICATION only when it differs, and SCO is started only
     * when it is not already on.
     */
    public static void startBlueToothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            if (!audioManager.isBluetoothScoOn()) {
                audioManager.startBluetoothSco();
                // Sets the SCO flag to true right after starting SCO, so audio is routed to the
                // headset and a later call does not start SCO again.
                audioManager.setBluetoothScoOn(true);
            }
        }
    }


    /**
     * Stops SCO and clears its flag only when SCO is on; the audio mode set by startBlueToothSco
     * is left unchanged.
     */
    public static void stopBlueToothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isBluetoothScoOn()) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
        }
    }

    /**
     * True only for the wearable-headset and hands-free device classes; every other class returns
     * false.
     */
    private static boolean isHeadsetDeviceClass(int deviceClass) {
        switch (deviceClass) {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps a major device class to a Chinese label; any value not listed gets the default label.
     */
    private static String getStyleContent(int majorClass) {
        String sn;
        switch (majorClass) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                sn = "音配设备";
                break;
            case BluetoothClass.Device.Major.COMPUTER:
                sn = "电脑";
                break;
            case BluetoothClass.Device.Major.HEALTH:
                sn = "健康状况";
                break;
            case BluetoothClass.Device.Major.IMAGING:
                sn = "镜像";
                break;
            case BluetoothClass.Device.Major.MISC:
                sn = "麦克风";
                break;
            case BluetoothClass.Device.Major.NETWORKING:
                sn = "网络";
                break;
            case BluetoothClass.Device.Major.PERIPHERAL:
                sn = "外部设备";
                break;
            case BluetoothClass.Device.Major.PHONE:
                sn = "电话";
                break;
            case BluetoothClass.Device.Major.TOY:
                sn = "玩具";
                break;
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                sn = "未知的";
                break;
            case BluetoothClass.Device.Major.WEARABLE:
                sn = "穿戴设备";
                break;
            default:
                sn = "未知....";
                break;
        }
        return sn;
    }

}

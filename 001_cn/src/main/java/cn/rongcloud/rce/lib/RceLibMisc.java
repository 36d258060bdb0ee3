package cn.rongcloud.rce.lib;

import android.graphics.Bitmap;

/**
 * Static holder for an optional app-supplied portrait generator.
 */
public class RceLibMisc {
    private static CustomPortraitGenerator mPortraitGenerator;

    public interface CustomPortraitGenerator {
        /**
         * 根据名称生成一个 Bitmap 头像
         * @param targetId user id or group id
         * @param content name of user or group
         */
        Bitmap getPortrait(String targetId, String content);
    }

    public static void setCustomPortraitGenerator(CustomPortraitGenerator portraitGenerator) {
        mPortraitGenerator = portraitGenerator;
    }

    /**
     * Returns null until a generator has been set.
     */
    public static CustomPortraitGenerator getCustomPortraitGenerator() {
        return mPortraitGenerator;
    }
}

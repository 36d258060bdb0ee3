/*
 * Picks text-color resource ids for the current skin. Each public method asks isNight and returns
 * the night variant when the skin is named "night", otherwise the default one.
 */
package com.ixdabex.workstudio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdabex.workstudio.R;

import skin.support.SkinCompatManager;

/**
 * 按当前皮肤取文字颜色资源：默认皮肤与 night 皮肤各一套
 */
public class SkintTextColor {
    private static final String NIGHT = "night";

    private static boolean isNight() {
        // TextUtils.equals tolerates null, so a null current skin name counts as the default skin.
        return TextUtils.equals(NIGHT, SkinCompatManager.getInstance().getCurSkinName());
    }

    /**
     * 底部导航文字颜色（选中/未选中）的 ColorStateList 资源 id
     */
    public static int createColorStateList(Context context) {
        return isNight() ? R.color.zz_workstudio_tab_text_night : R.color.zz_workstudio_tab_text;
    }

    /**
     * 选中的消息分类标题颜色资源 id
     */
    public static int setMessageTitle0Color(Context context) {
        return isNight() ? R.color.zz_workstudio_title_selected_night : R.color.zz_workstudio_title_selected;
    }

    /**
     * 未选中的消息分类标题颜色资源 id
     */
    public static int setMessageTitle1Color(Context context) {
        return isNight() ? R.color.zz_workstudio_title_normal_night : R.color.zz_workstudio_title_normal;
    }
}

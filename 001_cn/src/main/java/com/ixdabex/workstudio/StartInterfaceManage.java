/*
 * Starts screens either as named fragments hosted by AddFragmentActivity or as plain activity
 * classes, with both paths going through start.
 */
package com.ixdabex.workstudio;

import android.content.Context;
import android.content.Intent;

import com.ixdabex.workstudio.activity.AddFragmentActivity;

/**
 * 打开页面的统一入口
 */
public class StartInterfaceManage {

    /**
     * 在 AddFragmentActivity 中打开页面，select 为 AddFragmentActivity 的页面名（如 "MeRegardingFragment"）
     */
    public static void OpenFragment(Context context, String select) {
        Intent intent = new Intent(context, AddFragmentActivity.class);
        intent.putExtra(AddFragmentActivity.FragmentSelect, select);
        start(context, intent);
    }

    public static void OpenActivity(Context context, Class<?> activity) {
        start(context, new Intent(context, activity));
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context. An Activity context starts the screen in its
        // current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

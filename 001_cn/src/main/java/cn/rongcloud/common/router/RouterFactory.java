/*
 * Packs the extras a picker screen reads into an Intent and starts that screen by class name for a
 * result. The extras are preselected ids, locked ids, count limits, an over-limit message and an
 * origin marker. putPickExtras is static, so callers that build their own Intent use the same
 * keys. startPickActivityForResult delegates to it with no over-limit message. getActionPrefix
 * builds implicit action strings from the running package name.
 */
package cn.rongcloud.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 模块间页面跳转：按类名打开页面，隐式 action 以应用包名为前缀
 */
public class RouterFactory {
    /** 已选中的 id */
    public static final String EXTRA_CHECKED_IDS = "checkedIds";
    /** 不可再选（已选且不能取消）的 id */
    public static final String EXTRA_UNCHECKABLE_IDS = "uncheckableIds";
    /** 最多可选人数 */
    public static final String EXTRA_LIMIT = "limit";
    /** 最少需选人数 */
    public static final String EXTRA_MIN_COUNT = "minCount";
    /** 超出人数上限时的提示 */
    public static final String EXTRA_OVER_LIMIT_MESSAGE = "overLimitMessage";
    /**
     * Origin marker. It is written only when the caller passes a non-null value, so a missing key
     * means no origin was given.
     */
    public static final String EXTRA_FROM = "from";

    private static final RouterFactory INSTANCE = new RouterFactory();

    public static RouterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 隐式 action 的前缀，例如 "com.ixdabex.workstudio."
     */
    public String getActionPrefix(Context context) {
        // A package "a.b" yields "a.b.", so an action suffix is appended directly after the dot.
        return context.getPackageName() + ".";
    }

    public void startPickActivityForResult(Activity activity, String className, int requestCode,
                                           ArrayList<String> checkedIds, ArrayList<String> uncheckableIds,
                                           int maxCount, int minCount, Integer from) {
        Intent intent = new Intent();
        // setClassName with the activity as context uses this app's package, so className must be
        // a fully qualified class inside this app.
        intent.setClassName(activity, className);
        // This path never sets EXTRA_OVER_LIMIT_MESSAGE; only direct callers of putPickExtras can
        // supply one.
        putPickExtras(intent, checkedIds, uncheckableIds, maxCount, minCount, null, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null lists, a null message and a null from are skipped rather than written, so the receiver
     * sees those keys as absent. maxCount and minCount are always written, even when they are 0.
     */
    public static void putPickExtras(Intent intent, ArrayList<String> checkedIds, ArrayList<String> uncheckableIds,
                                     int maxCount, int minCount, String overLimitMessage, Integer from) {
        if (checkedIds != null) {
            intent.putStringArrayListExtra(EXTRA_CHECKED_IDS, checkedIds);
        }
        if (uncheckableIds != null) {
            intent.putStringArrayListExtra(EXTRA_UNCHECKABLE_IDS, uncheckableIds);
        }
        intent.putExtra(EXTRA_LIMIT, maxCount);
        intent.putExtra(EXTRA_MIN_COUNT, minCount);
        if (overLimitMessage != null) {
            intent.putExtra(EXTRA_OVER_LIMIT_MESSAGE, overLimitMessage);
        }
        if (from != null) {
            // Unboxed so the extra is stored as an int and can be read with getIntExtra.
            intent.putExtra(EXTRA_FROM, from.intValue());
        }
    }
}

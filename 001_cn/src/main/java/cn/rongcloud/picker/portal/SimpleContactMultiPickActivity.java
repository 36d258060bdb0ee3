/*
 * Adds a launcher to ContactMultiPickActivity that, unlike the base helper, also passes an
 * over-limit message; the parent's confirm handling returns the picked ids.
 */
package cn.rongcloud.picker.portal;

import android.app.Activity;
import android.content.Intent;

import cn.rongcloud.common.router.RouterFactory;

import java.util.ArrayList;

/**
 * 直接返回所选人员 id 的多选页面
 */
public class SimpleContactMultiPickActivity extends ContactMultiPickActivity {

    /**
     * @param checkedIds       预先选中的人员
     * @param uncheckableIds   已选且不可取消的人员
     * @param overLimitMessage 超出上限时的提示，为空时使用默认提示
     */
    public static void startPickForResult(Activity activity, int requestCode, ArrayList<String> checkedIds,
                                          ArrayList<String> uncheckableIds, int maxCount, int minCount,
                                          String overLimitMessage, Integer from) {
        Intent intent = new Intent(activity, SimpleContactMultiPickActivity.class);
        // maxCount 0 means no limit, and the cap also counts the uncheckable ids.
        RouterFactory.putPickExtras(intent, checkedIds, uncheckableIds, maxCount, minCount, overLimitMessage, from);
        activity.startActivityForResult(intent, requestCode);
    }
}

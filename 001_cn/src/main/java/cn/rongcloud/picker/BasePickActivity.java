/*
 * Base class for picker screens. It reads the limit and preselection extras and resets the shared
 * PickManager singleton with them. It then listens for check changes and over-limit picks. Each
 * status change calls updateCountView, which subclasses implement, and an over-limit pick shows a
 * toast with the caller's message or a default one. The status listener is removed in onDestroy.
 */
package cn.rongcloud.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.BaseSearchableActivity;

import java.util.ArrayList;

/**
 * 选人页面基类：按 Intent 参数初始化 PickManager（已选、不可取消、上下限），选中状态变化时刷新已选人数
 */
public abstract class BasePickActivity extends BaseSearchableActivity
        implements PickManager.OnCheckStatusUpdateListener, PickManager.OnPickOverLimitListener {
    /**
     * Defaults to 0 when the extra is absent, which PickManager treats as no limit.
     */
    protected int maxCount;
    protected int minCount;
    protected int from;
    protected String overLimitMessage;

    /**
     * Passes no over-limit message, so the default toast text is used.
     */
    public static void startPickActivityForResult(Activity activity, Class<?> pickActivity, int requestCode,
                                                  ArrayList<String> checkedIds, ArrayList<String> uncheckableIds,
                                                  int maxCount, int minCount, Integer from) {
        Intent intent = new Intent(activity, pickActivity);
        RouterFactory.putPickExtras(intent, checkedIds, uncheckableIds, maxCount, minCount, null, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(RouterFactory.EXTRA_LIMIT, 0);
        minCount = intent.getIntExtra(RouterFactory.EXTRA_MIN_COUNT, 0);
        from = intent.getIntExtra(RouterFactory.EXTRA_FROM, 0);
        overLimitMessage = intent.getStringExtra(RouterFactory.EXTRA_OVER_LIMIT_MESSAGE);
        PickManager pickManager = PickManager.getInstance();
        // Done before super.onCreate so the singleton holds this screen's selection, not an
        // earlier screen's, before the parent builds content that may query it.
        pickManager.init(intent.getStringArrayListExtra(RouterFactory.EXTRA_CHECKED_IDS),
                intent.getStringArrayListExtra(RouterFactory.EXTRA_UNCHECKABLE_IDS), maxCount);
        // The listener is registered before any views exist, so updates can arrive early and
        // subclasses must guard updateCountView against that.
        pickManager.registerOnCheckStatusUpdateListener(this);
        pickManager.setOnPickOverLimitListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        updateCountView();
    }

    @Override
    public void onPickOverLimit(int maxCount) {
        onPickStaffOverMaxLimit(maxCount);
    }

    /**
     * 超出人数上限；默认提示调用方给出的文字
     */
    public void onPickStaffOverMaxLimit(int maxStaffSelectedCount) {
        // Example: with no message and a limit of 50, the default string is formatted with 50.
        String tips = TextUtils.isEmpty(overLimitMessage)
                ? String.format(getString(R.string.rce_group_member_maximum), maxStaffSelectedCount)
                : overLimitMessage;
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * 已选人数变化
     */
    protected abstract void updateCountView();

    @Override
    protected void onDestroy() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }
}

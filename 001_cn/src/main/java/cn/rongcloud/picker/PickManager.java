/*
 * Holds one selection shared by the whole process: checkedIds in insertion order, uncheckableIds
 * that always count as selected, and a cap that covers both. State is guarded by the instance
 * lock. Change and over-limit callbacks are posted to the main thread after the lock is released.
 * init must run at the start of each pick, because it clears the previous selection.
 */
package cn.rongcloud.picker;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.organization.CheckStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选人状态：已选中的人员、已选且不可取消的人员和人数上限（已选与不可取消的人数合计）。
 * 状态变化在主线程通知 OnCheckStatusUpdateListener
 */
public class PickManager {
    private static final PickManager INSTANCE = new PickManager();

    public interface OnCheckStatusUpdateListener {
        void onCheckStatusUpdate(String id);
    }

    public interface OnPickOverLimitListener {
        void onPickOverLimit(int maxCount);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A LinkedHashSet keeps the selection order for getCheckedStaffIds and ignores duplicates.
     */
    private final LinkedHashSet<String> checkedIds = new LinkedHashSet<>();
    private final Set<String> uncheckableIds = new HashSet<>();
    /**
     * Several screens can listen at once; registering the same listener twice adds it only once.
     */
    private final List<OnCheckStatusUpdateListener> listeners = new ArrayList<>();
    /**
     * Holds only one over-limit listener; each call to the setter replaces the previous one.
     */
    private OnPickOverLimitListener overLimitListener;
    private int maxCount;

    public static PickManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开始一次选择，清除上一次的状态
     *
     * @param maxCount 小于等于 0 表示不限
     */
    public synchronized void init(List<String> checked, List<String> uncheckable, int maxCount) {
        checkedIds.clear();
        uncheckableIds.clear();
        if (uncheckable != null) {
            uncheckableIds.addAll(uncheckable);
        }
        if (checked != null) {
            for (String id : checked) {
                // An id found in both lists is kept only as uncheckable, so the two sets never
                // overlap and their sizes can be added for the limit.
                if (!uncheckableIds.contains(id)) {
                    checkedIds.add(id);
                }
            }
        }
        this.maxCount = maxCount;
    }

    public void setOnPickOverLimitListener(OnPickOverLimitListener listener) {
        this.overLimitListener = listener;
    }

    /**
     * @return 状态是否被改变；不可取消的人员和超出上限的选择不会改变
     */
    public boolean checkStaff(final String id, boolean check) {
        boolean changed;
        boolean overLimit = false;
        synchronized (this) {
            // An uncheckable id can be neither checked nor unchecked, and a null id is ignored.
            if (id == null || uncheckableIds.contains(id)) {
                return false;
            }
            if (check) {
                // Example: maxCount 5 with 2 uncheckable and 3 checked gives 5 >= 5, so a new id
                // is refused. An already checked id skips this test, and add returns false.
                if (!checkedIds.contains(id) && maxCount > 0 && checkedIds.size() + uncheckableIds.size() >= maxCount) {
                    overLimit = true;
                    changed = false;
                } else {
                    changed = checkedIds.add(id);
                }
            } else {
                changed = checkedIds.remove(id);
            }
        }
        // Posted outside the lock, so listeners run on the main thread without holding it.
        if (overLimit) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (overLimitListener != null) {
                        overLimitListener.onPickOverLimit(maxCount);
                    }
                }
            });
        }
        if (changed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy so that a listener can unregister itself during its
                    // callback.
                    for (OnCheckStatusUpdateListener listener : new ArrayList<>(listeners)) {
                        listener.onCheckStatusUpdate(id);
                    }
                }
            });
        }
        return changed;
    }

    /**
     * 切换人员的选中状态：已选中则取消，否则选中
     *
     * @return 状态是否被改变
     */
    public boolean toggleStaff(String id) {
        // An uncheckable id does not read as CHECKED, so this asks to check it, and checkStaff
        // refuses.
        return checkStaff(id, getStaffCheckStatus(id) != CheckStatus.CHECKED);
    }

    /**
     * 人员选择框状态对应的图标
     */
    public static int checkboxRes(CheckStatus status) {
        // PART_CHECKED, PART_UNCHECKABLE, DISABLED and UN_CHECKED all fall through to the empty
        // icon.
        switch (status) {
            case CHECKED:
                return R.drawable.rce_ic_checkbox_full;
            case UN_CHECKABLE:
                return R.drawable.rce_ic_checkbox_full_gray;
            default:
                return R.drawable.rce_ic_checkbox_none;
        }
    }

    public synchronized List<String> getCheckedStaffIds() {
        // Returns a copy, so callers can keep or change it without touching the selection.
        return new ArrayList<>(checkedIds);
    }

    public synchronized CheckStatus getStaffCheckStatus(String id) {
        if (uncheckableIds.contains(id)) {
            return CheckStatus.UN_CHECKABLE;
        }
        return checkedIds.contains(id) ? CheckStatus.CHECKED : CheckStatus.UN_CHECKED;
    }

    /**
     * 一组人员的整体状态：全部不可取消、全部已选、全部未选或部分已选
     */
    public synchronized CheckStatus getTempMemberCheckStatus(List<String> ids) {
        // A null or empty group counts as unchecked.
        if (ids == null || ids.isEmpty()) {
            return CheckStatus.UN_CHECKED;
        }
        int checked = 0;
        int uncheckable = 0;
        for (String id : ids) {
            if (uncheckableIds.contains(id)) {
                uncheckable++;
            } else if (checkedIds.contains(id)) {
                checked++;
            }
        }
        // Example: for ids a, b and c, with a uncheckable and b and c checked, 1 + 2 == 3 gives
        // PART_UNCHECKABLE. If b and c are unchecked, the sum is 1, so the result falls through to
        // PART_CHECKED.
        if (uncheckable == ids.size()) {
            return CheckStatus.UN_CHECKABLE;
        } else if (checked + uncheckable == ids.size()) {
            return uncheckable > 0 ? CheckStatus.PART_UNCHECKABLE : CheckStatus.CHECKED;
        } else if (checked + uncheckable == 0) {
            return CheckStatus.UN_CHECKED;
        }
        return CheckStatus.PART_CHECKED;
    }

    public synchronized void registerOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        listeners.remove(listener);
    }
}

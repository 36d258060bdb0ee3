/*
 * Tracks live activities by class canonical name, so that normally only one instance of each class
 * stays open, and records the name of the last resumed class. addActivity finishes an earlier
 * instance of the same class unless that name is in the allow-multiple set. delActivity drops an
 * entry only when it still points to the instance being removed. init must run before the tracking
 * methods, because the activity map is created only there; the allow-list methods create their own
 * map when it is missing. The single instance comes from a lazy holder class.
 */
package cn.rongcloud.sealmeeting.base;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.util.log.SLog;

public class ActivityManager {

    /**
     * Keyed by canonical name and holding at most one activity per class: the one added most
     * recently.
     */
    private ArrayMap<String, FragmentActivity> activityHashMap;
    /**
     * 可以创建多个Activity
     */
    private ArrayMap<String, String> allowCreateMoreActivityMap;


    /**
     * Stays empty until a resume is recorded, so getLastResumeActivityByCanonicalName returns null
     * before then.
     */
    private String lastResumeActivityCanonicalName = "";


    private ActivityManager() {
    }


    public void init() {
        // Safe to call more than once, because each map is created only if it is still null.
        if (activityHashMap == null) {
            activityHashMap = new ArrayMap<String, FragmentActivity>(16);
        }
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<String, String>(16);
        }
    }

    public static ActivityManager getInstance() {
        return ActivityManagerHelper.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation makes that
     * creation thread-safe.
     */
    private static class ActivityManagerHelper {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }

    public void setLastResumeActivityCanonicalName(FragmentActivity activity) {
        lastResumeActivityCanonicalName = activity.getClass().getCanonicalName();
    }

    public FragmentActivity getLastResumeActivityByCanonicalName() {
        // May return null if that class was never added, or if its entry was removed or cleared.
        return activityHashMap.get(lastResumeActivityCanonicalName);
    }

    public boolean lastResumeActivityIsCurrent(FragmentActivity activity) {
        // Compares classes, not instances, so any object of the same class counts as current.
        return lastResumeActivityCanonicalName.equals(activity.getClass().getCanonicalName());
    }

    public String getLastResumeActivityCanonicalName() {
        return lastResumeActivityCanonicalName;
    }

    public void addActivity(FragmentActivity activity) {
        if (activity == null) return;
        // For example, if a second instance of an activity class is added, the first one is
        // finished and the map then points to the second. If the name is allow-listed, the first
        // instance stays open but is no longer tracked.
        if (activityHashMap.containsKey(activity.getClass().getCanonicalName()) && !allowCreateMoreActivityMap.containsKey(activity.getClass().getCanonicalName())) {
      /*
      如果已经存在一个此类实例 删除
       */
            FragmentActivity previousActivity = activityHashMap.get(activity.getClass().getCanonicalName());
            if (previousActivity != null) previousActivity.finish();
        }

        // Always replaces the entry, whether or not the earlier instance was finished.
        activityHashMap.put(activity.getClass().getCanonicalName(), activity);
    }

    public void addAllowCreateMoreActivity(FragmentActivity activity) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<String, String>(16);
        }
        String canonicalName = activity.getClass().getCanonicalName();
        if (!allowCreateMoreActivityMap.containsKey(canonicalName)) {
            allowCreateMoreActivityMap.put(canonicalName, canonicalName);
        }
    }

    public void addAllowCreateMoreActivity(String canonicalName) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<String, String>(16);
        }

        if (!allowCreateMoreActivityMap.containsKey(canonicalName)) {
            allowCreateMoreActivityMap.put(canonicalName, canonicalName);
        }
    }

    public void removeAllowCreateMoreActivity(String canonicalName) {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<String, String>(16);
        }
        // Already-tracked activities are unaffected; only later addActivity calls for this name
        // will finish earlier instances again.
        allowCreateMoreActivityMap.remove(canonicalName);
    }

    public void clearAllowCreateMoreActivity() {
        if (allowCreateMoreActivityMap == null) {
            allowCreateMoreActivityMap = new ArrayMap<String, String>(16);
        }
        allowCreateMoreActivityMap.clear();
    }

    public FragmentActivity getActivity(String cls) {
        // Returns null for names that are not tracked.
        return isHaveActivity(cls) ? activityHashMap.get(cls) : null;
    }

    public void delActivity(FragmentActivity activity) {
        // Removes the entry only while it still maps to this instance, so destroying an older
        // instance leaves the newer one's entry in place.
        if (activity != null && isHaveActivity(activity.getClass().getCanonicalName())
                && activityHashMap.get(activity.getClass().getCanonicalName()) == activity)
            activityHashMap.remove(activity.getClass().getCanonicalName());
    }

    /**
     * 判断是否Activity存在
     */

    public boolean isHaveActivity(String s) {
        return activityHashMap.containsKey(s);
    }

    public void finishAllActivity() {
        // Finishes every tracked activity, then clears the map, so later delActivity calls from
        // their onDestroy find no entry.
        for (FragmentActivity activity : activityHashMap.values()) {
            if (activity != null) {
                SLog.i("SealMeeting", activity.getClass().getCanonicalName() + " in finish");
                activity.finish();
            }
        }
        activityHashMap.clear();
    }

    public void finishAllActivity(FragmentActivity activity) {
        for (FragmentActivity trackedActivity : activityHashMap.values()) {
            // The given activity stays open, but the map is still cleared, so it is no longer
            // tracked either.
            if (trackedActivity != null && trackedActivity != activity) {
                SLog.i("SealMeeting", trackedActivity.getClass().getCanonicalName() + " in finish");
                trackedActivity.finish();
            }
        }
        activityHashMap.clear();
    }


    private void finishAllActivity(FragmentActivity... arg) {
        try {
            FragmentActivity activitys[] = arg.clone();
            for (FragmentActivity trackedActivity : activityHashMap.values()) {
                if (trackedActivity != null) {
                    //判断activity是否是需要排除的
                    for (FragmentActivity excludedActivity : activitys) {
                        if (trackedActivity != excludedActivity) {
                            SLog.i("SealMeeting", trackedActivity.getClass().getCanonicalName() + " in finish");
                            trackedActivity.finish();
                        }
                    }

                }
            }
            activityHashMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

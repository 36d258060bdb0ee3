/*
 * Keeps named Android CountDownTimers grouped by the calling class's name, so one screen can
 * create, start, stop and release its timers by tag. The outer map is keyed by class name and each
 * inner map by timer tag. init must run once before any other method except
 * releaseAllCountDownTimer, because the rest use the outer map without a null check. A timer is
 * created once per tag and then restarted or cancelled in place until releaseAllCountDownTimer
 * cancels and forgets all of that class's timers.
 */
package cn.rongcloud.sealmeeting.util;

import android.os.CountDownTimer;

import androidx.collection.ArrayMap;

import cn.rongcloud.common.util.log.SLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CountDownManager {
    /**
     * Null until init. The outer map is concurrent, while the inner ArrayMaps rely on the
     * synchronized methods.
     */
    private Map<String, Map<String, CountDownTimer>> simpleNameCountDownTimer = null;

    public void init() {
        // Creating the map only when absent means a second init keeps the timers already
        // registered.
        if (simpleNameCountDownTimer == null) {
            simpleNameCountDownTimer = new ConcurrentHashMap<>(16);
        }
    }

    /**
     * @param simpleName , 类的完整类名，作为创建List保存CountDownTimer的map的key值
     */
    public synchronized void initCountDownList(String simpleName) {
        // An empty tag map is added only when missing, so timers already stored for this class
        // survive.
        if (!simpleNameCountDownTimer.containsKey(simpleName)) {
            SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call initCountDownList");
            ArrayMap<String, CountDownTimer> mMap = new ArrayMap<>(16);
            simpleNameCountDownTimer.put(simpleName, mMap);
        }
    }

    /**
     * 此处注意，该调用过后会将该类中的所有CountDownTimer都销毁，如果确定开发中该类会多次使用，请另起方法处理
     *
     * @param className 需要操作的类的完整类名，
     */
    public synchronized void releaseAllCountDownTimer(String className) {
        // Can be called before init or for an unknown class, in which case it only logs. Otherwise
        // every timer of the class is cancelled, its tag map emptied and the class entry removed,
        // so later calls start from an empty map.
        if (simpleNameCountDownTimer != null && simpleNameCountDownTimer.containsKey(className)) {
            Map<String, CountDownTimer> countDownTimerMap = simpleNameCountDownTimer.get(className);
            if (countDownTimerMap != null) {
                for (Map.Entry<String, CountDownTimer> item : countDownTimerMap.entrySet()) {
                    if (item.getValue() != null) {
                        item.getValue().cancel();
                    }
                }
                countDownTimerMap.clear();
            }
            SLog.i("SealMeetingCountDownTimerUtil", className + " call releaseAllCountDownTimer");
            // map中 清除该类的数据
            simpleNameCountDownTimer.remove(className);
        } else {
            SLog.i("SealMeetingCountDownTimerUtil", className + " call releaseAllCountDownTimer, but simpleNameCountDownTimer is null or the class doesn't create CountDownTimerList ");
        }
    }

    /**
     * Returns the one holder-created instance; the object exists before init, but its map does
     * not.
     */
    public static synchronized CountDownManager getInstance() {
        return CountDownUtilHelper.INSTANCE;
    }

    private static class CountDownUtilHelper {
        private static final CountDownManager INSTANCE = new CountDownManager();
    }


    /**
     * @param simpleName           ： 调用该创建CountDownTimer的完整类名
     * @param timerTagName         ： 给该计数器定义的唯一名字标识
     * @param millisInFuture       ： 计数时长 单位 毫秒
     * @param countDownInterval    ： 多少毫秒回调一次
     * @param countDownTimerAdpter ： 回调方法
     */
    public synchronized CountDownTimer createTimer(final String simpleName, final String timerTagName, long millisInFuture, long countDownInterval, final CountDownAdapter countDownTimerAdpter) {
        //如果className创建的Timer数组中不存在，则调用initCountDownList方法创建该类的Timer数组
        if (!simpleNameCountDownTimer.containsKey(simpleName)) {
            initCountDownList(simpleName);
        }
        // When a non-null timer already exists for the tag, it is returned as is and the new
        // duration, interval and adapter are ignored. Otherwise a timer is built whose ticks and
        // finish go to the adapter with the tag, stored under the tag and returned unstarted.
        Map<String, CountDownTimer> mMap = simpleNameCountDownTimer.get(simpleName);
        //如果timerTagName已经在tagCountDownTimer中存在，直接返回该tagCountDownTimer
        if (mMap.containsKey(timerTagName) && mMap.get(timerTagName) != null) {
            SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call createTimer but " + timerTagName + " has been created");
            return mMap.get(timerTagName);
            //timerTagName不存在，则新建CountDownTimer,并将其放在map中
        } else {
            // For example, 60000 ms with a 1000 ms interval calls onTick about once a second with
            // the remaining milliseconds, then onFinish.
            CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long l) {
                    if (countDownTimerAdpter != null) {
                        countDownTimerAdpter.onTick(timerTagName, l);
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownTimerAdpter != null) {
                        countDownTimerAdpter.onFinish(timerTagName);
                    }
                }
            };
            SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call createTimer" + ", timerTagName: " + timerTagName);
            mMap.put(timerTagName, countDownTimer);
            return countDownTimer;
        }
    }


    /**
     * An existing tag is cancelled and restarted with its original duration and adapter, so the
     * arguments matter only for a new tag. onStart runs after the timer starts, directly on the
     * calling thread.
     */
    public synchronized void startTimer(final String simpleName, final String timerTagName, long millisInFuture, long countDownInterval, final CountDownAdapter countDownTimerAdapter) {
        //如果className创建的Timer数组中不存在，则调用initCountDownList方法创建该类的Timer数组
        if (!simpleNameCountDownTimer.containsKey(simpleName)) {
            initCountDownList(simpleName);
        }
        Map<String, CountDownTimer> mMap = simpleNameCountDownTimer.get(simpleName);
        if (mMap.containsKey(timerTagName)) {
            //timerTagName已经存在，先取消定时器，再重新开始倒计时
            mMap.get(timerTagName).cancel();
            mMap.get(timerTagName).start();
        } else {
            // timerTagName不存在，则创建定时器做倒计时
            this.createTimer(simpleName, timerTagName, millisInFuture, countDownInterval, countDownTimerAdapter).start();
        }
        if (countDownTimerAdapter != null) {
            countDownTimerAdapter.onStart(timerTagName);
        }
        SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call the startTimer multi-parameter method, timerTagName: " + timerTagName);
    }


    /**
     * Restart-only form: the timer must already exist for the tag or IllegalStateException is
     * thrown, though the class entry is still created first.
     */
    public synchronized void startTimer(String simpleName, String timerTagName) {
        //如果className创建的Timer数组中不存在，则调用initCountDownList方法创建该类的Timer数组
        if (!simpleNameCountDownTimer.containsKey(simpleName)) {
            initCountDownList(simpleName);
        }
        SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call the startTimer two-parameter method, timerTagName: " + timerTagName);
        Map<String, CountDownTimer> mMap = simpleNameCountDownTimer.get(simpleName);
        if (mMap.containsKey(timerTagName)) {
            //timerTagName已经存在，先取消定时器，再重新开始倒计时
            mMap.get(timerTagName).cancel();
            mMap.get(timerTagName).start();
        } else {
            throw new IllegalStateException(" CountDownTimer is not yet created, so create it before calling the startTimer two-parameter method, timerTagName: " + timerTagName);
        }
    }


    /**
     * Cancels without removing, so a later startTimer on the same tag restarts it from its full
     * duration. An unknown tag throws IllegalStateException.
     */
    public synchronized void stopTimer(String simpleName, String timerTagName) {
        //如果className创建的Timer数组中不存在，则调用initCountDownList方法创建该类的Timer数组
        if (!simpleNameCountDownTimer.containsKey(simpleName)) {
            initCountDownList(simpleName);
        }
        SLog.i("SealMeetingCountDownTimerUtil", simpleName + " call the stopTimer two-parameter method, timerTagName: " + timerTagName);
        Map<String, CountDownTimer> mMap = simpleNameCountDownTimer.get(simpleName);
        if (mMap.containsKey(timerTagName)) {
            //timerTagName已经存在，取消定时器
            mMap.get(timerTagName).cancel();

        } else {
            throw new IllegalStateException(" CountDownTimer is not yet created, so create it before calling the stopTimer two-parameter method, timerTagName: " + timerTagName);
        }
    }

}

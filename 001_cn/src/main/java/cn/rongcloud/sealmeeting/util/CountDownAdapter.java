/*
 * Empty callbacks for CountDownManager timers, each given the timer's tag; subclasses override
 * only the events they need.
 */
package cn.rongcloud.sealmeeting.util;

/**
 * 计数器相关回调类，可根据需求重写部分接口
 */
public abstract class CountDownAdapter {

    public void onStart(String timerTagName){

    }
    // 时间结束
    public void onFinish(String timerTagName){

    }
    // 计数开始到结束 每个间隔执行一次
    public void onTick(String timerTagName, long millisUntilFinished) {

    }
}

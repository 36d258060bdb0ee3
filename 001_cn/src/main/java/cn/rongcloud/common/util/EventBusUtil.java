/*
 * Shared wrapper over the default EventBus that checks registration state first. Registering
 * twice, or unregistering an object that was never registered, therefore does nothing instead of
 * throwing.
 */
package cn.rongcloud.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册管理，重复注册与未注册的注销都会被忽略
 */
public class EventBusUtil {
    private static final EventBusUtil INSTANCE = new EventBusUtil();

    public static EventBusUtil getInstance() {
        return INSTANCE;
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}

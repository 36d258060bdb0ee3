/*
 * Marks a public one-parameter NetWorkState method that NetWorkChangeManager calls when the
 * network changes.
 */
package cn.rongcloud.common.networkstatus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注接收网络变化的方法，方法只有一个 NetWorkState 参数
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWorkMonitor {
    /**
     * Only states equal to this one are delivered. AUTO delivers all of them.
     */
    NetWorkState monitorFilter() default NetWorkState.AUTO;
}

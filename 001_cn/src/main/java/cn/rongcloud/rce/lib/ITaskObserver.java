package cn.rongcloud.rce.lib;

/**
 * 各业务模块观察者的公共父接口
 */
public interface ITaskObserver {
}

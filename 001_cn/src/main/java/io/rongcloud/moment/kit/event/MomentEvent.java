package io.rongcloud.moment.kit.event;

/**
 * 朋友圈界面之间通过 EventBus 发送的事件。
 */
public class MomentEvent {
    /**
     * 未读互动消息已读取，未读数需要刷新。
     */
    public static class UnReadCountEvent {
    }
}

/*
 * Groups the payload classes for app-wide notifications as static nested types. Each type either
 * carries no data, so its type alone is the signal, or holds values fixed in its constructor and
 * exposed through getters. The values include the IM connection status and messages to be
 * forwarded. None of these classes has any behaviour beyond holding those values.
 */
package cn.rongcloud.rce.lib.event;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

public class Event {
    /**
     * Service 中执行 IM 的 overIcModule
     */
    public static class OutLoginEvent {

    }

    /** 同步远端消息完成 */
    public static class SyncMessageCompleteEvent {
    }

    /** IMlib SDK 连接状态变化通知 */
    public static class IMConnectionStatusChangeEvent {
        /**
         * Set only through the constructor and never changed afterwards.
         */
        private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public IMConnectionStatusChangeEvent(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }

    /**给转发选择会话页面发送出发信息**/
    public static class ForwardMessageEvent {
        private ArrayList<Message> forwardMessages;
        private Message forwardMessage;
        /**
         * Each of the three constructors fills only the fields it is given and leaves the other
         * field null. Readers must therefore check both getters to find which form of forwarding
         * was sent.
         */
        public ForwardMessageEvent(ArrayList<Message> forwardMessages ,Message forwardMessage){
            this.forwardMessages = forwardMessages;
            this.forwardMessage = forwardMessage;
        }
        public ForwardMessageEvent(Message forwardMessage){
            this.forwardMessage=forwardMessage;
        }
        public ForwardMessageEvent(ArrayList<Message> forwardMessages){
            // The caller's list reference is stored as it is, so later changes to that list show
            // through getForwardMessages.
            this.forwardMessages = forwardMessages;
        }

        public ArrayList<Message> getForwardMessages() {
            return forwardMessages;
        }

        public Message getForwardMessage() {
            return forwardMessage;
        }
    }

    /**说明您的账号依然不可用或者重登当前账号后依然在线**/
    public static class ReceiveInactiveEvent {
    }

}

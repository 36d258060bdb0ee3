/*
 * Collects the payload classes for pin notifications as static nested types. Most of them carry a
 * single pinUid string, set once in the constructor, to identify the affected pin.
 * PinConfirmAllEvent carries a list of uids and PinSentEvent carries a full PinMessageInfo.
 * PinAttachEvent and PinFileCopyEvent hold int state values that setters can change after
 * construction. PinUserInfoChangeEvent holds no data at all.
 */
package cn.rongcloud.rce.lib.event;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import java.util.List;

public class PinEvent {
    /**
     * message转为pin通知
     */
    public static class PinMessageInfoEvent{
        private String pinUid;

        public PinMessageInfoEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }
    /**
     * 批量确认pin消息
     */
    public static class PinConfirmAllEvent{
        /**
         * The list reference is kept as it was passed in, so the caller's later changes to that
         * list show through getPinUids.
         */
        private List<String> pinUids;

        public PinConfirmAllEvent(List<String> pinUids) {
            this.pinUids = pinUids;
        }

        public List<String> getPinUids() {
            return pinUids;
        }
    }
    /**
     * 发送pin事件
     */
    public static class PinSentEvent{
        private PinMessageInfo pinMessageInfo;

        public PinSentEvent(PinMessageInfo pinMessageInfo) {
            this.pinMessageInfo = pinMessageInfo;
        }

        public PinMessageInfo getPinMessageInfo() {
            return pinMessageInfo;
        }
    }
    /** pin文件下载状态 */
    public static class PinAttachEvent {
        /**
         * There is no constructor, so state and progress both start at 0 until their setters are
         * called. A receiver cannot tell an unset value from a real 0.
         */
        private int state;
        private int progress;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Carries no fields; only the event's type matters to whoever receives it.
     */
    public static class PinUserInfoChangeEvent{}

    /** 取消pin事件 */
    public static class PinCancelEvent{
        private String pinUid;

        public PinCancelEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }
    /** 删除pin */
    public static class PinDeleteEvent{
        private String pinUid;

        public PinDeleteEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }
    /** pin备注改变*/
    public static class PinCommentChangeEvent{
        private String pinUid;

        public PinCommentChangeEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    public static class PinFileCopyEvent{
        private int state;
        /**
         * Unlike PinAttachEvent, the state is given at construction, and the setter can still
         * change it later.
         */
        public PinFileCopyEvent(int state){
            this.state=state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

}

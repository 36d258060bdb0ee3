/*
 * Gson maps the server's feature configuration onto these classes through the @SerializedName
 * keys, and the top-level object holds only the features block. Features holds one field per
 * feature section. Most simple sections reuse Switch, while Voip, Pin and Work extend it to add
 * settings beside the same enable flag. Any section missing from the JSON stays null, and any
 * missing boolean or number keeps its default of false or 0. Readers must therefore check each
 * section for null before use.
 */
package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.config.model.ConversationSetting;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.RtcInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器功能配置（/configuration/all 的 result）
 */
public class ConfigInfo {
    /**
     * Null when the response has no features object, so callers of getFeatures must check it.
     */
    @SerializedName("features")
    private Features features;

    public Features getFeatures() {
        return features;
    }

    public static class Features {
        /**
         * Each key string must match the server JSON exactly, while the Java field name can
         * differ, as red_packet does from redPacket.
         */
        @SerializedName("im")
        private RongIMInfo rongIMInfo;
        @SerializedName("red_packet")
        private Switch redPacket;
        @SerializedName("voip")
        private Voip voip;
        @SerializedName("pin")
        private Pin pin;
        @SerializedName("moment")
        private Moment moment;
        @SerializedName("friend")
        private Switch friend;
        @SerializedName("organization")
        private Switch organization;
        @SerializedName("registration")
        private Switch registration;
        @SerializedName("voice_input")
        private Switch voiceInput;
        @SerializedName("location")
        private Switch location;
        @SerializedName("work")
        private Work work;
        @SerializedName("emoticon")
        private Switch emoticon;
        /**
         * Call does not extend Switch, so this section has no enable flag, only the staff and
         * visitor flags.
         */
        @SerializedName("call")
        private Call call;
        @SerializedName("sms")
        private Switch sms;
        @SerializedName("privacy")
        private Privacy privacy;
        @SerializedName("water_mark")
        private Switch waterMark;
        @SerializedName("push")
        private Switch push;
        @SerializedName("qr_code")
        private QrCode qrCode;
        @SerializedName("remote_control")
        private Switch remoteControl;
        @SerializedName("lock_account")
        private Switch lockAccount;
        /**
         * These sections use classes from the model package, which carry their own key mappings.
         */
        @SerializedName("rtc")
        private RtcInfo rtc;
        @SerializedName("conversation_setting")
        private ConversationSetting conversationSetting;
        @SerializedName("media_server")
        private MediaServer mediaServer;
        @SerializedName("group")
        private Group group;
        @SerializedName("file_transfer_helper")
        private FileTransferHelper fileTransferHelper;
        @SerializedName("password")
        private Password password;
        @SerializedName("security")
        private Security security;
        @SerializedName("white_board")
        private WhiteBoard whiteBoard;

        public RongIMInfo getRongIMInfo() {
            return rongIMInfo;
        }

        public Switch getRedPacket() {
            return redPacket;
        }

        public Voip getVoip() {
            return voip;
        }

        public Pin getPin() {
            return pin;
        }

        public Moment getMoment() {
            return moment;
        }

        public Switch getFriend() {
            return friend;
        }

        public Switch getOrganization() {
            return organization;
        }

        public Switch getRegistration() {
            return registration;
        }

        public Switch getVoiceInput() {
            return voiceInput;
        }

        public Switch getLocation() {
            return location;
        }

        public Work getWork() {
            return work;
        }

        public Switch getEmoticon() {
            return emoticon;
        }

        public Call getCall() {
            return call;
        }

        public Switch getSms() {
            return sms;
        }

        public Privacy getPrivacy() {
            return privacy;
        }

        public Switch getWaterMark() {
            return waterMark;
        }

        public Switch getPush() {
            return push;
        }

        public QrCode getQrCode() {
            return qrCode;
        }

        public Switch getRemoteControl() {
            return remoteControl;
        }

        public Switch getLockAccount() {
            return lockAccount;
        }

        public RtcInfo getRtc() {
            return rtc;
        }

        public ConversationSetting getConversationSetting() {
            return conversationSetting;
        }

        public MediaServer getMediaServer() {
            return mediaServer;
        }

        public Group getGroup() {
            return group;
        }

        public FileTransferHelper getFileTransferHelper() {
            return fileTransferHelper;
        }

        public Password getPassword() {
            return password;
        }

        public Security getSecurity() {
            return security;
        }

        public WhiteBoard getWhiteBoard() {
            return whiteBoard;
        }
    }

    /**
     * 只有开关的功能
     */
    public static class Switch {
        /**
         * When a section is present without an enable key, this stays false and the feature reads
         * as off.
         */
        @SerializedName("enable")
        private boolean enable;

        /**
         * Returns the same field as isEnable.
         */
        public boolean getEnable() {
            return enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    /**
     * Gson also fills the inherited enable field, so one JSON object holds enable, audio_enable
     * and video_enable together.
     */
    public static class Voip extends Switch {
        @SerializedName("audio_enable")
        private boolean audioEnable;
        @SerializedName("video_enable")
        private boolean videoEnable;

        public boolean isAudioEnable() {
            return audioEnable;
        }

        public boolean isVideoEnable() {
            return videoEnable;
        }
    }

    public static class Pin extends Switch {
        @SerializedName("max_receiver_count")
        private int maxReceiverCount;

        public int getMaxReceiverCount() {
            return maxReceiverCount;
        }
    }

    public static class Work extends Switch {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Call {
        @SerializedName("staff_enable")
        private boolean staffEnable;
        @SerializedName("visitor_enable")
        private boolean visitorEnable;

        public boolean getStaffEnable() {
            return staffEnable;
        }

        public boolean getVisitorEnable() {
            return visitorEnable;
        }
    }

    public static class Privacy {
        /**
         * False when the key is absent.
         */
        @SerializedName("display_mobile")
        private boolean displayMobile;

        public boolean isDisplayMobile() {
            return displayMobile;
        }
    }

    public static class QrCode {
        @SerializedName("login_enable")
        private boolean loginEnable;
        /**
         * Null when share_url is absent, independent of loginEnable.
         */
        @SerializedName("share_url")
        private String shareUrl;

        public boolean isLoginEnable() {
            return loginEnable;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    public static class Group {
        @SerializedName("approval_robot_id")
        private String approvalRobotId;

        public String getApprovalRobotId() {
            return approvalRobotId;
        }
    }

    public static class FileTransferHelper {
        @SerializedName("robot_id")
        private String robotId;

        public String getRobotId() {
            return robotId;
        }
    }
}

/*
 * Gson-mapped server-side settings for one conversation, identified by targetId plus
 * conversationType, with pin, mute and background values. The setters let the same object be
 * filled by hand.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会话在应用服务器上的状态（置顶、免打扰、背景），对应 t_conversation
 */
public class ConversationInfo {
    @SerializedName("target_id")
    private String targetId;
    /**
     * This is the raw int from the type key. It is not converted to any enum here, so callers
     * interpret it themselves.
     */
    @SerializedName("type")
    private int conversationType;
    @SerializedName("top")
    private boolean top;
    /**
     * The JSON key is not_disturb while the Java name is mute. Renaming the field is harmless as
     * long as the annotation stays.
     */
    @SerializedName("not_disturb")
    private boolean mute;
    @SerializedName("background")
    private String background;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}

/*
 * Carries one pin message between JSON and the app: its creator, text, receivers, send and
 * creation times, delay settings, SMS flag and attachment count. Gson maps each field to a
 * snake_case JSON key, and every field has a plain getter and setter with no checks.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一条 Ding 消息（必达通知），receiptIdList 为接收人
 */
public class PinMessageInfo {
    @SerializedName("uid")
    private String uid;
    @SerializedName("creator_uid")
    private String creatorUid;
    @SerializedName("content")
    private String content;
    /**
     * Bound to receiver_ids. The setter stores the caller's list reference and the getter hands
     * back that same object, so a change made through either one is seen by both.
     */
    @SerializedName("receiver_ids")
    private List<String> receiptIdList;
    @SerializedName("send_dt")
    private long sendTime;
    /**
     * delayed and delaySendTime are separate fields and nothing here ties them together;
     * delaySendTime is just a number, 0 when the JSON leaves it out.
     */
    @SerializedName("delayed")
    private boolean delayed;
    @SerializedName("delayed_send_dt")
    private long delaySendTime;
    @SerializedName("send_sms")
    private boolean needSendSms;
    /**
     * Holds only a count; the attachments themselves are not part of this object.
     */
    @SerializedName("attachment_count")
    private int attachmentCount;
    @SerializedName("create_dt")
    private long createTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getReceiptIdList() {
        return receiptIdList;
    }

    public void setReceiptIdList(List<String> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean getDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public long getDelaySendTime() {
        return delaySendTime;
    }

    public void setDelaySendTime(long delaySendTime) {
        this.delaySendTime = delaySendTime;
    }

    public boolean getNeedSendSms() {
        return needSendSms;
    }

    public void setNeedSendSms(boolean needSendSms) {
        this.needSendSms = needSendSms;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

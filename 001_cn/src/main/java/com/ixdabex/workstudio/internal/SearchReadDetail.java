/*
 * Holds one message hit for a detail view: sender id and name, send time, message text, a picture
 * string, the target id and the messaging library's conversation type. Fields are package-private
 * and are set one by one through setters, so any field left unset stays null or 0.
 */
package com.ixdabex.workstudio.internal;

import io.rong.imlib.model.Conversation;

public class SearchReadDetail {

    /**
     * Url;//知识 图片
     * SendID;//发送人id
     * SendName;//发送人名字
     * sendTime;//发送时间
     * detail;//消息
     */

    String Url, SendID, SendName, detail, targetID;
    /**
     * A long whose unit this class does not fix. It stays 0 until setSendTime runs.
     */
    long sendTime;

    /**
     * Null until setConversationType runs.
     */
    Conversation.ConversationType conversationType;

    public String getTargetID() {
        return targetID;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getUrl() {
        return Url;
    }

    public void setSendID(String sendID) {
        SendID = sendID;
    }

    public void setSendName(String sendName) {
        SendName = sendName;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSendID() {
        return SendID;
    }

    public String getSendName() {
        return SendName;
    }
}

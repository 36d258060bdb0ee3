/*
 * Mutable row model for combined search results. It pairs a messaging-library conversation type
 * with display strings (title, detail, head and foot text, addition, more and extra), an avatar
 * string, a custom tag and a message count. Every field is package-private and has a plain getter
 * and setter, so other classes in this package can also read and write the fields directly.
 */
package com.ixdabex.workstudio.internal;

import io.rong.imlib.model.Conversation;

public class SearchAllDate {

    /**
     * id;  头像用
     * title;  title
     * detail ;详情
     * Url; 头像
     * MessageNum;//消息数量
     * type;//消息类型
     */

    Conversation.ConversationType type;
    /**
     * Nine string fields share this one declaration, and each stays null until its setter runs.
     */
    String Url, id, detail, headString, footString, title, addition, more, extra;
    /**
     * Both counters start at 0, so a message count that was never set reads as zero rather than as
     * missing.
     */
    int customTag, MessageNum;
    boolean manager;//是否是主管

    public String getExtra() {
        return extra;
    }


    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isManager() {
        return manager;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getAddition() {
        return addition;
    }

    public void setCustomTag(int customTag) {
        this.customTag = customTag;
    }

    public int getCustomTag() {
        return customTag;
    }

    /**
     * Stores its argument, named mainString, into footString.
     */
    public void setFootString(String mainString) {
        this.footString = mainString;
    }

    public String getFootString() {
        return footString;
    }

    public void setHeadString(String headString) {
        this.headString = headString;
    }

    public String getHeadString() {
        return headString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public void setType(Conversation.ConversationType type) {
        this.type = type;
    }

    public void setMessageNum(int messageNum) {
        MessageNum = messageNum;
    }

    public int getMessageNum() {
        return MessageNum;
    }
}

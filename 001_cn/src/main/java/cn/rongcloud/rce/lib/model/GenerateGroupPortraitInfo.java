/*
 * Plain holder without Gson annotations that pairs an id with a list of IM SDK UserInfo members.
 * setList keeps the caller's list reference, so later changes to that list show up here.
 */
package cn.rongcloud.rce.lib.model;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 合成群头像所需的信息：头像文件标识与参与合成的成员
 */
public class GenerateGroupPortraitInfo {
    private String id;
    private List<UserInfo> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }
}

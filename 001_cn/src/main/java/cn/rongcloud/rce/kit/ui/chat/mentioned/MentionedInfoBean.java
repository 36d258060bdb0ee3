package cn.rongcloud.rce.kit.ui.chat.mentioned;

import java.util.ArrayList;
import java.util.List;

/**
 * @所有人 的同时又 @ 了具体成员时，具体成员的 id 以 JSON 形式放在消息 extra 中
 */
public class MentionedInfoBean {
    private List<String> userIdList;

    public MentionedInfoBean(List<String> userIdList) {
        // The list is copied, so later changes by the caller do not show here. Null becomes an
        // empty list.
        this.userIdList = userIdList == null ? new ArrayList<String>() : new ArrayList<>(userIdList);
    }

    public List<String> getUserIdList() {
        return userIdList;
    }
}

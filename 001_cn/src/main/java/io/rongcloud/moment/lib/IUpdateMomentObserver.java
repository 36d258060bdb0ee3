package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

/**
 * 朋友圈变化的观察者，回调在 UI 线程执行。
 */
public interface IUpdateMomentObserver {
    /**
     * 有人发布了新动态
     */
    void onMomentUpdate(String userId);

    /**
     * 未读互动消息数变化，userId 为最新一条未读消息的发送人
     */
    void onUnReadMsgCountChanged(String userId, int unReadMsgCount);

    /**
     * 收到新的评论
     */
    void onCommendsUpdate(CommentRepo commentBean);

    /**
     * 收到新的点赞
     */
    void onPraisesUpdate(PraiseRepo praiseBean);
}

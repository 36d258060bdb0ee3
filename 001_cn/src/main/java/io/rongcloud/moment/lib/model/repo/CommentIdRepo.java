/*
 * Holds the comment id and creation time Gson reads from the server's answer to a new comment.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 发表评论的结果：服务端生成的评论 id 与创建时间。
 */
public class CommentIdRepo {
    @SerializedName("comment_id")
    private String commentId;
    /**
     * A boxed Long, so it is null when the answer lacks create_dt.
     */
    @SerializedName("create_dt")
    private Long createDt;

    public String getCommentId() {
        return commentId;
    }

    public Long getCreateDt() {
        return createDt;
    }

    @Override
    public String toString() {
        return "CommentIdRepo{commentId='" + commentId + "', createDt=" + createDt + '}';
    }
}

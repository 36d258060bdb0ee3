/*
 * Carries a moments interaction, either a comment or a like, as a RongCloud status message. On the
 * wire it is UTF-8 JSON with an int commentType and a data object; the byte[] constructor rebuilds
 * data as CommentMessageData or PraiseMessageData depending on commentType. Between processes it
 * travels as a Parcel holding the type and the Parcelable data. Callers set commentType and data
 * with the setters and must keep them consistent, because the type alone decides how data is
 * parsed back.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rongcloud.moment.lib.model.rcmsg.CommentMessageData;
import io.rongcloud.moment.lib.model.rcmsg.PraiseMessageData;
import io.rongcloud.moment.lib.model.rcmsg.RcMessageData;
import io.rongcloud.moment.lib.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈互动消息 例：点评论，点赞
 */
@MessageTag(value = "RCE:MomentsComment", flag = MessageTag.STATUS)
public class MomentsCommentMessage extends MessageContent {

    /**
     * Parcel factory; hands the parcel to the protected constructor, whose read order must match
     * writeToParcel.
     */
    public static final Creator<MomentsCommentMessage> CREATOR = new Creator<MomentsCommentMessage>() {
        @Override
        public MomentsCommentMessage createFromParcel(Parcel source) {
            return new MomentsCommentMessage(source);
        }

        @Override
        public MomentsCommentMessage[] newArray(int size) {
            return new MomentsCommentMessage[size];
        }
    };

    //  类型 1代表评论，2代表点赞
    public static final int TYPE_COMMENT = 1;
    /**
     * Any commentType other than 1 or 2 leaves data null on decode.
     */
    public static final int TYPE_PRAISE = 2;
    /**
     * Top-level JSON keys for the type and the nested data object.
     */
    private String KEY_COMMENT_TYPE = "commentType";
    private String KEY_DATA = "data";

    /**
     * Keys inside the data object. Comments read commentId, feedId, userId, commentContent,
     * replyTo and createDt; likes read likeId, feedId, userId and createDt.
     */
    private String KEY_COMMENT_ID = "commentId";
    private String KEY_FEED_ID = "feedId";
    private String KEY_USER_ID = "userId";
    private String KEY_LIKE_ID = "likeId";
    private String KEY_COMMENT_CONTENT = "commentContent";
    private String KEY_REPLY_TO = "replyTo";
    private String KEY_CREATE_DT = "createDt";

    // 消息类型 1评论消息 2点赞消息
    private int commentType;
    private RcMessageData data;

    public MomentsCommentMessage() {
    }

    /**
     * Reads the int first, then the Parcelable, mirroring writeToParcel; swapping either side
     * breaks decoding.
     */
    protected MomentsCommentMessage(Parcel in) {
        this.commentType = in.readInt();
        this.data = in.readParcelable(RcMessageData.class.getClassLoader());
    }

    /**
     * Parses the wire form. Missing keys simply stay unset, so a JSON with no commentType keeps
     * the type 0 and takes the error branch.
     */
    public MomentsCommentMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The type is read before data because it chooses which subclass to build.
            if (jsonObj.has(KEY_COMMENT_TYPE)) {
                commentType = jsonObj.getInt(KEY_COMMENT_TYPE);
            }
            // With no data key, data stays null whatever the type.
            if (jsonObj.has(KEY_DATA)) {
                JSONObject dataObj = jsonObj.getJSONObject(KEY_DATA);
                // Trace: {"commentType":2,"data":{"likeId":"a","createDt":5}} builds
                // PraiseMessageData with likeId "a" and createDt 5, and any comment-only keys are
                // ignored.
                if (commentType == TYPE_COMMENT) {
                    this.data = new CommentMessageData();
                    if (dataObj.has(KEY_COMMENT_ID)) {
                        ((CommentMessageData)this.data).setCommentId(dataObj.getString(KEY_COMMENT_ID));
                    }

                    if (dataObj.has(KEY_FEED_ID)) {
                        ((CommentMessageData)this.data).setFeedId(dataObj.getString(KEY_FEED_ID));
                    }

                    if (dataObj.has(KEY_USER_ID)) {
                        ((CommentMessageData)this.data).setUserId(dataObj.getString(KEY_USER_ID));
                    }

                    if (dataObj.has(KEY_COMMENT_CONTENT)) {
                        ((CommentMessageData)this.data).setCommentContent(dataObj.getString(KEY_COMMENT_CONTENT));
                    }

                    if (dataObj.has(KEY_REPLY_TO)) {
                        ((CommentMessageData)this.data).setReplyTo(dataObj.getString(KEY_REPLY_TO));
                    }

                    // createDt is read with getLong; if that or any other getter throws, the catch
                    // leaves the fields already set in place and the rest unset.
                    if (dataObj.has(KEY_CREATE_DT)) {
                        ((CommentMessageData)this.data).setCreateDt(dataObj.getLong(KEY_CREATE_DT));
                    }

                } else if (commentType == TYPE_PRAISE) {
                    this.data = new PraiseMessageData();

                    if (dataObj.has(KEY_LIKE_ID)) {
                        ((PraiseMessageData)this.data).setLikeId(dataObj.getString(KEY_LIKE_ID));
                    }

                    if (dataObj.has(KEY_FEED_ID)) {
                        ((PraiseMessageData)this.data).setFeedId(dataObj.getString(KEY_FEED_ID));
                    }

                    if (dataObj.has(KEY_USER_ID)) {
                        ((PraiseMessageData)this.data).setUserId(dataObj.getString(KEY_USER_ID));
                    }

                    if (dataObj.has(KEY_CREATE_DT)) {
                        ((PraiseMessageData)this.data).setCreateDt(dataObj.getLong(KEY_CREATE_DT));
                    }
                } else {
                    // Unknown type: logged, and data stays null.
                    RongLog.e("RC:MomentsComment", "error commentType : " + commentType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_COMMENT_TYPE, commentType);
            // data goes in as a JSON object of its fields, which the byte[] constructor reads back.
            // putOpt leaves out the key when data is null, so a message that has no data encodes
            // only commentType.
            jsonObj.putOpt(KEY_DATA, data == null ? null : new JSONObject(JsonUtil.objectToString(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This local array shadows the data field from here on, so the field is not touched.
        byte[] data = null;
        try {
            // Returns null if the UTF-8 conversion fails.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the type, then data with flags 0; a null data is written as null and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentType);
        dest.writeParcelable(this.data, 0);
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }


    /**
     * Null when the message had no data or an unknown type.
     */
    public RcMessageData getMsgData() {
        return data;
    }

    /**
     * Set a matching commentType as well. A CommentMessageData sent with type 2 is rebuilt as
     * PraiseMessageData, keeping only feedId, userId and createDt.
     */
    public void setMsgData(RcMessageData data) {
        this.data = data;
    }
}

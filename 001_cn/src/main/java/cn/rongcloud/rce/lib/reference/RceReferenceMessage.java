/*
 * Carries a reply that quotes another message, stored as JSON: the typed text under "content", the
 * quoted sender under "userId", the quoted message uid under "referMsgUid", and the quoted
 * content's own encoding nested under "referMsg" with its MessageTag value under "objName".
 * Decoding rebuilds the quoted content by matching objName against the tags of the REFERABLE
 * classes and calling that class's byte[] constructor, so a quote of a quote nests recursively.
 * Parcelling reuses the same JSON: writeToParcel writes encode() as one string and the Parcel
 * constructor hands it back to the byte[] constructor.
 */
package cn.rongcloud.rce.lib.reference;

import android.os.Parcel;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引用消息：editSendText 为发送的文字，referenceContent 为被引用的消息内容，userId 为被引用消息的发送者。
 * 被引用的是文件时，下载后的本地路径记在 localPath 上；extra、提及信息等随 MessageContent 一起编码。
 */
@MessageTag(value = "RCE:ReferenceMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RceReferenceMessage extends MediaMessageContent {
    private static final String TAG = "RceReferenceMessage";
    /**
     * 可被引用的消息类型
     */
    private static final Class<?>[] REFERABLE = {TextMessage.class, ImageMessage.class, FileMessage.class,
            RichContentMessage.class, RceReferenceMessage.class};

    private String userId;
    private String referMsgUid;
    private MessageContent referenceContent;
    private String editSendText;

    public RceReferenceMessage() {
    }

    /**
     * Leaves editSendText null; unless buildSendText is called before sending, "content" is left
     * out of the JSON.
     */
    public static RceReferenceMessage obtain(String userId, MessageContent referenceContent, String referMsgUid) {
        RceReferenceMessage message = new RceReferenceMessage();
        message.userId = userId;
        message.referenceContent = referenceContent;
        message.referMsgUid = referMsgUid;
        return message;
    }

    /**
     * A null array leaves every field null; missing keys also give null because each optString
     * call passes null as its fallback.
     */
    public RceReferenceMessage(byte[] data) {
        if (data == null) {
            return;
        }
        JSONObject json = fromBytes(data);
        userId = json.optString("userId", null);
        referMsgUid = json.optString("referMsgUid", null);
        editSendText = json.optString("content", null);
        JSONObject refer = json.optJSONObject("referMsg");
        if (refer != null) {
            // optString without a fallback gives "" when objName is absent, which matches no tag
            // and leaves referenceContent null. The nested object is turned back into UTF-8 bytes
            // because each referable class is built from the same bytes its encode() produced.
            referenceContent = decodeContent(json.optString("objName"), refer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    protected RceReferenceMessage(Parcel in) {
        this(readBytes(in));
    }

    private static byte[] readBytes(Parcel in) {
        String text = in.readString();
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns the first REFERABLE class whose tag value equals objName, built from data; a
     * reflection failure is logged and the scan goes on, ending in null if nothing succeeds.
     */
    private static MessageContent decodeContent(String objName, byte[] data) {
        for (Class<?> cls : REFERABLE) {
            MessageTag tag = cls.getAnnotation(MessageTag.class);
            if (tag != null && tag.value().equals(objName)) {
                try {
                    // The cast to Object makes the array the single constructor argument instead
                    // of being spread as varargs.
                    return (MessageContent) cls.getConstructor(byte[].class).newInstance((Object) data);
                } catch (ReflectiveOperationException e) {
                    RongLog.e(TAG, "decode " + objName + ": " + e);
                }
            }
        }
        return null;
    }

    @Override
    public byte[] encode() {
        // putOpt skips null values, so unset fields are simply absent and decode back to null.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("userId", userId);
            json.putOpt("referMsgUid", referMsgUid);
            json.putOpt("content", editSendText);
            if (referenceContent != null) {
                MessageTag tag = referenceContent.getClass().getAnnotation(MessageTag.class);
                // A content class without a MessageTag gets no objName, and decoding such a
                // message leaves referenceContent null.
                json.putOpt("objName", tag == null ? null : tag.value());
                // The quoted content's encode() must produce JSON object text; if it does not, the
                // JSONException is logged and the fields already put are still returned.
                json.put("referMsg", new JSONObject(new String(referenceContent.encode(), StandardCharsets.UTF_8)));
            }
        } catch (JSONException e) {
            RongLog.e(TAG, "encode: " + e);
        }
        return toBytes(json);
    }

    /**
     * 设置要发送的文字
     */
    public void buildSendText(String text) {
        this.editSendText = text;
    }

    public String getEditSendText() {
        return editSendText;
    }

    public MessageContent getReferenceContent() {
        return referenceContent;
    }

    public String getUserId() {
        return userId;
    }

    public String getReferMsgUid() {
        return referMsgUid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new String(encode(), StandardCharsets.UTF_8));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RceReferenceMessage> CREATOR = new Creator<RceReferenceMessage>() {
        @Override
        public RceReferenceMessage createFromParcel(Parcel source) {
            return new RceReferenceMessage(source);
        }

        @Override
        public RceReferenceMessage[] newArray(int size) {
            return new RceReferenceMessage[size];
        }
    };
}

/*
 * Marks the start of a secret chat conversation with a field-less message whose
 * RCE:SecretChatPrompt tag is its only content. The ISPERSISTED flag makes the IM SDK store it
 * with the conversation history, so it stays visible like an ordinary entry.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密聊会话开始时插入的提示
 */
@MessageTag(value = "RCE:SecretChatPrompt", flag = MessageTag.ISPERSISTED)
public class SecretChatPromptMessage extends JsonMessageContent {

    public SecretChatPromptMessage() {
    }

    public SecretChatPromptMessage(byte[] data) {
        // This constructor handles incoming bytes through the inherited decode. Since readJson
        // sets no fields, the decoded instance matches one made with the empty constructor.
        decode(data);
    }

    protected SecretChatPromptMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        // no fields: the message type alone carries the meaning
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        // no fields: the message type alone carries the meaning
    }

    /**
     * This is the Parcelable factory, and it delegates to the protected Parcel constructor.
     */
    public static final Creator<SecretChatPromptMessage> CREATOR = new Creator<SecretChatPromptMessage>() {
        @Override
        public SecretChatPromptMessage createFromParcel(Parcel source) {
            return new SecretChatPromptMessage(source);
        }

        @Override
        public SecretChatPromptMessage[] newArray(int size) {
            return new SecretChatPromptMessage[size];
        }
    };
}

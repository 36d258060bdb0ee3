/*
 * Tells this client that the other side ended a secret chat. The JSON body is empty, so the
 * RCE:SecretChatCanceled type tag is the whole message. Because of the ISPERSISTED flag, the IM
 * SDK keeps it in local history, unlike the NONE-flagged command messages beside it.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对方取消密聊的提示
 */
@MessageTag(value = "RCE:SecretChatCanceled", flag = MessageTag.ISPERSISTED)
public class SecretChatCanceledMessage extends JsonMessageContent {

    public SecretChatCanceledMessage() {
    }

    public SecretChatCanceledMessage(byte[] data) {
        // Received payloads come in through this constructor. readJson reads nothing, so any keys
        // in the payload are ignored.
        decode(data);
    }

    protected SecretChatCanceledMessage(Parcel in) {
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
     * This Parcelable factory rebuilds the message through the protected Parcel constructor, which
     * holds no state beyond the inherited parcel data.
     */
    public static final Creator<SecretChatCanceledMessage> CREATOR = new Creator<SecretChatCanceledMessage>() {
        @Override
        public SecretChatCanceledMessage createFromParcel(Parcel source) {
            return new SecretChatCanceledMessage(source);
        }

        @Override
        public SecretChatCanceledMessage[] newArray(int size) {
            return new SecretChatCanceledMessage[size];
        }
    };
}

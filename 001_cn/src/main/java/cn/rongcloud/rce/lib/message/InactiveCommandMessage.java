/*
 * Carries an account-deactivated signal with an empty JSON body; the tag alone identifies it. The
 * tag is flagged NONE rather than counted or persisted. The byte[] and Parcel constructors still
 * run the shared decoding, which reads no fields.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号已停用通知
 */
@MessageTag(value = "RCE:InactiveCmd", flag = MessageTag.NONE)
public class InactiveCommandMessage extends JsonMessageContent {

    public InactiveCommandMessage() {
    }

    public InactiveCommandMessage(byte[] data) {
        decode(data);
    }

    protected InactiveCommandMessage(Parcel in) {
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
     * Lets the platform rebuild the message from a parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<InactiveCommandMessage> CREATOR = new Creator<InactiveCommandMessage>() {
        @Override
        public InactiveCommandMessage createFromParcel(Parcel source) {
            return new InactiveCommandMessage(source);
        }

        @Override
        public InactiveCommandMessage[] newArray(int size) {
            return new InactiveCommandMessage[size];
        }
    };
}

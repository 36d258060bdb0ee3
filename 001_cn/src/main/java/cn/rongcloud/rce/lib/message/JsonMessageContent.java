package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's own message types: the content travels as one JSON object (with the shared
 * user, mention and extra fields of MessageContent), and a parcel carries that same JSON text.
 */
public abstract class JsonMessageContent extends MessageContent {

    /**
     * Writes this message's fields into json.
     */
    protected abstract void writeJson(JSONObject json) throws JSONException;

    /**
     * Reads this message's fields from json; missing keys leave defaults.
     */
    protected abstract void readJson(JSONObject json) throws JSONException;

    /**
     * A JSONException partway through is logged, and the fields written before it are still
     * encoded.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            writeJson(json);
        } catch (JSONException e) {
            RongLog.e(getClass().getSimpleName(), "encode: " + e);
        }
        return toBytes(json);
    }

    /**
     * Fills the fields from encoded data; null or malformed data leaves the defaults.
     */
    protected void decode(byte[] data) {
        // Null data returns early and leaves every field at its default.
        if (data == null) {
            return;
        }
        // A failure while parsing or inside readJson is logged, not thrown. Fields read before the
        // failure keep their values.
        try {
            readJson(fromBytes(data));
        } catch (JSONException e) {
            RongLog.e(getClass().getSimpleName(), "decode: " + e);
        }
    }

    protected void readFromParcel(Parcel in) {
        // The parcel holds the JSON text. A null string leaves the defaults.
        String text = in.readString();
        decode(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same bytes as encode(), read as UTF-8, so the parcel form and the wire form
        // stay the same. readFromParcel converts back with the same charset.
        dest.writeString(new String(encode(), StandardCharsets.UTF_8));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list gives [], so callers can always put the result.
     */
    protected static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    /**
     * A null array gives an empty list, never null. Each element is read with optString.
     */
    protected static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * The enum constant named by the key, or the fallback when absent or unknown.
     */
    protected static <E extends Enum<E>> E optEnum(JSONObject json, String key, Class<E> type, E fallback) {
        // Matching compares name() exactly, case included. Unlike Enum.valueOf, an unknown name
        // returns the fallback instead of throwing.
        String name = json.optString(key, null);
        if (name != null) {
            for (E e : type.getEnumConstants()) {
                if (e.name().equals(name)) {
                    return e;
                }
            }
        }
        return fallback;
    }
}

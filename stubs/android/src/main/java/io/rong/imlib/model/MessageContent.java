// Stand-in for the IM client library's MessageContent, written from its callers.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every message type. A type turns itself into bytes with {@link #encode()} and back with a
 * constructor taking those bytes; the client stores and delivers only those bytes.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;
    private long destructTime;
    private String extra;

    protected MessageContent() {}

    public abstract byte[] encode();

    /** Words the client's message search matches against; none by default. */
    public List<String> getSearchableWord() { return null; }

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo info) { this.userInfo = info; }
    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo info) { this.mentionedInfo = info; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public boolean isDestruct() { return destruct; }
    public void setDestruct(boolean destruct) { this.destruct = destruct; }
    public long getDestructTime() { return destructTime; }
    public void setDestructTime(long destructTime) { this.destructTime = destructTime; }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) o.put("portrait", userInfo.getPortraitUri().toString());
            if (!TextUtils.isEmpty(userInfo.getExtra())) o.put("extra", userInfo.getExtra());
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        if (o == null || !o.has("id")) return null;
        String portrait = o.optString("portrait", null);
        UserInfo info = new UserInfo(o.optString("id"), o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
        info.setExtra(o.optString("extra", null));
        return info;
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null || mentionedInfo.getType() == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("type", mentionedInfo.getType().getValue());
            if (mentionedInfo.getMentionedUserIdList() != null) o.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            if (mentionedInfo.getMentionedContent() != null) o.put("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject o) {
        if (o == null) return null;
        List<String> ids = new ArrayList<>();
        JSONArray a = o.optJSONArray("userIdList");
        for (int i = 0; a != null && i < a.length(); i++) ids.add(a.optString(i));
        return new MentionedInfo(MentionedInfo.MentionedType.valueOf(o.optInt("type")), ids, o.optString("mentionedContent", null));
    }

    /** Writes the fields every type shares (user, mention, burn-after-reading, extra) into a type's JSON. */
    protected void putBase(JSONObject o) throws JSONException {
        if (getJSONUserInfo() != null) o.put("user", getJSONUserInfo());
        if (getJsonMentionInfo() != null) o.put("mentionedInfo", getJsonMentionInfo());
        if (destruct) o.put("burnDuration", destructTime);
        if (extra != null) o.put("extra", extra);
    }

    /** Reads what {@link #putBase} wrote. */
    protected void readBase(JSONObject o) {
        if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        if (o.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(o.optJSONObject("mentionedInfo")));
        if (o.has("burnDuration")) {
            destruct = true;
            destructTime = o.optLong("burnDuration");
        }
        extra = o.optString("extra", null);
    }

    /** Bytes of a type's JSON, with the shared fields added. */
    protected byte[] toBytes(JSONObject o) {
        try {
            putBase(o);
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The JSON object a type's bytes hold (shared fields already read); empty when they are not JSON. */
    protected JSONObject fromBytes(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
            readBase(o);
            return o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public int describeContents() { return 0; }

    /** A type is parcelled as its own encoded bytes unless it writes itself. */
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    /** Creator that rebuilds a type from the bytes {@link #writeToParcel} wrote. */
    protected static <T extends MessageContent> Creator<T> creator(final Function<byte[], T> decode, final IntFunction<T[]> array) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) { return decode.apply(in.createByteArray()); }

            @Override
            public T[] newArray(int size) { return array.apply(size); }
        };
    }
}

// Stand-in for the IM client library's MentionedInfo, written from its callers.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Who a message mentions: everyone (ALL) or the listed users (PART). */
public class MentionedInfo implements Parcelable {
    public enum MentionedType {
        NONE(0), ALL(1), PART(2);
        private final int value;

        MentionedType(int value) { this.value = value; }

        public int getValue() { return value; }

        public static MentionedType valueOf(int value) {
            for (MentionedType t : values()) if (t.value == value) return t;
            return NONE;
        }
    }

    private MentionedType type;
    private List<String> mentionedUserIdList;
    private String mentionedContent;

    public MentionedInfo() {}

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.mentionedUserIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
    public List<String> getMentionedUserIdList() { return mentionedUserIdList; }
    public String getMentionedContent() { return mentionedContent; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.getValue());
        dest.writeStringList(mentionedUserIdList);
        dest.writeString(mentionedContent);
    }

    protected MentionedInfo(Parcel in) {
        int t = in.readInt();
        type = t < 0 ? null : MentionedType.valueOf(t);
        mentionedUserIdList = new ArrayList<>();
        in.readStringList(mentionedUserIdList);
        mentionedContent = in.readString();
    }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override
        public MentionedInfo createFromParcel(Parcel in) { return new MentionedInfo(in); }

        @Override
        public MentionedInfo[] newArray(int size) { return new MentionedInfo[size]; }
    };
}

package cn.rongcloud.sealmeeting.bean.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries whiteboard room details between Android components as a Parcelable. It holds a type
 * number, a uuid, a room token and a URL, and these are written and read in a fixed order.
 */
public class WhiteInfoBean implements Parcelable {
    private int type;
    private String hwUuid;
    private String hwRoomToken;
    private String rcUrl;

    public WhiteInfoBean(int type, String hwUuid, String hwRoomToken, String rcUrl) {
        this.type = type;
        this.hwUuid = hwUuid;
        this.hwRoomToken = hwRoomToken;
        this.rcUrl = rcUrl;
    }

    /**
     * Reads in the same order writeToParcel writes, an int and then three strings; changing either
     * side alone would misassign every later field.
     */
    protected WhiteInfoBean(Parcel in) {
        type = in.readInt();
        hwUuid = in.readString();
        hwRoomToken = in.readString();
        rcUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel,
     * including arrays through newArray.
     */
    public static final Creator<WhiteInfoBean> CREATOR = new Creator<WhiteInfoBean>() {
        @Override
        public WhiteInfoBean createFromParcel(Parcel in) {
            return new WhiteInfoBean(in);
        }

        @Override
        public WhiteInfoBean[] newArray(int size) {
            return new WhiteInfoBean[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getHwUuid() {
        return hwUuid;
    }

    public String getHwRoomToken() {
        return hwRoomToken;
    }

    public String getRcUrl() {
        return rcUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.hwUuid);
        dest.writeString(this.hwRoomToken);
        dest.writeString(this.rcUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }
}

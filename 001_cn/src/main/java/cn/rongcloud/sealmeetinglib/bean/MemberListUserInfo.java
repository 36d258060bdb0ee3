/*
 * Wraps an RTC user together with a flag marking whether that user is the local one, so the pair
 * can be passed between Android components as a Parcelable; writeToParcel and the Parcel
 * constructor, reached through CREATOR, must keep the same field order.
 */
package cn.rongcloud.sealmeetinglib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.api.RCRTCUser;

public class MemberListUserInfo implements Parcelable {
    private RCRTCUser rcrtcUser;
    private boolean isLocal;

    public MemberListUserInfo(RCRTCUser rcrtcUser, boolean isLocal) {
        this.rcrtcUser = rcrtcUser;
        this.isLocal = isLocal;
    }

    public RCRTCUser getRcrtcUser() {
        return rcrtcUser;
    }

    public void setRcrtcUser(RCRTCUser rcrtcUser) {
        this.rcrtcUser = rcrtcUser;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first as a single byte, 1 for true and 0 for false, and the Parcel
        // constructor reads it back from that same position before reading the user.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeParcelable((Parcelable) this.rcrtcUser, 0);
    }

    protected MemberListUserInfo(Parcel in) {
        this.isLocal = in.readByte() != 0;
        this.rcrtcUser = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    public static final Parcelable.Creator<MemberListUserInfo> CREATOR = new Parcelable.Creator<MemberListUserInfo>() {
        @Override
        public MemberListUserInfo createFromParcel(Parcel source) {
            return new MemberListUserInfo(source);
        }

        @Override
        public MemberListUserInfo[] newArray(int size) {
            return new MemberListUserInfo[size];
        }
    };
}

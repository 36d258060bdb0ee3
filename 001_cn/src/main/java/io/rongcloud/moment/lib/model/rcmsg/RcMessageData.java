/*
 * Parcelable with no fields: writing puts nothing into the parcel and reading consumes nothing, so
 * every instance parcels to an empty record and comes back as a fresh object.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;
import android.os.Parcelable;

public class RcMessageData implements Parcelable {

    public RcMessageData() {
    }

    protected RcMessageData(Parcel in) {
    }

    public static final Creator<RcMessageData> CREATOR = new Creator<RcMessageData>() {
        @Override
        public RcMessageData createFromParcel(Parcel in) {
            return new RcMessageData(in);
        }

        @Override
        public RcMessageData[] newArray(int size) {
            return new RcMessageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

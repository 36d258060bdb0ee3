/*
 * Carries a conference call's initiator and two participant lists, one for in-app members and one
 * for external phone members. Both lists start empty and are never reassigned, so the getters do
 * not return null. Callers fill the lists by adding to the live list that each getter returns.
 * Only the nested ParticipantStatus is Parcelable; the outer class is not.
 */
package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 多人通话：发起人，以及应用内成员和外部电话成员各自的状态
 */
public class ConferenceCallInfo {
    private String initiator;
    private ArrayList<ParticipantStatus> participantStatusList = new ArrayList<>();
    private ArrayList<ParticipantStatus> externalParticipantStatusList = new ArrayList<>();

    public ConferenceCallInfo(String initiator) {
        this.initiator = initiator;
    }

    public String getInitiator() {
        return initiator;
    }

    public ArrayList<ParticipantStatus> getParticipantStatusList() {
        return participantStatusList;
    }

    public ArrayList<ParticipantStatus> getExternalParticipantStatusList() {
        return externalParticipantStatusList;
    }

    /**
     * 一个成员（用户 id 或外部电话号码）及其状态
     */
    public static class ParticipantStatus implements Parcelable {
        private final String id;
        private final int status;

        public ParticipantStatus(String id, int status) {
            this.id = id;
            this.status = status;
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them, id then status;
         * changing one side without the other corrupts every rebuilt entry.
         */
        protected ParticipantStatus(Parcel in) {
            id = in.readString();
            status = in.readInt();
        }

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Android's Parcel machinery looks up this CREATOR field by name to rebuild entries, so it
         * must stay public, static and final.
         */
        public static final Creator<ParticipantStatus> CREATOR = new Creator<ParticipantStatus>() {
            @Override
            public ParticipantStatus createFromParcel(Parcel in) {
                return new ParticipantStatus(in);
            }

            @Override
            public ParticipantStatus[] newArray(int size) {
                return new ParticipantStatus[size];
            }
        };
    }
}

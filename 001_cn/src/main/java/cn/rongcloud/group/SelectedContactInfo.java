/*
 * Carries one selectable contact entry for the contact picker and lets it pass between Android
 * components as a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR routes unparceling to that constructor. Builder is a shorter path that
 * fills only the id, name, portrait, path ids, executive flag and organization path, leaving every
 * other field at its default.
 */
package cn.rongcloud.group;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

/**
 * 联系人组件待选联系人实体类
 */
public class SelectedContactInfo implements Parcelable {

    private String contactId;
    private String name;
    private String portraitUrl;
    private String pathIds;
    private String departName;
    private String phoneNumber;
    /**
     * Starts true, so instances made by the no-arg constructor or by Builder are checkable until
     * setCheckable(false) is called.
     */
    private boolean checkable = true;
    /**
     * Nullable; it is parceled as its ordinal, with -1 marking null.
     */
    private Conversation.ConversationType conversationType;
    private int defaultIcon;
    private GroupInfo.GroupType groupType;
    private boolean isExecutive;
    private String organizationPath;

    public SelectedContactInfo() {
    }

    /**
     * Reads fields back in the same sequence that writeToParcel uses. Any field added or moved on
     * one side must be mirrored on the other, or every later field reads the wrong bytes.
     */
    protected SelectedContactInfo(Parcel in) {
        contactId = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
        pathIds = in.readString();
        departName = in.readString();
        phoneNumber = in.readString();
        // One byte holds the boolean, and any nonzero value reads as true.
        checkable = in.readByte() != 0;
        int tmpConversationType = in.readInt();
        // -1 restores null, and any other int indexes values(). The enum's constant order must
        // therefore match the writer's: an ordinal of 2 maps to whichever constant is third.
        this.conversationType = tmpConversationType == -1 ? null : Conversation.ConversationType.values()[tmpConversationType];
        defaultIcon = in.readInt();
        int tmpGroupType =  in.readInt();
        // Uses the same ordinal scheme as conversationType, with -1 meaning no group type.
        this.groupType = tmpGroupType == -1 ? null : GroupInfo.GroupType.values()[tmpGroupType];
        isExecutive = in.readByte() != 0;
        organizationPath = in.readString();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * Exposes contactId under the "id" name that setId and Builder.id also use.
     */
    public String getId() {
        return contactId;
    }

    public void setId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPathIds() {
        return pathIds;
    }

    public void setPathIds(String pathIds) {
        this.pathIds = pathIds;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupInfo.GroupType groupType) {
        this.groupType = groupType;
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    public void setExecutive(boolean executive) {
        isExecutive = executive;
    }

    public String getOrganizationPath() {
        return organizationPath;
    }

    public void setOrganizationPath(String organizationPath) {
        this.organizationPath = organizationPath;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        dest.writeString(pathIds);
        dest.writeString(departName);
        dest.writeString(phoneNumber);
        // Written as 1 or 0 so that the reader's nonzero test restores the flag.
        dest.writeByte(checkable ? (byte) 1 : (byte) 0);
        // Null is written as -1 because ordinals start at 0, which keeps the two cases apart.
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeInt(defaultIcon);
        dest.writeInt(groupType == null ? -1 :groupType.ordinal());
        dest.writeByte(isExecutive ? (byte) 1 : (byte) 0);
        dest.writeString(organizationPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * makes an empty typed array of the given size.
     */
    public static final Creator<SelectedContactInfo> CREATOR = new Creator<SelectedContactInfo>() {
        @Override
        public SelectedContactInfo createFromParcel(Parcel in) {
            return new SelectedContactInfo(in);
        }

        @Override
        public SelectedContactInfo[] newArray(int size) {
            return new SelectedContactInfo[size];
        }
    };

    /**
     * Each setter stores one value and returns this, so calls can be chained before build().
     */
    public static class Builder {
        private String id;
        private String name;
        private String portrait;
        private String pathIds;
        private boolean isExecutive;
        private String chiefPath;

        public Builder id (String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder portrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        public Builder pathIds(String pathIds) {
            this.pathIds = pathIds;
            return this;
        }

        public Builder isExecutive (boolean isExecutive) {
            this.isExecutive = isExecutive;
            return this;
        }

        /**
         * Kept as chiefPath here, but build() copies it into organizationPath.
         */
        public Builder chiefPath (String chiefPath) {
            this.chiefPath = chiefPath;
            return this;
        }

        /**
         * Creates a fresh instance on each call through the no-arg constructor. departName,
         * phoneNumber, conversationType, groupType and defaultIcon stay null or 0, and checkable
         * stays true.
         */
        public SelectedContactInfo build() {
            SelectedContactInfo contactInfo = new SelectedContactInfo();
            contactInfo.setId(id);
            contactInfo.setName(name);
            contactInfo.setPortraitUrl(portrait);
            contactInfo.setPathIds(pathIds);
            contactInfo.setExecutive(isExecutive);
            contactInfo.setOrganizationPath(chiefPath);
            return contactInfo;
        }
    }
}

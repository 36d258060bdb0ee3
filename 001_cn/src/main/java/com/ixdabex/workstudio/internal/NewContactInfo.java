/*
 * Holds one contact-tree entry and lets Android pass it between components as a Parcelable. The
 * entry has tree ids and names, a type code, a count, a path of StaffList items and several
 * display strings. The CREATOR rebuilds an instance through the protected Parcel constructor,
 * which reads values in the same order that writeToParcel writes them, so the two methods must
 * change together. Instances made with the no-argument constructor start empty and are filled
 * through the setters.
 */
package com.ixdabex.workstudio.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewContactInfo implements Parcelable {

    private String treeId;
    private String treeName;
    private int type;
    private String parentId;

    /**
     * Ordered list of StaffList entries, stored and returned by reference, so a caller that edits
     * the list from getPath edits this object too.
     */
    private List<StaffList> path;

    private int total;
    private String postName;
    private String orgShortName;
    private String staffTitle;
    private String portraitUrl;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<StaffList> getPath() {
        return path;
    }

    public void setPath(List<StaffList> path) {
        this.path = path;
    }

    public NewContactInfo() {
    }

    /**
     * Parcelable factory that Android finds through the public static field named CREATOR.
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<NewContactInfo> CREATOR = new Creator<NewContactInfo>() {
        @Override
        public NewContactInfo createFromParcel(Parcel source) {
            return new NewContactInfo(source);
        }

        @Override
        public NewContactInfo[] newArray(int size) {
            return new NewContactInfo[size];
        }
    };

    /**
     * Returns the same single CREATOR instance that the field holds.
     */
    public static Creator<NewContactInfo> getCREATOR() {
        return CREATOR;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getStaffTitle() {
        return staffTitle;
    }

    public void setStaffTitle(String staffTitle) {
        this.staffTitle = staffTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    // Only treeId, treeName, type and total are carried through a Parcel.
    protected NewContactInfo(Parcel in) {
        // The read order must mirror writeToParcel: two strings, then type, then total. Reading
        // them in another order would shift every later value into the wrong field.
        treeId = in.readString();
        treeName = in.readString();
        type = in.readInt();
        total = in.readInt();
    }

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public String getTreeName() {
        return treeName;
    }

    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same four values in the order the Parcel constructor reads them. After
        // unparceling, the string fields and path are null and must be set again through the
        // setters.
        dest.writeString(treeId);
        dest.writeString(treeName);
        dest.writeInt(type);
        dest.writeInt(total);
    }
}

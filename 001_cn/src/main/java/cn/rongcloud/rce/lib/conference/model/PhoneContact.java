/*
 * Immutable value for one phone contact: an id, a display name, a single phone number and a photo
 * URI string, all fixed at construction.
 */
package cn.rongcloud.rce.lib.conference.model;

/**
 * 手机通讯录中的联系人
 */
public class PhoneContact {
    private final long contactId;
    private final String displayName;
    private final String phoneNum;
    private final String photoUri;

    /**
     * The constructor does not check its arguments, so any of the strings can be null.
     */
    public PhoneContact(long contactId, String displayName, String phoneNum, String photoUri) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneNum = phoneNum;
        this.photoUri = photoUri;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}

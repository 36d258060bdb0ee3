/*
 * Holds one call-log entry (initiator, participant user IDs and phone numbers, call type, status
 * and start time) and derives counts and checks from it. generateCallLogPortrait builds a
 * composite avatar of at most four members through chained async lookups. It takes staff records
 * for the user IDs first, then phone contacts for the numbers if slots remain, then bare numbers
 * for the rest, and finally hands the list to PortraitUtils. The count helpers treat
 * participantIds as required and participantPhoneNumbers as optional.
 */
package cn.rongcloud.rce.lib.calllog;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallLogInfo {
    private final static String TAG = CallLogInfo.class.getSimpleName();
    private String initiator;
    private List<String> participantIds;
    private List<String> participantPhoneNumbers;
    private CallType type;
    private CallStatus status;
    private long startTime;
    private String uId;
    private String portraitUrl;
    /**
     * Composite avatar size in dp, converted to pixels before assembly.
     */
    private final int PORTRAIT_SIZE = 75;
    /**
     * Maximum number of members drawn into the composite avatar.
     */
    private final int COMPOSITE_MAX_NUMBER = 4;
    /**
     * Running count of avatar members across the async callbacks; it is reset at the start of each
     * generateCallLogPortrait, so overlapping calls on one instance share it.
     */
    private int assembleCount;

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    public List<String> getParticipantPhoneNumbers() {
        return participantPhoneNumbers;
    }

    public void setParticipantPhoneNumbers(List<String> participantPhoneNumbers) {
        this.participantPhoneNumbers = participantPhoneNumbers;
    }

    public CallType getType() {
        return type;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }

    /**
     * True only for a non-null, non-empty number list.
     */
    public boolean havePhoneNumber() {
        return null != getParticipantPhoneNumbers() && getParticipantPhoneNumbers().size() > 0;
    }

    public void generateCallLogPortrait(final Context context, final SimpleResultCallback<Uri> callback) {
        assembleCount = 0;
        UserTask.getInstance().getStaffInfoList(getParticipantIds(), new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> userList) {
                final List<UserInfo> userInfoList = new ArrayList<>();
                if (null != userList && userList.size() > 0) {
                    for (StaffInfo userInfo : userList) {
                        userInfoList.add(new UserInfo(userInfo.getUserId(), userInfo.getName(),
                                TextUtils.isEmpty(userInfo.getPortraitUrl()) ? null : Uri.parse(userInfo.getPortraitUrl())));
                        assembleCount++;
                        if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                            break;
                        }
                    }
                }

                // Phone lookup runs only if slots remain and numbers exist; with four staff
                // members, or a null number list, it goes straight to assembly.
                if (assembleCount < COMPOSITE_MAX_NUMBER && null != getParticipantPhoneNumbers()) {
                    // copy tracks numbers not yet matched to a contact: each matched contact's
                    // number is removed, and what is left is drawn as a plain number below.
                    final List<String> copy = new ArrayList<>(getParticipantPhoneNumbers());
                    CallLogTask.getInstance().getPhoneContactsByNumbers(getParticipantPhoneNumbers(), new SimpleResultCallback<List<PhoneContact>>() {
                        @Override
                        public void onSuccessOnUiThread(List<PhoneContact> phoneContacts) {
                            for (PhoneContact phoneContact : phoneContacts) {
                                String phoneNum = phoneContact.getPhoneNum();
                                //clear "+86" directly。
                                if (phoneNum.startsWith("+86")) {
                                    phoneNum = phoneNum.replace("+86", "");
                                }
                                UserInfo userInfo = new UserInfo(phoneNum,
                                        phoneContact.getDisplayName(),
                                        TextUtils.isEmpty(phoneContact.getPhotoUri()) ? null
                                                : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId()));
                                // Removes the contact's raw number, read before stripping, so it
                                // matches only an entry in the list that is exactly equal.
                                copy.remove(phoneContact.getPhoneNum());
                                userInfoList.add(userInfo);
                                assembleCount++;

                                if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                                    break;
                                }
                            }


                            // Each remaining unmatched number becomes a placeholder with the
                            // number as both ID and name and no portrait, still stopping at four.
                            if (assembleCount < COMPOSITE_MAX_NUMBER) {
                                for (String callPhoneNumber : getParticipantPhoneNumbers()) {
                                    if (copy.contains(callPhoneNumber)) {
                                        if (callPhoneNumber.startsWith("+86")) {
                                            callPhoneNumber = callPhoneNumber.replace("+86", "");
                                        }
                                        UserInfo userInfo = new UserInfo(callPhoneNumber, callPhoneNumber, null);
                                        userInfoList.add(userInfo);
                                        assembleCount++;
                                        if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Assembly runs only inside this callback, once every phone-based
                            // member has been added.
                            assembleAvatar(context, userInfoList, callback);
                        }
                    });
                } else {
                    assembleAvatar(context, userInfoList, callback);
                }
            }
        });
    }

    private void assembleAvatar(Context context, List<UserInfo> userInfoList, final SimpleResultCallback<Uri> callback) {
        // The composite is keyed by uId and sized at PORTRAIT_SIZE dp in pixels.
        PortraitUtils.getInstance().assembleAvatar(getUId(),
                PortraitUtils.dip2px(context, PORTRAIT_SIZE), new PortraitUtils.CreatePortraitCallback() {
                    @Override
                    public void onCreated(Bitmap composite, File compositeFile) {
                        Uri uri = Uri.fromFile(compositeFile);
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }
                        RongLog.d(TAG, "assembleAvatar : " + compositeFile);
                    }

                    @Override
                    public void onError() {
                        RongLog.e(TAG, "assembleAvatar error");
                    }
                }, userInfoList);
    }


    /**
     * Returns the first participant ID that differs from the current user's, or null if all match
     * or the list is empty; participantIds must be non-null.
     */
    public String getSingleCallTargetId() {
        String targetId = null;
        for (String userId : participantIds) {
            if (!userId.equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                targetId = userId;
                break;
            }
        }
        return targetId;
    }

    /**
     * Adds IDs and numbers, e.g. one ID and one number gives 2; participantIds must be non-null.
     */
    public int getParticipantCount() {
        int count = getParticipantIds().size();
        if (null != getParticipantPhoneNumbers()) {
            count += getParticipantPhoneNumbers().size();
        }
        return count;
    }

    public int getParticipantUserIdCount() {
        return getParticipantIds().size();
    }

    public int getParticipantPhoneNumberCount() {
        return null != participantPhoneNumbers ? participantPhoneNumbers.size() : 0;
    }

    /**
     * True for a conference of one user ID and one phone number: ids [a] and numbers [p] give a
     * count of 1 + 1 = 2, with exactly one number.
     */
    public boolean isSinglePhoneNumberConference() {
        return getType().equals(CallType.CONFERENCE)
                && getParticipantCount() == 2
                && havePhoneNumber()
                && getParticipantPhoneNumberCount() == 1;
    }

    /**
     * A count of 2 that equals an ID count of 2 implies zero numbers, i.e. a two-user conference.
     */
    public boolean isSingleConference() {
        return getType().equals(CallType.CONFERENCE)
                && getParticipantCount() == 2
                && getParticipantUserIdCount() == 2;
    }
}

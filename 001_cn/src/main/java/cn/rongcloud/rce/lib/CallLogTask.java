/*
 * Looks up a list of phone numbers in the device contacts with the ContactsContract phone lookup,
 * running one query per number on the dispatcher's work handler. The matches are delivered in a
 * single onSuccess call.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录：通话成员中的外部电话号码对应到手机通讯录中的联系人
 */
public class CallLogTask extends ITask {

    private CallLogTask() {
    }

    private static class SingleTonHolder {
        private static CallLogTask sIns = new CallLogTask();
    }

    public static CallLogTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * 在手机通讯录中查找号码对应的联系人，找不到的号码不在结果中；没有通讯录权限时结果为空
     */
    public void getPhoneContactsByNumbers(final List<String> numbers, final SimpleResultCallback<List<PhoneContact>> callback) {
        // The queries run on the work handler thread rather than the caller's thread.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PhoneContact> contacts = new ArrayList<>();
                // A null list gives an empty result, but the callback is still called once.
                if (numbers != null) {
                    for (String number : numbers) {
                        PhoneContact contact = queryContact(number);
                        if (contact != null) {
                            contacts.add(contact);
                        }
                    }
                }
                // Always reported as success, even when every single query failed.
                callback.onSuccess(contacts);
            }
        });
    }

    private PhoneContact queryContact(String number) {
        // Uri.encode keeps characters such as '+' or '#' in the number from breaking the lookup
        // path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI};
        // try-with-resources closes the cursor on every path. A null cursor is skipped by the
        // close step and falls through to return null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection order: 0 is the id, 1 the display name and
                // 2 the photo URI. Only the first matching row is used.
                return new PhoneContact(cursor.getLong(0), cursor.getString(1), number, cursor.getString(2));
            }
        } catch (RuntimeException e) {
            // A RuntimeException, such as a SecurityException when the contacts permission is
            // missing, is logged, and the number is treated as not found.
            RongLog.e(TAG, "query contact " + number + ": " + e);
        }
        return null;
    }
}

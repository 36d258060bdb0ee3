/*
 * Turns numeric server result codes into localized toast messages, and broadcasts two
 * meeting-password codes as events on the default EventBus. init loads a static table from the
 * app's resources that maps each code to its text, and showMsg(Integer) looks codes up in it;
 * showMsg(String) skips the table. The table is shared static state, so init must run before any
 * integer code other than 16006 is shown.
 */
package cn.rongcloud.sealmeeting.net;

import android.content.Context;
import android.content.res.Resources;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeetingkit.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RequestMsgUtil {
    /**
     * Null until init runs; it is filled once and only read afterwards.
     */
    private static HashMap<Integer, String> hashMap;

    public static void init(Context context) {
        // Strings are resolved here, in the locale current when init runs, not on each showMsg
        // call.
        Resources resources = context.getResources();
        hashMap = new HashMap<>(30);
        hashMap.put(11111, resources.getString(R.string.http_request_error));
        hashMap.put(10003, resources.getString(R.string.http_server_error));
        hashMap.put(10006, resources.getString(R.string.http_request_param_error));
        hashMap.put(10108, resources.getString(R.string.http_invalid_auth));
        hashMap.put(10001, resources.getString(R.string.http_access_denied));
        hashMap.put(10100, resources.getString(R.string.http_not_user));
        hashMap.put(10112, resources.getString(R.string.http_get_token_error));
        hashMap.put(16000, resources.getString(R.string.http_meeting_code_is_have));
        hashMap.put(16001, resources.getString(R.string.http_meeting_nonentity));
        hashMap.put(16002, resources.getString(R.string.http_meeting_lock));
        hashMap.put(16003, resources.getString(R.string.http_user_not_meeting));
        hashMap.put(16004, resources.getString(R.string.http_create_white_failed));
        hashMap.put(16005, resources.getString(R.string.join_meeting_password_error));
        hashMap.put(16006, resources.getString(R.string.join_meeting_need_password));
        hashMap.put(16007, resources.getString(R.string.http_recording_start_failed));
        hashMap.put(16008, resources.getString(R.string.http_recording_stop_failed));
        hashMap.put(16009, resources.getString(R.string.http_other_client_in_join));
        hashMap.put(16010, resources.getString(R.string.meeting_start_time_not_earlier_current_time));
        hashMap.put(16011, resources.getString(R.string.meeting_end_time_not_earlier_start_time));
        hashMap.put(16012, resources.getString(R.string.meeting_join_error));
        hashMap.put(16013, resources.getString(R.string.call_meeting_end));
        hashMap.put(16014, resources.getString(R.string.start_tv_meeting_code_null));
        hashMap.put(16015, resources.getString(R.string.already_in_another_meeting));
    }

    /**
     * key must be non-null, because comparing it with an int unboxes it. A code missing from the
     * table shows no toast and raises no error.
     */
    public static void showMsg(Integer key) {
        // wrong meeting password
        if (key == 16005) {
            // No return follows, so 16005 falls through to the table lookup and also shows its
            // toast after posting the event.
            EventBus.getDefault().post(new Event.JoinMeetingPasswordErrorEvent());
        }
        // meeting needs a password
        if (key == 16006) {
            EventBus.getDefault().post(new Event.JoinMeetingNeedPasswordEvent());
            // Returning here means 16006 posts its event but never shows a toast.
            return;
        }
        if (hashMap.containsKey(key)) {
            ToastUtil.showToast(hashMap.get(key));
        }
    }

    public static void showMsg(String key) {
        // The text is shown as given, with no lookup.
        ToastUtil.showToast(key);
    }

}

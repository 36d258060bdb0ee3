/*
 * Maps server status codes to localized error strings and shows them as toasts. init must run with
 * a Context before showMsg(Integer); until then the map is null.
 */
package cn.rongcloud.sealmeetinglib.util;

import android.content.Context;
import android.content.res.Resources;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetinglib.R;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LibRequestMsgUtil {

    private static HashMap<Integer, String> hashMap;

    public static void init(Context context) {
        Resources resources = context.getResources();
        // Initial capacity 15 leaves room for the nine codes below without rehashing.
        hashMap = new HashMap<>(15);
        hashMap.put(10003, resources.getString(R.string.server_error));
        hashMap.put(10006, resources.getString(R.string.request_param_error));
        hashMap.put(10108, resources.getString(R.string.invalid_auth));
        hashMap.put(10001, resources.getString(R.string.access_denied));

        hashMap.put(17000, resources.getString(R.string.meeting_already_exists));
        hashMap.put(17001, resources.getString(R.string.meeting_no_exists));
        hashMap.put(17002, resources.getString(R.string.meeting_user_no_speaker));
        hashMap.put(17003, resources.getString(R.string.meeting_user_speaker));
        hashMap.put(17004, resources.getString(R.string.meeting_other_share));
    }

    /**
     * Takes a boxed Integer, so a null status throws on unboxing in the comparison. A code missing
     * from the map passes null to the toast call.
     */
    public static void showMsg(Integer status) {
        // Code 17004, mapped to meeting_other_share above, is not toasted; it posts
        // ShareResourceRefused so subscribers handle it instead.
        if (status == 17004) {
            EventBus.getDefault().post(new LibEvent.ShareResourceRefused());
        } else {
            ToastUtil.showToast(hashMap.get(status));
        }
    }

    public static void showMsg(String string) {
        ToastUtil.showToast(string);
    }
}

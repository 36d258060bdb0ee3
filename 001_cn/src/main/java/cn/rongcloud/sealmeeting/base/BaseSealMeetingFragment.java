/*
 * Base fragment that caches its host activity and context during onCreate and gives subclasses
 * helpers for launching activities, filling lists of meeting user info, and showing toasts. Launch
 * failures are caught and reported through the same toast path, which resolves string resources
 * via getResourceString. The cached fields are assigned only in onCreate, so their getters return
 * null before it runs.
 */
package cn.rongcloud.sealmeeting.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeetingkit.R;

import java.util.List;
import java.util.Objects;

/**
 * @describe 基类
 */
public abstract class BaseSealMeetingFragment extends Fragment {

    private Activity mActivity;
    private Context mContext;

    //滑动成功
    public static final int SLIDING_COMPLETE = 0;
    //开始滑动
    public static final int START_SLIDING = 1;
    //手指松开
    public static final int FINGER_LOOSEN = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is the host activity itself.
        // requireNonNull throws if the fragment has no host at onCreate.
        mActivity = Objects.requireNonNull(getActivity());
        mContext = getContext();
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public Context getMContext() {
        return mContext;
    }

    public void jumpActionControl(Class<?> clazz, Bundle bundle) {
        try {
            Intent intent = new Intent(getContext(), clazz);
            if (bundle != null) {
                // The bundle is nested under the "bundle_fragment" key, so the target activity
                // must read that extra rather than finding the values directly in its own extras.
                intent.putExtra("bundle_fragment", bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResourceString(R.string.jump_action_error));
        }
    }

    /**
     * Mutates the caller's list in place; with isClear true a list of three entries ends up
     * holding only info.
     */
    public void addDataToList(List<MeetingRoomUserInfo> list, MeetingRoomUserInfo info, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.add(info);
    }

    public void addDataToList(List<MeetingRoomUserInfo> list, List<MeetingRoomUserInfo> infos, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(infos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showToast(String res) {
        ToastUtil.showToast(res);
    }

    public void showToast(int res) {
        ToastUtil.showToast(getResourceString(res));
    }

    public String getResourceString(int res) {
        // getResources() needs the fragment to be attached to a host, so calling this after detach
        // throws.
        String content = getResources().getString(res);
        if (content.isEmpty()) {
            content = "resource content is null";
        }
        return content;
    }
}

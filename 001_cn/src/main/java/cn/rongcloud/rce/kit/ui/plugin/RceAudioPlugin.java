/*
 * Adds a voice-call button to the conversation extension panel. A click collects the audio-call
 * permissions reported by RongCallPermissionUtil and checks them. If all are granted, the call
 * flow starts at once. Otherwise the extension requests them with this object as the callback, and
 * onRequestPermissionResult checks again before starting the same flow. Both paths go through
 * startAudioActivity, which picks a group member picker or a direct one-to-one call from the
 * conversation type.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.CallContext;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallSelectMemberActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import io.rong.callkit.util.RongCallPermissionUtil;
import io.rong.callkit.util.permission.PermissionType;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

public class RceAudioPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private static final String TAG = RceAudioPlugin.class.getSimpleName();
    /**
     * Request code sent with the permission request; onRequestPermissionResult does not read
     * requestCode, so the value matters only to the extension that routes the result back here.
     */
    private static final int REQEUST_CODE_RECORD_AUDIO_PERMISSION = 101;


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_phone_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        // Resolves the title through the foreground activity when one exists, and falls back to
        // the passed context only when no activity is tracked.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return context.getString(R.string.rc_voip_audio);
        }
        return activity.getString(R.string.rc_voip_audio);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension, int index) {
        // Stays an empty array when no permission types are reported; otherwise each
        // PermissionType is turned into its permission name string, in the same order.
        String[] needPermissions = {};
        PermissionType[] permissionTypes = RongCallPermissionUtil.getAudioCallPermissions(currentFragment.getContext());
        if (permissionTypes.length > 0) {
            needPermissions = new String[permissionTypes.length];
            for (int i = 0; i < permissionTypes.length; i++) {
                needPermissions[i] = permissionTypes[i].getPermissionName();
            }
        }
        // Checked against the fragment's activity; if this fails, the request goes through the
        // extension so that the result comes back to onRequestPermissionResult below.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), needPermissions)) {
            startAudioActivity(currentFragment, extension);
        } else {
            extension.requestPermissionForPluginResult(needPermissions, REQEUST_CODE_RECORD_AUDIO_PERMISSION, this);
        }
    }

    /**
     * A GROUP conversation opens the member picker with the group id, the audio-plugin source flag
     * and the lowercased type name. A PRIVATE conversation starts a single audio call to targetId.
     * Any other conversation type does nothing.
     */
    private void startAudioActivity(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        Conversation.ConversationType conversationType = extension.getConversationType();
        String targetId = extension.getTargetId();
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            Intent intent = new Intent(context, ConferenceCallSelectMemberActivity.class);
            intent.putExtra(Const.GROUP_ID, targetId);
            intent.putExtra(Const.FROM_WHERE, Const.FROM_PLUGIN_AUDIO);
            intent.putExtra("conversationType", conversationType.getName().toLowerCase());
            context.startActivity(intent);
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            CallContext.startSingleAudioCall(context, targetId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Runs the permission check again instead of reading grantResults, so the call starts only
        // if every requested permission is now held; returning true marks the result as handled in
        // both branches.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            startAudioActivity(currentFragment, extension);
        } else {
            // 下面为了方便开发者快速查问题，您可以删除
            RongLog.d(TAG, "Permission denied!");
        }
        return true;
    }
}

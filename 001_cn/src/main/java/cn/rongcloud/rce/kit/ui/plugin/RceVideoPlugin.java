/*
 * Adds a video-call button to the conversation extension panel. It mirrors the audio plugin:
 * onClick turns the video-call permission types into permission names and checks them. If all are
 * held, it starts the call flow right away; if not, it asks the extension to request them, and the
 * answer returns through onRequestPermissionResult. Both paths reach startVideoActivity, which
 * branches on conversation type.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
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

public class RceVideoPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private static final String TAG = RceVideoPlugin.class.getSimpleName();

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ic_video_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        // Uses the foreground activity's resources for the title when an activity is tracked,
        // otherwise the context the extension passed in.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return context.getString(R.string.rc_voip_video);
        }
        return activity.getString(R.string.rc_voip_video);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension, int index) {
        // Starts empty and is filled only when permission types exist, keeping the same order as
        // the PermissionType array.
        String[] needPermissions = {};
        PermissionType[] permissionTypes = RongCallPermissionUtil.getVideoCallPermissions(currentFragment.getContext());
        if (permissionTypes.length > 0) {
            needPermissions = new String[permissionTypes.length];
            for (int i = 0; i < permissionTypes.length; i++) {
                needPermissions[i] = permissionTypes[i].getPermissionName();
            }
        }
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), needPermissions)) {
            startVideoActivity(currentFragment, extension);
        } else {
            // The request code is given as a literal; the callback ignores requestCode, so only
            // the extension's routing depends on it.
            extension.requestPermissionForPluginResult(needPermissions, 0xFF, this);
        }
    }

    /**
     * GROUP opens the member picker with the group id and the video-plugin source flag; unlike the
     * audio plugin, no conversationType extra is added. PRIVATE starts a single video call to
     * targetId, and other types do nothing.
     */
    private void startVideoActivity(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        Conversation.ConversationType conversationType = extension.getConversationType();
        String targetId = extension.getTargetId();
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            Intent intent = new Intent(context, ConferenceCallSelectMemberActivity.class);
            intent.putExtra(Const.GROUP_ID, targetId);
            intent.putExtra(Const.FROM_WHERE, Const.FROM_PLUGIN_VIDEO);
            context.startActivity(intent);
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            CallContext.startSingleVideoCall(context, targetId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permissions again rather than reading grantResults; the video flow starts
        // only if they are all held now, and true is returned either way.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            startVideoActivity(currentFragment, extension);
        } else {
            // 下面为了方便开发者快速查问题，您可以删除
            RongLog.d(TAG, "Permission denied!");
        }
        return true;
    }
}

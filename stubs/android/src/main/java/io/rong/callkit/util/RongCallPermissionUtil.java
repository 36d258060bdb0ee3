// Stand-in for the call UI's list of permissions an audio or video call needs.
package io.rong.callkit.util;

import android.content.Context;

import io.rong.callkit.util.permission.PermissionType;

public class RongCallPermissionUtil {
    public static PermissionType[] getAudioCallPermissions(Context context) {
        return new PermissionType[]{PermissionType.Microphone};
    }

    public static PermissionType[] getVideoCallPermissions(Context context) {
        return new PermissionType[]{PermissionType.Microphone, PermissionType.Camera};
    }
}

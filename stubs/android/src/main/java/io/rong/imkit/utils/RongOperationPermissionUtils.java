// Stand-in for the IM UI kit's check that media may be played or saved now (no call holds the audio).
package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || (am.getMode() != AudioManager.MODE_IN_CALL && am.getMode() != AudioManager.MODE_IN_COMMUNICATION);
    }
}

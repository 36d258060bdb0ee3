// Stand-in for the IM UI kit's short video plug-in: picks a video on the device and sends it.
package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SightPlugin implements IPluginModule {
    private static final int REQUEST_VIDEO = 1;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private Context mContext;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zz_imkit_plugin_sight);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        mType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        mContext = currentFragment.getContext();
        // Picks an existing video through the system content picker, unlike the library's plug-in,
        // which opens its own screen to record a new clip with the camera.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        extension.startActivityForPluginResult(intent, REQUEST_VIDEO, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mType == null) {
            return;
        }
        Uri uri = data.getData();
        int seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            seconds = ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        IMCenter.getInstance().sendMediaMessage(Message.obtain(mTargetId, mType, SightMessage.obtain(uri, seconds)), null, null, null);
    }
}
